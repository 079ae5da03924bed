/*
 * Checks ApiClient's login and retry and the language-dependent caches against the content server.
 */
package com.tortemex.contentStrategy;

import com.sun.net.httpserver.HttpServer;
import com.tortemex.R;
import com.tortemex.ServerTest;
import com.tortemex.api.ApiClient;
import com.tortemex.classes.MyLanguage;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.stubs.ContentServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContentTest extends ServerTest {

    @Test
    public void aRefusedRequestLogsInAndIsRetriedOnce() {
        // Built first so the default CookieHandler is a CookieManager; emptying its store sends
        // the next request without a session, which is refused, logged in and retried to return
        // two countries.
        new ApiClient();
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        assertEquals(2, new ApiClient().GetCountries().size());
    }

    @Test
    public void aRefusedLoginEndsTheRequest() throws Exception {
        server.stop();
        URL address = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        // Binds a server that answers every request with 403 on the API base URL's host and port,
        // so the login fails as well and GetCountries gives null.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        refusing.start();
        try {
            assertNull(new ApiClient().GetCountries());
        } finally {
            refusing.stop(0);
            server = ContentServer.start();
        }
    }

    @Test
    public void aLanguageChangeDropsTheLanguageDependantCaches() {
        assertEquals("Patient", new UserTypesContentStrategy().getAll().get(0).Name);
        assertEquals("Welcome", ResourcesContentStrategy.getResourceValue("welcomemsg"));

        MyLanguage dutch = new MyLanguage();
        dutch.Code = "nl";
        // Switching to nl must drop both caches, so the same calls now return the Dutch values.
        LanguageHelper.setLanguageCode(dutch);
        assertEquals("Patiënt", new UserTypesContentStrategy().getAll().get(0).Name);
        assertEquals("Welkom", ResourcesContentStrategy.getResourceValue("welcomemsg"));
    }
}
