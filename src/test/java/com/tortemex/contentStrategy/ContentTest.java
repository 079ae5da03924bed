package com.tortemex.contentStrategy;

import com.tortemex.ServerTest;
import com.tortemex.api.ApiClient;
import com.tortemex.classes.MyLanguage;
import com.tortemex.helpers.LanguageHelper;

import org.junit.Test;

import java.net.CookieHandler;
import java.net.CookieManager;

import static org.junit.Assert.assertEquals;

public class ContentTest extends ServerTest {

    @Test
    public void aRefusedRequestLogsInAndIsRetriedOnce() {
        new ApiClient();
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        assertEquals(2, new ApiClient().GetCountries().size());
    }

    @Test
    public void aLanguageChangeDropsTheLanguageDependantCaches() {
        assertEquals("Patient", new UserTypesContentStrategy().getAll().get(0).Name);
        assertEquals("Welcome", ResourcesContentStrategy.getResourceValue("welcomemsg"));

        MyLanguage dutch = new MyLanguage();
        dutch.Code = "nl";
        LanguageHelper.setLanguageCode(dutch);
        assertEquals("Patiënt", new UserTypesContentStrategy().getAll().get(0).Name);
        assertEquals("Welkom", ResourcesContentStrategy.getResourceValue("welcomemsg"));
    }
}
