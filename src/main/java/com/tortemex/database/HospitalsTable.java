/*
 * Ties Hospital items to the Hospitals table: getTableName supplies the name, and the constructor
 * hands Hospital.class to TranslatedKeyValuePairsTable, which does the rest.
 */
package com.tortemex.database;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.classes.Hospital;

public class HospitalsTable extends TranslatedKeyValuePairsTable<Hospital>
{
    @Override
    protected String getTableName()
    {
        return "Hospitals";
    }

    //#region C-tor

    public HospitalsTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection, Hospital.class);
    }

    //#endregion
}
