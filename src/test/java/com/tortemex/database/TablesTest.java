/*
 * Checks the IcdDatabase tables directly, with items built by hand and dated in whole days from
 * the epoch. The tests cover news and handbook reads filtered by language, date window, parent,
 * tag and featured flag. They also check which rows a save replaces, and that a write failing on a
 * null list leaves the database readable from another thread.
 */
package com.tortemex.database;

import com.tortemex.classes.HandbookItem;
import com.tortemex.classes.NewsItem;
import com.tortemex.classes.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    /**
     * One day in milliseconds; day 12 is 12 * DAY.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final IcdDatabase database = new IcdDatabase();

    private static NewsItem news(int id, String language, int day, boolean featured) {
        NewsItem item = new NewsItem();
        item.Id = id;
        item.LanguageCode = language;
        item.Date = new Date(day * DAY);
        item.IsFeatured = featured;
        return item;
    }

    private static HandbookItem page(int id, String language, int parent, String tags, int day, boolean featured) {
        HandbookItem item = new HandbookItem();
        item.Id = id;
        item.LanguageCode = language;
        item.ParentId = parent;
        item.Tags = tags;
        item.Title = "page " + id;
        item.Date = new Date(day * DAY);
        item.IsFeatured = featured;
        return item;
    }

    private static List<Integer> ids(List<? extends com.tortemex.classes.Summery> items) {
        Integer[] ids = new Integer[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).Id;
        }
        return Arrays.asList(ids);
    }

    @Test
    public void newsIsReadPerLanguageInsideTheDatesNewestFirstAndFeaturedSavesKeepOtherNews() {
        NewsTable table = database.NewsTable();
        table.save("en", new Date(10 * DAY), new Date(20 * DAY), false,
                Arrays.asList(news(1, "en", 12, false), news(2, "en", 15, true), news(3, "nl", 14, false), news(4, "en", 20, false)));
        // Item 3 is Dutch, and item 4 on day 20 is left out when the read ends at day 20, so
        // English reads give 2 (day 15) then 1 (day 12), newest first.
        assertEquals(Arrays.asList(2, 1), ids(table.get("en", new Date(10 * DAY), new Date(20 * DAY), false)));
        assertEquals(Arrays.asList(2), ids(table.get("en", new Date(10 * DAY), new Date(20 * DAY), true)));

        // A featured save replaces only featured news: 2 is gone and 5 is added, while 1 and 4
        // stay. With the read ending at day 21, item 4 is included.
        table.save("en", new Date(10 * DAY), new Date(20 * DAY), true, Arrays.asList(news(5, "en", 13, true)));
        assertEquals(Arrays.asList(4, 5, 1), ids(table.get("en", new Date(10 * DAY), new Date(21 * DAY), false)));
        // A language never saved gives null, not an empty list.
        assertNull(table.get("de", new Date(0), new Date(30 * DAY), false));
    }

    @Test
    public void handbookPagesAreReadByParentTagAndFeaturedWindowPerLanguage() {
        HandbookTable table = database.HandbookTable();
        table.save("en", 0, Arrays.asList(page(1, "en", 0, "driving,car", 5, true), page(2, "en", 0, "sport", 50, false)));
        table.save("nl", 0, Arrays.asList(page(3, "nl", 0, "autorijden", 5, true)));
        table.save("en", 1, Arrays.asList(page(4, "en", 1, "car", 5, false)));

        assertEquals(Arrays.asList(1, 2), ids(table.get("en", 0)));
        // Tag search ignores case and spans parents: pages 1 and 4 carry car.
        assertEquals(Arrays.asList(1, 4), ids(table.search("en", "CAR")));
        // Page 2 is outside the day 0 to 10 window and not featured, so only page 1 is returned.
        assertEquals(Arrays.asList(1), ids(table.getFeatured("en", new Date(0), new Date(10 * DAY))));

        // Saving en under parent 0 again replaces that language's pages under that parent; the nl
        // pages stay.
        table.save("en", 0, Arrays.asList(page(2, "en", 0, "sport", 50, false)));
        assertEquals(Arrays.asList(2), ids(table.get("en", 0)));
        assertEquals(Arrays.asList(3), ids(table.get("nl", 0)));
    }

    @Test
    public void aWriteThatFailsStillFreesTheDatabase() throws Exception {
        // Each write is given a null list and is expected to throw NullPointerException partway
        // through.
        List<Runnable> failingWrites = Arrays.asList(
                () -> database.UserTypesTable().RefreshTable(null),
                () -> database.UserTypesTable().RefreshTableForLanguage("en", null),
                () -> database.NewsTable().save("en", new Date(0), new Date(DAY), false, null),
                () -> database.HandbookTable().save("en", 0, null),
                () -> database.HandbookTable().save("en", "car", null),
                () -> database.HandbookTable().saveFeatured("en", new Date(0), new Date(DAY), null),
                () -> database.LinksTable().RefreshTableForLanguage("en", null),
                () -> database.ResourcesTable().RefreshTableForLanguage("en", null),
                () -> database.LanguagesTable().RefreshTableForCountry(1, null));
        for (Runnable write : failingWrites) {
            try {
                write.run();
            } catch (NullPointerException expected) {
            }
            // Any lock the failed write left held would block this reader; after ten seconds the
            // assertion fails. As a daemon thread, a blocked reader cannot keep the JVM running.
            Thread reader = new Thread(() -> database.UserTypesTable().getAll("en"));
            reader.setDaemon(true);
            reader.start();
            reader.join(10000);
            assertFalse(reader.isAlive());
        }
    }

    @Test
    public void refreshingOneLanguageKeepsTheOthers() {
        UserTypesTable table = database.UserTypesTable();
        UserType english = new UserType();
        english.Id = 1;
        english.Name = "Patient";
        english.LanguageCode = "en";
        UserType dutch = new UserType();
        dutch.Id = 1;
        dutch.Name = "Patiënt";
        dutch.LanguageCode = "nl";
        table.RefreshTableForLanguage("en", Arrays.asList(english));
        table.RefreshTableForLanguage("nl", Arrays.asList(dutch));
        // Refreshing en a second time must keep the nl rows and must not duplicate the en row.
        table.RefreshTableForLanguage("en", Arrays.asList(english));
        assertEquals("Patiënt", table.getAll("nl").get(0).Name);
        assertEquals(1, table.getAll("en").size());
    }
}
