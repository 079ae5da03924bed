/*
 * Holds one lazily built instance of each table class, all sharing a single IcdDatabaseConnection.
 * Each accessor checks its field and builds the table on the first call, using the connection from
 * GetDatabaseConnection. Later calls return that same instance.
 */
package com.tortemex.database;

public class IcdDatabase
{
    /**
     * Created on first use and then handed to every table this object builds, so all of them go
     * through one connection object.
     */
    private IcdDatabaseConnection           databaseConnection;

    /**
     * Each table field stays null until its accessor is first called, and nothing in this class
     * resets it afterwards.
     */
    private NewsTable                       newsTable;
    private BrandsTable                     brandsTable;
    private HospitalsTable                  hospitalsTable;
    private IcdTypesTable                   icdTypesTable;
    private UserTypesTable                  userTypesTable;

    private ResourcesTable                  resourcesTable;
    private LinkTable                       linkTable;

    private LanguagesTable                  languagesTable;
    private CountriesTable                  countriesTable;

    private HandbookTable                   handbookTable;

    /**
     * Builds the connection only once. The IcdDatabaseConnection constructor is package-private,
     * so code outside this package gets the connection here.
     */
    public IcdDatabaseConnection GetDatabaseConnection()
    {
        if (databaseConnection == null)
        {
            databaseConnection = new IcdDatabaseConnection();
        }
        return databaseConnection;
    }

    public NewsTable NewsTable()
    {
        if (newsTable == null)
        {
            newsTable = new NewsTable(GetDatabaseConnection());
        }
        return newsTable;
    }

    public BrandsTable BrandsTable()
    {
        if (brandsTable == null)
        {
            brandsTable = new BrandsTable(GetDatabaseConnection());
        }
        return brandsTable;
    }

    public HospitalsTable HospitalsTable()
    {
        if (hospitalsTable == null)
        {
            hospitalsTable = new HospitalsTable(GetDatabaseConnection());
        }
        return hospitalsTable;
    }

    public IcdTypesTable IcdTypesTable()
    {
        if (icdTypesTable == null)
        {
            icdTypesTable = new IcdTypesTable(GetDatabaseConnection());
        }
        return icdTypesTable;
    }

    public UserTypesTable UserTypesTable()
    {
        if (userTypesTable == null)
        {
            userTypesTable = new UserTypesTable(GetDatabaseConnection());
        }
        return userTypesTable;
    }

    public ResourcesTable ResourcesTable()
    {
        if (resourcesTable == null)
        {
            resourcesTable = new ResourcesTable(GetDatabaseConnection());
        }
        return resourcesTable;
    }

    public LanguagesTable LanguagesTable()
    {
        if (languagesTable == null)
        {
            languagesTable = new LanguagesTable(GetDatabaseConnection());
        }
        return languagesTable;
    }

    public CountriesTable CountriesTable()
    {
        if (countriesTable == null)
        {
            countriesTable = new CountriesTable(GetDatabaseConnection());
        }
        return countriesTable;
    }

    public HandbookTable HandbookTable()
    {
        if (handbookTable == null)
        {
            handbookTable = new HandbookTable(GetDatabaseConnection());
        }
        return handbookTable;
    }

    /**
     * Named LinksTable although it returns the LinkTable type; the instance is kept in linkTable.
     */
    public LinkTable LinksTable()
    {
        if (linkTable == null)
        {
            linkTable = new LinkTable(GetDatabaseConnection());
        }
        return linkTable;
    }
}
