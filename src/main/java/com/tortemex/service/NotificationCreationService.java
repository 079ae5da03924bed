/*
 * Builds and posts the news notification for the single news item id carried in the intent.
 * onHandleIntent runs on the IntentService worker thread, looks the item up through
 * NewsContentStrategy and wraps it in a list. The builders branch on list size. One item gets a
 * fixed title, its own title plus a shortened, tag-stripped preview, and a tap target that opens
 * its detail page above the news tab. Several items get a count title, one line per title and a
 * tap target on the news tab.
 */
package com.tortemex.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.tortemex.R;
import com.tortemex.activities.MainActivity;
import com.tortemex.classes.NewsItem;
import com.tortemex.contentStrategy.NewsContentStrategy;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.helpers.ImageHelper;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationCreationService extends IntentService {

    /**
     * Extra key for the news item id; PushNotificationReceiver puts the id under this key.
     */
    public static final String NEWS_ID = "id";

    /**
     * Fixed id, so each news notification replaces the previous one instead of stacking.
     */
    private static final int notificationIdNews = 1;

    private NewsContentStrategy contentStrategy = new NewsContentStrategy();

    public NotificationCreationService() {
        super("NotificationCreationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        executeIntent(intent);
    }

    private void executeIntent(Intent intent) {
        if (intent == null) {
            LogHelper.Error("Service:IcdAppService:onHandleIntent",    "No intent detected, cancelling serivce.");
            return;
        }

        // -1 is the not-found sentinel, so an intent without the extra stops here.
        int id = intent.getExtras().getInt(NEWS_ID, -1);

        if (id == -1) {
            LogHelper.Error("Service:IcdAppService:onHandleIntent",    "No id detected, cancelling serivce.");
            return;
        }

        NewsItem newsItem = contentStrategy.get(id);

        if (newsItem == null) {
            LogHelper.Error("Service:IcdAppService:onHandleIntent",    "No id detected, cancelling serivce.");
            return;
        }

        // A one-element list sends the item through the single-item branches of the builders
        // below.
        List<NewsItem> items = new ArrayList<NewsItem>();
        items.add(newsItem);

        showNotification(items);
    }

    private void showNotification(List<NewsItem> newsItems) {
        NotificationCompat.Builder mBuilder = createNotification(newsItems);
        PendingIntent resultPendingIntent = getIntentForNotification(newsItems);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationIdNews, mBuilder.build());
    }

    private NotificationCompat.Builder createNotification(List<NewsItem> newsItems) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());

        mBuilder.setLargeIcon(ImageHelper.GetImageAsBitmap(R.drawable.ic_launcher));
        mBuilder.setSmallIcon(R.drawable.icon_news_notification);

        mBuilder.setWhen(System.currentTimeMillis());

        if (newsItems.size() == 1) {
            NewsItem newsItem = newsItems.get(0);
            mBuilder.setContentText(newsItem.Title);

            String title = ResourcesContentStrategy.getResourceValue("notification_news_title");
            mBuilder.setContentTitle(title);
        } else {
            String title = ResourcesContentStrategy.getResourceValue("notification_title_multiple");
            // With several items the title is the count followed by the resource text, so 3 items
            // give "3 " plus that text.
            mBuilder.setContentTitle(newsItems.size() + " " + title);
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setSummaryText("");

        if (newsItems.size() == 1) {
            NewsItem newsItem = newsItems.get(0);

            inboxStyle.addLine(newsItem.Title);

            String text = newsItem.Text;
            int maxLength = 255;

            // Truncation happens before tag stripping, so the preview starts from at most 255
            // characters of markup and can shrink further once tags are removed.
            if (text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }

            // Strip markup tags from the preview text
            for (int startIndex = text.indexOf("<"); startIndex != -1; startIndex = text.indexOf("<")) {
                // Each pass takes the first remaining '<' and the next '>' after it; for "a<b>c"
                // these are 1 and 3, leaving "ac".
                int endIndex = text.indexOf(">", startIndex);

                if (endIndex == -1) {
                    // An unclosed tag, such as one cut off by the truncation, runs to the end of
                    // the text, so "ab<cd" becomes "ab".
                    endIndex = text.length() - 1;
                }

                // Both branches drop the characters from startIndex through endIndex; at index 0
                // there is no prefix to keep.
                if (startIndex == 0) {
                    text = text.substring(endIndex + 1);
                } else {
                    text = text.substring(0, startIndex) + text.substring(endIndex + 1);
                }
            }

            // The ellipsis is added whether or not the text was shortened.
            text += "...";

            inboxStyle.addLine(text);
        } else {
            for (NewsItem item : newsItems) {
                inboxStyle.addLine(item.Title);
            }
        }

        mBuilder.setStyle(inboxStyle);

        return mBuilder;
    }

    protected PendingIntent getIntentForNotification(List<NewsItem> newsItems) {

        PendingIntent resultPendingIntent;

        // Several items open MainActivity on the news tab directly.
        if (newsItems.size() > 1) {
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);

            resultIntent.putExtra("tabIndex", MainActivity.NewsTabIndex);

            resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            NewsItem newsItem = newsItems.get(0);

            // The task stack puts MainActivity on the news tab below the detail screen, so Back
            // from the detail returns to the news list.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.putExtra("tabIndex", MainActivity.NewsTabIndex);
            stackBuilder.addNextIntent(resultIntent);

            resultIntent = IntentHelper.GetNewsDetailIntent(newsItem.Id);
            stackBuilder.addNextIntent(resultIntent);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing the news
            // id in any earlier notification's tap target.
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return resultPendingIntent;
    }
}
