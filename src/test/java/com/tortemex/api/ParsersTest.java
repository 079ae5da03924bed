/*
 * Checks the JSON parsers on fixed strings. NEWS and PAGE each hold one valid item; tests use them
 * whole or edited with replace to build bad entries. The expectations cover how JSON null and the
 * text NULL are read, dates, tag case, which entries are skipped, the order of the combined list,
 * and fields taken from the request instead of the JSON.
 */
package com.tortemex.api;

import com.tortemex.classes.HandbookItem;
import com.tortemex.classes.MyLanguage;
import com.tortemex.classes.NewsItem;
import com.tortemex.classes.Summery;
import com.tortemex.classes.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * SourceUrl is JSON null and SourceText is the text NULL; both must come out as Java null.
     */
    static final String NEWS = "{\"Id\":7,\"IsFeatured\":true,\"Date\":\"03/15/2014 13:05:00\",\"Author\":\"A\",\"Title\":\"T\",\"Text\":\"x\","
            + "\"ImageHeader\":\"h\",\"ImageThumb\":\"t\",\"SourceUrl\":null,\"SourceText\":\"NULL\",\"Tags\":\"a\",\"LanguageCode\":\"en\","
            + "\"Category\":{\"Id\":2,\"Name\":\"Care\"}}";
    /**
     * Date is null and Tags mixes case; the tags are expected to come out in lower case.
     */
    static final String PAGE = "{\"Id\":9,\"ParentId\":4,\"IsFeatured\":false,\"HasChildPages\":true,\"Date\":null,\"Title\":\"P\","
            + "\"Text\":\"y\",\"ImageHeader\":\"h\",\"ImageThumb\":\"t\",\"Tags\":\"Driving,CAR\",\"LanguageCode\":\"en\"}";

    @Test
    public void newsParsingTurnsJsonNullIntoNullAndSkipsBadEntries() {
        NewsItem item = new NewsItemParser().parseSingle(NEWS);
        assertEquals(7, item.Id);
        assertNull(item.SourceUrl);
        assertNull(item.SourceText);
        assertEquals(2, item.CategoryId);
        assertEquals("Care", item.CategoryName);
        // Date.getYear counts years from 1900, so 2014 reads back as 114; hour 13 shows the
        // 24-hour field was parsed.
        assertEquals(2014 - 1900, item.Date.getYear());
        assertEquals(13, item.Date.getHours());

        // An entry with an unparsable date is kept with a null Date, while the entry without
        // Category is dropped, so exactly one item remains.
        String badDate = NEWS.replace("03/15/2014 13:05:00", "yesterday");
        String noCategory = NEWS.replace(",\"Category\":{\"Id\":2,\"Name\":\"Care\"}", "");
        List<NewsItem> items = new NewsItemParser().parseMultiple("[" + badDate + "," + noCategory + "]");
        assertEquals(1, items.size());
        assertNull(items.get(0).Date);

        // Null input gives null, while text that is not JSON gives an empty list.
        assertNull(new NewsItemParser().parseMultiple(null));
        assertTrue(new NewsItemParser().parseMultiple("not json").isEmpty());
    }

    @Test
    public void handbookAndCombinedParsing() {
        HandbookItem page = new HandbookItemParser().parseSingle(PAGE);
        assertEquals(4, page.ParentId);
        assertTrue(page.HasChildPages);
        assertNull(page.Date);
        assertEquals("driving,car", page.Tags);

        // Handbook items come before news even though the news key comes first, and a missing news
        // key just adds nothing.
        List<Summery> items = new CombinedParser().parseMultiple("{\"news\":[" + NEWS + "],\"handbook\":[" + PAGE + "]}");
        assertTrue(items.get(0) instanceof HandbookItem);
        assertTrue(items.get(1) instanceof NewsItem);
        assertEquals(1, new CombinedParser().parseMultiple("{\"handbook\":[" + PAGE + "]}").size());
    }

    @Test
    public void languagesAndPairsTakeTheirCountryAndLanguageFromTheRequest() {
        // The second entry has only an Id and is skipped; CountryId comes from the argument 5, and
        // UACode is read into TrackerCode.
        List<MyLanguage> languages = new MyLanguagesParser().Parse(
                "[{\"Id\":1,\"Name\":\"English\",\"Flag\":\"f\",\"Code\":\"en\",\"UACode\":\"UA-1\"},{\"Id\":2}]", 5);
        assertEquals(1, languages.size());
        assertEquals(5, languages.get(0).CountryId);
        assertEquals("UA-1", languages.get(0).TrackerCode);

        // LanguageCode comes from the argument, since the JSON has none.
        List<UserType> types = new TranslatedKeyValuePairParser<>(UserType.class).Parse("[{\"Id\":3,\"Name\":\"Patient\"}]", "nl");
        assertEquals("nl", types.get(0).LanguageCode);
        assertEquals("Patient", types.get(0).Name);
    }
}
