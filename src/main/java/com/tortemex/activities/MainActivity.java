/*
 * Runs the main screen: a content frame holding one of four tab fragments, and a navigation drawer
 * that lists those tabs plus an expandable "more" section. onCreate first reads the guide step
 * and, while the guide is unfinished, finishes and starts the matching guide screen; it then
 * builds the drawer and its rows. onResume picks the page, either the intent's tab extra or, when
 * nothing has been shown yet, the featured tab. changePage swaps the fragment only when the index
 * differs, and index is saved and restored across recreation. Expanding "more" adds static rows, a
 * notifications switch tied to a preference, and links loaded in the background.
 */
package com.tortemex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tortemex.R;
import com.tortemex.activities.supers.DefaultActionBarActivity;
import com.tortemex.classes.Link;
import com.tortemex.contentStrategy.LinksContentStrategy;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.fragments.FeaturedFragment;
import com.tortemex.fragments.HandbookFragment;
import com.tortemex.fragments.MyIcdFragment;
import com.tortemex.fragments.NewsFragment;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.helpers.ToastHelper;

import java.util.List;

public class MainActivity extends DefaultActionBarActivity {

    /**
     * Tab indices used by changePage's switch, by the drawer rows and by the tab-index intent
     * extra.
     */
    public static final int FeaturedItemsTabIndex = 0;
    public static final int HandbookTabIndex = 1;
    public static final int MyIcdTabIndex = 2;
    public static final int NewsTabIndex = 3;

    /**
     * Preference holding the guide step; 0 to 3 send the user to a guide screen and 4 means the
     * guide is done.
     */
    public static String GuideStepPreferenceKey = "GuideStep";
    /**
     * Preference behind the notifications switch; when it is missing it is read as true.
     */
    public static String NotificationsPreferenceKey = "NotificationsEnabled";

    /**
     * Intent extra naming the tab to open; onResume reads it with -1 as "none".
     */
    public static final String EXTRA_KEY_TAB_INDEX = "tabIndex";
    /**
     * Bundle key under which index survives activity recreation.
     */
    final static String STATE_TAB = "stateTab";

    private ViewGroup drawerView;
    private ViewGroup drawerMenuList;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SwitchCompat notificationsToggleButton;

    private String defaultTitle;
    private String currentTitle;
    /**
     * True while the "more" rows are shown; the link-loading task checks it so results that arrive
     * after a collapse are not added.
     */
    private boolean menuExpanded;

    /**
     * -1 until a page has been shown; onResume uses that to load the featured tab on first start.
     */
    private int index = -1;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides every action item while the drawer is open; the null check covers calls made
        // before setupDrawer has assigned drawerLayout.
        boolean drawerOpen = false;

