/*
 * Builds and fills views: menu items and texts looked up by resource key, images from resources or
 * URLs, and summary list rows that open a detail screen when tapped. SetText is the central path:
 * it turns bracket markup into HTML, adds a break after each image, can rewrite links to in-app
 * links, and renders the result with Html.fromHtml and MyImageGetter for images.
 * CreateSummeryListItem builds on SetText and SetImage and stores the item as the row's tag, so
 * the click handler can choose the detail intent from it.
 */
package com.tortemex.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.R;
import com.tortemex.androidExtentions.MyImageGetter;
import com.tortemex.androidExtentions.SelectionIndicator;
import com.tortemex.classes.HandbookItem;
import com.tortemex.classes.NewsItem;
import com.tortemex.classes.Summery;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.tasks.SetImageTask;

import java.text.SimpleDateFormat;

public class GuiHelper {
    private GuiHelper() {
    }

    /**
     * The text argument is a resource key, and the menu shows the value looked up for it, not the
     * key itself.
     */
    public static MenuItem AddMenuItem(Menu menu, int itemId, String text) {
        String title = ResourcesContentStrategy.getResourceValue(text);
        return menu.add(Menu.NONE, itemId, Menu.NONE, title);
    }

    public static MenuItem AddMenuItem(Menu menu, int itemId, String text, MenuItem.OnMenuItemClickListener listener) {
        MenuItem menuItem = AddMenuItem(menu, itemId, text);
        return menuItem.setOnMenuItemClickListener(listener);
    }

    public static void SetTextWithResource(View root, int itemId, String resource_key) {
        SetTextWithResource(root, itemId, resource_key, false);
    }

    public static void SetTextWithResource(View root, int itemId, String resource_key, boolean linksClickable) {
        String text = ResourcesContentStrategy.getResourceValue(resource_key);
        SetText(root, itemId, text, linksClickable);
    }

    public static void SetText(View root, int id, String text) {
        SetText(root, id, text, false);
    }

    public static void SetText(View root, int id, String text, boolean linksClickable) {
        Log.d("SetText", text);
        TextView textView = (TextView) root.findViewById(id);

        // Turns the bracket markup into HTML: [b]x[/b] becomes a strong element, [img]u[/img]
        // becomes an img tag with source u, and a blank line (two newlines) becomes one break.
        String html = text.replace("[b]", "<strong>").replace("[/b]", "</strong>")
                .replace("[i]", "<i>").replace("[/i]", "</i>")
                .replace("[img]", "<img src='").replace("[/img]", "' />").
                        replace("\n\n", "<br />");
        String imgToken = "<img src=";
        int start = html.indexOf(imgToken);
        int end = -1;
        // Adds a break after the closing '>' of each image tag so that each image sits on its own
        // line; the next search starts at that '>', which skips the image just handled.
        while (start >= 0) {
            end = html.indexOf(">", start);
            // An image tag that is never closed gets no break, and the search ends.
            if (end < 0)
                break;
            html = html.substring(0, end + 1) + "<br />" + html.substring(end + 1, html.length());
            start = html.indexOf(imgToken, end);
        }

        if (linksClickable) {
            // LinkMovementMethod makes the rendered links respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            String token;
            String openTag = "href=";
            token = "http://m.content-host.example/Guide/Detail";
            // Every occurrence of each web link is rewritten to open in the app.
            html = html.replace(token, "com.tortemex://tortemex/Guide/Detail");
            token = "http://m.content-host.example/News/Detail";
            html = html.replace(token, "com.tortemex://tortemex/News/Detail");

            // Each href whose value, once its quotes are stripped, is a bare integer becomes the
            // in-app guide detail link for that id: href='42' ends up pointing at Guide/Detail/42.
            // Values that don't parse, such as full web links, stay as they are.
            start = html.indexOf(openTag);
            int linkId = 0;
            while (start >= 0) {
                start += openTag.length();
                // The value runs up to the tag's '>', so another attribute after href (as in
                // href='42' target='x') makes parsing fail and leaves the link unchanged.
                end = html.indexOf(">", start);
                boolean validId = true;
                try {
                    String value = html.substring(start, end).replace("\"", "").replace("'","");
                    linkId = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    validId = false;
                }
                if (validId) {
                    token = "\"com.tortemex://tortemex/Guide/Detail/" + linkId + "\"";
                    html = html.substring(0, start) + token + html.substring(end);
                }

                start = html.indexOf(openTag, end);

            }
        }


        //Parsing of HTML text
        Spanned result = Html.fromHtml(html, new MyImageGetter(), null);
        textView.setText(result);
        Log.d("SetText", result.toString());
    }

    public static void SetButtonWithResource(View root, int itemId, String resource_key) {
        String text = ResourcesContentStrategy.getResourceValue(resource_key);
        SetButton(root, itemId, text);
    }

    public static void SetButton(View root, int id, String text) {
        Button button = (Button) root.findViewById(id);
        button.setText(text);
    }

    public static void SetImage(View root, int id, int imageId) {
        ImageView imgView = (ImageView) root.findViewById(id);
        imgView.setImageResource(imageId);
    }

    public static void SetImage(View root, int id, String url) {
        ImageView imgView = (ImageView) root.findViewById(id);
        SetImageTask task = new SetImageTask(imgView);
        task.executeSpecial(new String[]{url});
    }

    public static View CreateSummeryListItem(final Activity activity, Summery summery, final SelectionIndicator selectionIndicator) {
        // The row is inflated with the application context, and the activity is used only by the
        // click handler to start the detail screen.
        View summeryItem = CreateSummeryListItem(activity.getApplicationContext(), summery.Title, summery.ImageThumb);

        // A news item or a handbook item makes exactly one type icon visible; any other Summery
        // subtype shows neither icon.
        if (summery instanceof NewsItem) {
            View iconView = summeryItem.findViewById(R.id.summery_icon_news);
            iconView.setVisibility(View.VISIBLE);
        } else if (summery instanceof HandbookItem) {
            View iconView = summeryItem.findViewById(R.id.summery_icon_handbook);
            iconView.setVisibility(View.VISIBLE);
        }

        // The date shows as day, full month name and full year in the default locale, for example
        // 5 March 2014.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM y");
        GuiHelper.SetText(summeryItem, R.id.summery_date, sdf.format(summery.Date));

        // The item is stored as the tag so the click handler can read it back from the view it
        // receives.
        summeryItem.setTag(summery);
        summeryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is marked as selected before the intent is built, so a row of an unknown
                // type still stays highlighted even though it opens nothing.
                selectionIndicator.SetSelectedView(v);

                Summery s = (Summery) v.getTag();
                Intent i = null;
                if (s instanceof NewsItem) {
                    i = IntentHelper.GetNewsDetailIntent(s.Id);
                } else if (s instanceof HandbookItem) {
                    i = IntentHelper.GetHandbookDetailIntent(s.Id);
                } else {
                    LogHelper.Error(GuiHelper.class, "CreateSummeryListItem", "invalid item type");
                }
                if (i != null) {
                    activity.startActivity(i);
                }
            }
        });

        return summeryItem;
    }

    /**
     * The title goes through SetText, so it also gets the markup-to-HTML handling, and the
     * thumbnail loads in the background through SetImageTask.
     */
    private static View CreateSummeryListItem(Context context, String title, String url) {
        View item = View.inflate(context, R.layout.summery, null);
        SetText(item, R.id.summery_title, title);
        SetImage(item, R.id.summery_image, url);
        return item;
    }

    public static void SetViewVisibility(View root, int id, int visibility) {
        View view = root.findViewById(id);
        view.setVisibility(visibility);
    }
}
