/*
 * Builds the intents the app starts: choosers for sending email and sharing text, explicit intents
 * for the news detail, handbook detail and main screens, and a view intent for a link. Labels and
 * the email address come from resource keys through ResourcesContentStrategy, and every explicit
 * intent is built against the application context.
 */
package com.tortemex.helpers;

import android.content.Intent;
import android.net.Uri;

import com.tortemex.activities.HandbookDetailActivity;
import com.tortemex.activities.MainActivity;
import com.tortemex.activities.NewsDetailActivity;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.contentStrategy.ResourcesContentStrategy;

public class IntentHelper {

    private IntentHelper(){}

    public static synchronized Intent GetEmailIntent(){
        String mailAddress = ResourcesContentStrategy.getResourceValue("email_email");
        String emailSubjectPopup = ResourcesContentStrategy.getResourceValue("e-mail_subject");
        String emailPopupTitle = ResourcesContentStrategy.getResourceValue("quicknav_email_button");

        Intent sender = new Intent(Intent.ACTION_SENDTO);
        // The subject is URI-encoded so that spaces or '&' in it don't break the mailto query, and
        // ACTION_SENDTO with a mailto URI limits the choice to email apps.
        sender.setData(Uri.parse("mailto:" + mailAddress + "?subject=" + Uri.encode(emailSubjectPopup)));
        sender = Intent.createChooser(sender, emailPopupTitle);
        return sender;
    }

    public static synchronized Intent GetShareIntent(String url) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String text = ResourcesContentStrategy.getResourceValue("share_overlay_title");
        // The URL is shared as plain text, and the looked-up text serves only as the chooser
        // title.
        share.putExtra(Intent.EXTRA_TEXT, url);
        return Intent.createChooser(share, text);
    }

    public static synchronized Intent GetNewsDetailIntent(int id) {
        Intent i = new Intent(IcdAppApplication.getAppContext(), NewsDetailActivity.class);
        // The item id travels as an int extra under the target activity's key constant.
        i.putExtra(NewsDetailActivity.Id, id);
        return i;
    }

    public static synchronized Intent GetHandbookDetailIntent(int id) {
        Intent i = new Intent(IcdAppApplication.getAppContext(), HandbookDetailActivity.class);
        i.putExtra(HandbookDetailActivity.Id, id);
        return i;
    }

    public static Intent returnToMain() {

        Intent i = new Intent(IcdAppApplication.getAppContext(), MainActivity.class);
        return i;
    }

    public static Intent mainPage(int index)
    {
        Intent i = new Intent(IcdAppApplication.getAppContext(), MainActivity.class);
        i.putExtra("tabIndex",index);
        return i;
    }

    public static Intent getLinkIntent(String url)
    {

        Intent i = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed as given, so its scheme decides which app handles the view intent,
        // including the app's own detail links.
        i.setData(Uri.parse(url));
        return i;
    }
}