        if (this.drawerLayout != null)
            drawerOpen = this.drawerLayout.isDrawerOpen(this.drawerView);

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!drawerOpen);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home-button taps to open or close the drawer; other items fall through
        // to the superclass.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // finish() does not end onCreate, so the drawer is still built even when the guide takes
        // over.
        initialiseGuide();

        setupDrawer();

        // Needs setupDrawer to have run first, because the rows are added to drawerMenuList, which
        // setupDrawer assigns.
        setupDrawerItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //store the current page index
        outState.putInt(STATE_TAB, this.index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //restore the page index
        this.index = savedInstanceState.getInt(MainActivity.STATE_TAB, MainActivity.HandbookTabIndex);
    }

    @Override
    protected void onResume() {
        //this method needs to check if the intent states and activity needs opening.

        //First check if the current intent has a tab index defined to open
        //Also do not load the page defined on the intent again as it was already loaded before.
        int intentPageIndex = getIntent().getIntExtra(MainActivity.EXTRA_KEY_TAB_INDEX, -1);

        // getIntent() keeps the extra, so every resume asks for the same page again; changePage
        // ignores the request while index already matches.
        if (intentPageIndex != -1) {
            //change the page index
            changePage(intentPageIndex);
        } else if(this.index == -1){
            //if index is -1 then is was not opened before.
            //so force the first tab as being loaded.
            changePage(FeaturedItemsTabIndex);
        }

        // Drawer titles come from language resources, so the drawer is rebuilt. A rebuilt drawer
        // starts with only the five base items, so it counts as collapsed.
        if (languageChanged()) {
            menuExpanded = false;
            setupDrawerItems();

            updateNotificationToggle();
        }
        super.onResume();
    }

    /**
     * Maps the stored step to a guide screen: a missing preference reads as 0 and opens
     * WelcomeActivity, and step 2 opens SelectLanguageActivity. Step 4 stays here, and an unknown
     * step is logged and also stays.
     */
    private void initialiseGuide() {
        // Check if the guide has been finished
        int step = PreferencesHelper.getPreference(GuideStepPreferenceKey, 0);
        LogHelper.Info("MainActivity.onCreate", "Currently on step:" + step);

        Class intentClass = null;

        //setting correct intent in case the guide application was cancelled
        switch (step) {
            case 0:
                intentClass = WelcomeActivity.class;
                break;
            case 1:
                intentClass = SelectCountryActivity.class;
                break;
            case 2:
                intentClass = SelectLanguageActivity.class;
                break;
            case 3:
                intentClass = SelectUserTypeActivity.class;
                break;
            case 4:
                //stay in this activity
                break;
            default:
                LogHelper.Error("MainActivty.OnCreate", "unkown step");
                break;
        }

        // When a guide screen is chosen, this activity is finished and the guide screen is started
        // with the AsGuide extra set to true.
        if (intentClass != null) {
            finish();
            Intent intent = new Intent(getApplicationContext(), intentClass);
            intent.putExtra("AsGuide", true);
            startActivity(intent);
        }
    }

    private void setupDrawer() {
        //store the title, so it can be restored at appropriate times.
        defaultTitle = this.getTitle().toString();

        drawerLayout = (DrawerLayout) this.findViewById(R.id.main_drawer_layout);
        drawerMenuList = (ViewGroup) this.findViewById(R.id.main_drawer_list);
        drawerView = (ViewGroup) this.findViewById(R.id.main_drawer_view);

        // Both accessibility strings passed to the toggle are R.string.empty. Opening the drawer
        // shows defaultTitle and closing it applies currentTitle, both through the overridden
        // setTitle. Each then invalidates the options menu so onPrepareOptionsMenu runs again and
        // hides or shows the action items.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.empty,
                R.string.empty) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                setTitle(currentTitle);

                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                setTitle(defaultTitle);

                supportInvalidateOptionsMenu();
            }

        };
        // Registers the toggle so it receives the drawer's open and close events and drives the
        // callbacks above.
        drawerLayout.setDrawerListener(drawerToggle);

        // Shows the drawer indicator in the action bar and lets its taps reach
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Rebuilds the rows from scratch. The first five children are always the four tab rows and the
     * "more" row, and everything from index 5 on belongs to the expanded section.
     */
    private void setupDrawerItems() {
        //clear the current views
        drawerMenuList.removeAllViews();

        //initialise the menu with the default menu items
        addDrawerItem(FeaturedItemsTabIndex, "homebutton", R.drawable.icon_home);
        addDrawerItem(HandbookTabIndex, "icd_guide_title_label", R.drawable.icon_guide);
        addDrawerItem(MyIcdTabIndex, "myicdbutton", R.drawable.icon_myicd);
        addDrawerItem(NewsTabIndex, "icd_news_title_label", R.drawable.icon_news);

        addDrawerItem(R.layout.drawer_item_toggle, "morebutton", R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than five children means the section is expanded. For example, ten rows
                // after expansion plus three links make 13 children, and removeViews(5, 8) leaves
                // the base five.
                if (drawerMenuList.getChildCount() > 5) {
                    menuExpanded = false;

                    drawerMenuList.removeViews(5, drawerMenuList.getChildCount() - 5);
                } else {
                    // Set before the link task starts so its onPostExecute adds links only if the
                    // section is still open when the task finishes.
                    menuExpanded = true;
                    //load menu items
                    addDrawerItem(R.layout.drawer_sub_item_toggle, "morepage_about_icd", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawer(drawerView);
                            Intent intent = new Intent(getApplicationContext(), SimpleTextActivity.class);
                            intent.putExtra(SimpleTextActivity.titleKey, "staticpage_about_title");
                            intent.putExtra(SimpleTextActivity.textKey, "staticpage_about_content");
                            startActivity(intent);
                        }
                    });
                    addDrawerItem(R.layout.drawer_sub_item_toggle, "morepage_about_disclaimer", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawer(drawerView);
                            Intent intent = new Intent(getApplicationContext(), SimpleTextActivity.class);
                            intent.putExtra(SimpleTextActivity.titleKey, "staticpage_disclaimer_title");
                            intent.putExtra(SimpleTextActivity.textKey, "staticpage_disclaimer_content");
                            startActivity(intent);
                        }
                    });
                    addDrawerItem(R.layout.drawer_sub_item_toggle, "quicknav_email_button", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawer(drawerView);
                            startActivity(IntentHelper.GetEmailIntent());
                        }
                    });
                    addDrawerItem(R.layout.drawer_sub_item_toggle, "share_app_button", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawer(drawerView);

                            String text = ResourcesContentStrategy.getResourceValue("share_app_text");

                            startActivity(IntentHelper.GetShareIntent(text));
                        }
                    });

                    // The notifications row is built here rather than through addDrawerItem
                    // because the switch reference must be kept.
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View drawerItem = layoutInflater.inflate(R.layout.drawer_sub_item_toggle, null);
                    GuiHelper.SetTextWithResource(drawerItem, R.id.drawer_item_title, "morepage_notifications");

                    notificationsToggleButton = (SwitchCompat) drawerItem.findViewById(R.id.drawer_item_toggle_button);
                    notificationsToggleButton.setVisibility(View.VISIBLE);

                    // Tapping the row flips the switch and stores the new value; setChecked also
                    // fires any listener set by updateNotificationToggle, which writes the same
                    // value.
                    drawerItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean checked = notificationsToggleButton.isChecked();
                            notificationsToggleButton.setChecked(!checked);
                            PreferencesHelper.setPreference(MainActivity.NotificationsPreferenceKey, !checked);
                        }
                    });

                    drawerMenuList.addView(drawerItem);

                    // Called after the row exists so the switch shows the stored value, which
                    // defaults to on, and direct flips of the switch are saved too.
                    updateNotificationToggle();

                    //get the Links and add them to the menu.
                    new AsyncTask<Void, Void, List<Link>>() {
                        @Override
                        protected List<Link> doInBackground(Void... params) {
                            List<Link> links = new LinksContentStrategy().getAll();
                            return links;
                        }

                        @Override
                        protected void onPostExecute(List<Link> items) {
                            // If the section was collapsed while the links were loading, the
                            // results are dropped.
                            if (menuExpanded) {
                                // A null or empty list counts as a failed download and shows the
                                // toast instead of rows.
                                if (items == null || items.size() == 0) {
                                    ToastHelper.ShowToastDownloadFailed();
                                } else {
                                    for (Link item : items) {
                                        addDrawerItem(item);
                                    }
                                }
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Does nothing until the section has first been expanded and the switch exists. The checked
     * state is applied before this call attaches its listener, so the sync does not go through
     * that listener.
     */
    private void updateNotificationToggle() {
        if (notificationsToggleButton != null) {
            boolean isActivated = PreferencesHelper.getPreference(MainActivity.NotificationsPreferenceKey, true);

            notificationsToggleButton.setChecked(isActivated);

            notificationsToggleButton.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PreferencesHelper.setPreference(MainActivity.NotificationsPreferenceKey, isChecked);
                }
            });
        }
    }

    //adds the item with dynamic content
    private void addDrawerItem(final int tab, String resourceKey, int iconId) {
        addDrawerItem(R.layout.drawer_item_toggle, resourceKey, iconId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                startActivity(IntentHelper.mainPage(tab));
            }
        });
    }

    //add an item with a link to an other activity
    private void addDrawerItem(int layoutResourceId, String resourceKey, Integer iconId, View.OnClickListener onClickListener) {
        View drawerItem = getLayoutInflater().inflate(layoutResourceId, null);
        GuiHelper.SetTextWithResource(drawerItem, R.id.drawer_item_title, resourceKey);

        if (iconId != null) {
            GuiHelper.SetImage(drawerItem, R.id.drawer_item_icon, iconId);
        }

        drawerItem.setOnClickListener(onClickListener);

        drawerMenuList.addView(drawerItem);
    }

    /**
     * Link rows use link.Name as literal text rather than as a resource key, and open link.Url
     * when tapped.
     */
    private void addDrawerItem(final Link link) {
        View drawerItem = getLayoutInflater().inflate(R.layout.drawer_sub_item_toggle, null);
        GuiHelper.SetText(drawerItem, R.id.drawer_item_title, link.Name);

        drawerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentHelper.getLinkIntent(link.Url);
                startActivity(intent);

                drawerLayout.closeDrawer(drawerView);
            }
        });

        // Each link goes in just before the last child, which is the notifications row. With ten
        // rows, the first link lands at index 9 and the next at index 10, so the links keep their
        // order. With no children the index is -1, which addView treats as "append".
        int currentAmount = drawerMenuList.getChildCount();
        if (currentAmount < 1) {
            //this should not ever occur
            LogHelper.Error(getClass(), "AddDrawerItem", "menu items missing");
        }

        drawerMenuList.addView(drawerItem, currentAmount - 1);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The drawer is built in onCreate, so the toggle normally exists here; the null check only
        // guards the call.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if(drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every title change, including the ones made by the drawer callbacks, updates
        // currentTitle, which onDrawerClosed applies.
        currentTitle = title.toString();
        super.setTitle(currentTitle);
    }

    /**
     * Builds a fresh fragment for the given tab and replaces whatever the content frame holds. A
     * repeated index leaves the current fragment in place.
     */
    public void changePage(int index) {
        if (this.index != index) {
            // The index is stored before the transaction so that later resumes and saved state see
            // the new page.
            this.index = index;

            Fragment fragment = null;

            switch (index) {
                case FeaturedItemsTabIndex:
                    fragment = new FeaturedFragment();
                    break;
                case HandbookTabIndex:
                    fragment = new HandbookFragment();
                    break;
                case MyIcdTabIndex:
                    fragment = new MyIcdFragment();
                    break;
                case NewsTabIndex:
                    fragment = new NewsFragment();
                    break;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_content_frame, fragment);

            fragmentTransaction.commit();
        }
    }

    /**
     * Shows or hides the drawer toggle from the left of the toolbar.
     */
    public void setDisplayDrawerToggleEnabled(boolean enabled) {
        // Relies on setupDrawer having assigned drawerToggle during onCreate.
        this.drawerToggle.setDrawerIndicatorEnabled(enabled);
    }
}
