/*
 * Stores IcdType items in the IcdTypes table by giving TranslatedKeyValuePairsTable the table name
 * and IcdType.class; onUpgrade drops this same name.
 */
package com.tortemex.database;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.classes.IcdType;

public class IcdTypesTable extends TranslatedKeyValuePairsTable<IcdType>
{
    @Override
    protected String getTableName()
    {
        return "IcdTypes";
    }

    //#region C-tor

    public IcdTypesTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection, IcdType.class);
    }

    //#endregion
}
