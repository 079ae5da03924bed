/*
 * Fetches app data from a web API as JSON strings and hands each string to a matching parser. Each
 * public getter builds a path from a constant, often adding the current language code or a
 * formatted date, then calls GetResponse, which checks connectivity, prefixes the base URL from
 * resources and downloads through DownloadHelper. A 403 reply leads to one Login call and a retry.
 * The constructor installs a process-wide CookieManager, so cookies set by responses can be sent
 * again on later requests. When offline or given a bad URL, GetResponse yields null, and the
 * parsers shown here return null for it.
 */
package com.tortemex.api;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tortemex.R;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.classes.Brand;
import com.tortemex.classes.Country;
import com.tortemex.classes.HandbookItem;
import com.tortemex.classes.Hospital;
import com.tortemex.classes.IcdType;
import com.tortemex.classes.Link;
import com.tortemex.classes.MyLanguage;
import com.tortemex.classes.NewsItem;
import com.tortemex.classes.Resource;
import com.tortemex.classes.Summery;
import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.classes.UserType;
import com.tortemex.helpers.DownloadHelper;
import com.tortemex.helpers.ImageHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.LogHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class ApiClient {

    /**
     * Paths are relative to the api_base_url string; those ending in "=" or "/" get a value
     * appended, and those with %s go through String.format.
     */
    private static final String GET_COUNTRIES = "Country";
    private static final String GET_LANGUAGE_DEFAULT = "Language/Default";
    private static final String GET_LANGUAGE_DEFAULT_FOR_COUNTRY = "Country/DefaultLanguage/";
    private static final String GET_LANGUAGES = "Language?CountryCode=";
    private static final String LOG_IN = "User/Login?username=TEMPUSER&password=YOUR_API_PASSWORD";
    private static final String GET_HOSPITALS = "Hospital?languageCode=";
    private static final String GET_BRANDS = "ICDBrand?languageCode=";
    private static final String GET_TYPES = "ICDType?languageCode=";
    private static final String GET_USER_TYPES = "UserType?languageCode=";
    private static final String REGISTER_USER_TYPE = "statistics/registerusertype/";
    private static final String GET_RESOURCES = "Resource?languageCode=";
    private static final String GET_LINKS = "Links?languageCode=";
    /**
     * Both date parameters are filled by dateToString as year, two-digit month and two-digit day.
     */
    private static final String GET_NEWS_FOR_MONTH = "News?LanguageCode=%s&DateStart=%s&DateEnd=%s";
    private static final String GET_NEWS_BY_ID = "News/Details/";
    private static final String GET_HANDBOOK_BY_ID = "Handbook/PageDetails/";
    private static final String GET_HANDBOOK_CHILDREN = "Handbook/GetChildren/%s?languageCode=%s";
    private static final String SEARCH_HANDBOOK_BY_TAG = "search/tags?tag=%s&languageCode=%s&includeNews=false";
    private static final String GET_HOME = "Home?LanguageCode=%s&DateStart=%s&DateEnd=%s";


    /**
     * The handler is installed only when none is set, so it is shared by every ApiClient and any
     * handler set elsewhere is left in place.
     */
    public ApiClient() {
        if (CookieHandler.getDefault() == null) {
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
    }
    public void DownloadImageFromUrl(String url) {
        ImageHelper.DownloadImage(url);
    }

    /**
     * Uses the application context, so it works from any caller; a missing active network counts
     * as offline.
     */
    private boolean isDeviceOnline () {
        ConnectivityManager connMgr = (ConnectivityManager)IcdAppApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Returns null when offline, when resources are unavailable or when the URL is malformed;
     * otherwise it returns whatever DownloadHelper left in result.
     */
    private String GetResponse(String getter) {
        String response = null;
        if (isDeviceOnline()) {
            Resources resources = IcdAppApplication.getAppContext().getResources();
            if (resources != null) {
                getter = resources.getString(R.string.api_base_url) + getter;
                // Keep the login password out of the logs
                String loggedGetter = getter.replaceAll("password=[^&]*", "password=***");
                LogHelper.Info("ApiClient:GetLiveResponse", "Getting live response. '" + loggedGetter + "'");
                URL url;
                try {
                    url = new URL(getter);
                } catch (MalformedURLException e) {
                    LogHelper.Error("ApiClient:GetLiveResponse", "Invalid url '" + loggedGetter + "'");
                    return response;
                }
                DownloadHelper downloader = new DownloadHelper(url);
                int responseCode = downloader.download();
                // A 403 causes one login and one retry. The retry's result is used whatever its
                // status. A refused login itself is not retried, as Login would call back here.
                if (responseCode == 403 && !getter.endsWith(LOG_IN)) {
                    LogHelper.Info("ApiClient:GetResponse", "Not logged in, loggin in now");
                    // Login's result is ignored; the retry runs even if the login failed.
                    Login();
                    // The same downloader is reused, so the result read below is the retry's.
                    downloader.download();
                }
                response = downloader.result;
            }
        }
        return response;
    }

    /**
     * Boolean.parseBoolean treats only the text "true", in any case, as success, so a null
     * response (offline) or any other body counts as failure.
     */
    private boolean Login() {
        String result = GetResponse(LOG_IN);
        boolean succes =  Boolean.parseBoolean(result);
        if (!succes)
            LogHelper.Error(this.getClass(), "Login", "Login failed.");
        return succes;
    }

    public List<Country> GetCountries() {
        String result = GetResponse(GET_COUNTRIES);
        CountriesParser parser = new CountriesParser();
        return parser.Parse(result);
    }

    public MyLanguage GetDefaultLanguage() {
        String result = GetResponse(GET_LANGUAGE_DEFAULT);
        MyLanguagesParser parser = new MyLanguagesParser();
        return parser.parseSingle(result);
    }

    public MyLanguage GetDefaultLanguageForCountry(int countryID) {
        // The country id is appended directly as a path segment.
        String result = GetResponse(GET_LANGUAGE_DEFAULT_FOR_COUNTRY + countryID);
        MyLanguagesParser parser = new MyLanguagesParser();
        return parser.parseSingle(result);
    }

    public List<MyLanguage> GetLanguages(int countryID) {
        String result = GetResponse(GET_LANGUAGES + countryID);
        MyLanguagesParser parser = new MyLanguagesParser();
        return parser.Parse(result, countryID);
    }

    /**
     * Reads the language code once and uses it both in the query and for the parser, so the items
     * are tagged with the language that was requested.
     */
    public <T extends TranslatedKeyValuePair> List<T> GetTranslatedKeyValuePairs (Class<T> classObject, String getter) {
        String languageCode = LanguageHelper.getCurrentLanguageCode();
        String result = GetResponse(getter + languageCode);
        TranslatedKeyValuePairParser<T> parser = new TranslatedKeyValuePairParser<>(classObject);
        return parser.Parse(result, languageCode);
    }

    public List<Hospital> GetHospitals() {
        return GetTranslatedKeyValuePairs(Hospital.class, GET_HOSPITALS);
    }

    public List<Brand> GetBrands() {
        return GetTranslatedKeyValuePairs(Brand.class, GET_BRANDS);
    }

    public List<IcdType> GetIcdTypes() {
        return GetTranslatedKeyValuePairs(IcdType.class, GET_TYPES);
    }

    public List<UserType> GetUserTypes() {
        return GetTranslatedKeyValuePairs(UserType.class, GET_USER_TYPES);
    }

    public void RegisterUserType(int userType) {
        // The response is discarded, so offline or failed calls pass silently.
        GetResponse(REGISTER_USER_TYPE + userType);
    }
    public List<Resource> GetResources() {
        String languageCode = LanguageHelper.getCurrentLanguageCode();
        String result = GetResponse(GET_RESOURCES + languageCode);
        ResourceParser parser = new ResourceParser();
        return parser.Parse(result, languageCode);
    }
    public List<Link> GetLinks() {
        String languageCode = LanguageHelper.getCurrentLanguageCode();
        String result = GetResponse(GET_LINKS + languageCode);
        LinkParser parser = new LinkParser();
        return parser.Parse(result, languageCode);
    }

    public List<NewsItem> getNewsItems(Date begin, Date end) {
        // Dates go through dateToString; the language code comes first, matching the order of the
        // %s slots.
        String getter = String.format(GET_NEWS_FOR_MONTH, LanguageHelper.getCurrentLanguageCode(), dateToString(begin), dateToString(end));
        String result = GetResponse(getter);
        NewsItemParser parser = new NewsItemParser();
        return parser.parseMultiple(result);
    }

    public NewsItem getNewsItem(int pageId) {
        String getter = GET_NEWS_BY_ID + pageId;
        String result = GetResponse(getter);
        NewsItemParser parser = new NewsItemParser();
        return parser.parseSingle(result);
    }

    public HandbookItem getHandbookItem(int pageId) {
        String getter = GET_HANDBOOK_BY_ID + pageId;
        String result = GetResponse(getter);
        HandbookItemParser parser = new HandbookItemParser();
        return parser.parseSingle(result);
    }

    public List<HandbookItem> getHandbookItemChildren(int pageId) {
        String getter = String.format(GET_HANDBOOK_CHILDREN, pageId, LanguageHelper.getCurrentLanguageCode());
        String result = GetResponse(getter);
        HandbookItemParser handbookItemParser = new HandbookItemParser();
        return handbookItemParser.parseMultiple(result);
    }

    public List<HandbookItem> searchHandbook(String search) {
        // Uri.encode escapes the search text so spaces or "&" cannot break the query string.
        String getter = String.format(SEARCH_HANDBOOK_BY_TAG, Uri.encode(search), LanguageHelper.getCurrentLanguageCode());
        String result = GetResponse(getter);
        CombinedParser parser = new CombinedParser();
        List<? extends Summery> items = parser.parseMultiple(result);
        // The query asks for handbook results only, and the list is passed on through an unchecked
        // cast.
        return (List<HandbookItem>)items;
    }

    public List<Summery> getHomeFeed(Date begin, Date end) {
        String getter = String.format(GET_HOME, LanguageHelper.getCurrentLanguageCode(), dateToString(begin), dateToString(end));
        String result = GetResponse(getter);
        CombinedParser parser = new CombinedParser();
        // The feed lists handbook items first, then news, in the order CombinedParser reads them.
        return parser.parseMultiple(result);
    }

    /**
     * Date's getYear counts from 1900 and getMonth from 0, hence the offsets; both read the local
     * time zone. Example: month index 2 and day 5 become "03" and "05", so the result is the
     * four-digit year followed by 0305.
     */
    private String dateToString(Date date) {
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();

        String string = "";
        string += year;
        if (month < 10)
            string += "0";
        string += month;
        if (day < 10)
            string += "0";
        string += day;

        return string;
    }


}
