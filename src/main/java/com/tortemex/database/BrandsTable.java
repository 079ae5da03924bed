/*
 * Binds the Brand type to the Brands table; the inherited TranslatedKeyValuePairsTable code does
 * the storage, given this table name and Brand.class.
 */
package com.tortemex.database;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.classes.Brand;

public class BrandsTable extends TranslatedKeyValuePairsTable<Brand>
{
    @Override
    protected String getTableName()
    {
        return "Brands";
    }

    //#region C-tor

    public BrandsTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection, Brand.class);
    }

    //#endregion
}
