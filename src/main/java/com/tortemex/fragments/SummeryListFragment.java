package com.tortemex.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.R;
import com.tortemex.androidExtentions.SelectionIndicator;
import com.tortemex.androidExtentions.controls.EndlessScrollView;
import com.tortemex.androidExtentions.controls.OnRefreshListener;
import com.tortemex.androidExtentions.controls.OnScrollChangedListener;
import com.tortemex.androidExtentions.controls.PullToRefreshBar;
import com.tortemex.classes.Summery;
import com.tortemex.controls.LanguageDependantFragment;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base for lists that page backwards through time. A subclass supplies the title and fetches the
 * items for one date window, and each window covers two months ending at begin.
 */
abstract class SummeryListFragment extends LanguageDependantFragment {

    private static final String STATE_KEY_BEGIN = "begin";
    protected static final String STATE_KEY_ITEMS = "items";
    private static final String STATE_KEY_SELECTED_ITEM = "selectedItem";

    private ActionBarActivity activity;
    private LinearLayout list;
    private View loadingView;
    private LayoutInflater layoutInflater;
    private EndlessScrollView scrollView;
    private OnScrollChangedListener scrollChangedListener;
    private SelectionIndicator selectionIndicator = new SelectionIndicator();
    private boolean isActive;

    protected List<Summery> items = null;

    private Calendar begin = null;

    private boolean loading = false;

    /**
     * True after a window failed to load; the next load fetches that window again.
     */
    private boolean lastLoadFailed = false;

    private Summery selectedItem = null;

    /**
     * Holds the most recently started load so refresh() can cancel it before starting over.
     */
    private AsyncTask<Void, Void, List<Summery>> currentTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (ActionBarActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        selectionIndicator.SetUnSelectedColor(R.color.pure_white);
        String title = getTitle();
        getActivity().setTitle(title);
        View view = inflater.inflate(R.layout.news_list, container, false);
        this.list = (LinearLayout) view.findViewById(R.id.news_list_list);
        this.scrollView = (EndlessScrollView) view.findViewById(R.id.news_list_scroll_view);
        this.scrollChangedListener = new OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //We only allow loading more news if we are currently not loading more, and while the
                //list is shown, as loadNews starts nothing while paused.
                if (!loading && isActive) {

                    //stop loading once the begin date is in June 2012 or earlier
                    if (begin.get(Calendar.YEAR) == 2012 && begin.get(Calendar.MONTH) + 1 <= 6) {
                        //remove loading more view if it was never removed but no more news is available
                        if (list.indexOfChild(loadingView) != -1) {
                            list.removeView(loadingView);
                        }

                    } else {
                        // An empty list skips the distance check and loads at once.
                        int childCount = list.getChildCount();
                        if (childCount != 0) {
                            View child = list.getChildAt(childCount - 1);
                            int childTop = child.getTop();
                            int childBottom = child.getHeight();
                            int currScrollY = scrollView.getScrollY();
                            int scrollViewHeight = scrollView.getHeight();
                            // Positive when the last child, usually the loading view, is still
                            // more than its own height below the visible bottom. With childTop
                            // 2000, scrollY 800, view height 900 and child height 100, this is
                            // 2000 - 1800 = 200, so nothing loads yet.
                            int difference = (childTop - (currScrollY + scrollViewHeight + childBottom));
                            if (difference > 0)
                                return;
                        }
                        loadMoreNews();
                    }


                }
            }
        };
        this.scrollView.setOnScrollChangedListener(this.scrollChangedListener);
        this.scrollView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });


        PullToRefreshBar refreshVisuals = (PullToRefreshBar) view.findViewById(R.id.news_list_refresh_bar);
        this.scrollView.setOnRefreshVisualsListener(refreshVisuals);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // begin is stored as millis and rebuilt into a fresh Calendar in onViewStateRestored.
        outState.putLong(STATE_KEY_BEGIN, begin.getTimeInMillis());
        // The indicator's view tag is the Summery set by GuiHelper.CreateSummeryListItem, so it
        // can be saved as a Parcelable.
        Object tag = selectionIndicator.getViewTag();
        if (tag != null) {
            Summery selectedItem = (Summery) tag;
            outState.putParcelable(STATE_KEY_SELECTED_ITEM, selectedItem);
        }

        if (items != null) {
            outState.putParcelableArrayList(STATE_KEY_ITEMS, new ArrayList<Summery>(items));
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Kept so updateListView can mark the matching row, found by equals, as selected
            // again.
            selectedItem = savedInstanceState.getParcelable(STATE_KEY_SELECTED_ITEM);

            long beginTime = savedInstanceState.getLong(STATE_KEY_BEGIN);
            begin = Calendar.getInstance();
            begin.setTimeInMillis(beginTime);


            items = savedInstanceState.getParcelableArrayList(STATE_KEY_ITEMS);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        boolean languageChanged = languageChanged();
        // Restored items are shown again unless the language changed, in which case everything is
        // fetched anew. Rows a kept view still shows are removed first, and loadingView is not
        // saved, so it has to be inflated again.
        if (items != null && languageChanged == false) {
            this.list.removeAllViews();
            createLoadingView();
            updateListView(items);
        } else {
            items = new ArrayList<Summery>();
            refresh();
        }
    }

    abstract String getTitle();

    private void refresh() {
        if(currentTask != null)
        {
            //let's make sure only one task is running at a time
            currentTask.cancel(true);
        }
        // Records the language this list is built with, for the next languageChanged() check.
        usedLanguageCode = LanguageHelper.getCurrentLanguageCode();

        this.list.removeAllViews();

        items.clear();

        createLoadingView();

        // Midnight at the start of tomorrow, so the first window ends after all of today. At 15:30
        // today, begin becomes 00:00 tomorrow.
        begin = Calendar.getInstance(); //set to today date (and remove time by hand)
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        begin.add(Calendar.DAY_OF_MONTH, 1);

        loadNews();
    }

    private void createLoadingView() {
        loadingView = layoutInflater.inflate(R.layout.load_more, null);
    }

    protected void loadMoreNews() {
        // Moves the window back by two months and a day so it does not overlap the previous one.
        // With begin on the 11th of some month, begin becomes the 10th two months earlier, and the
        // next fetch covers the two months before that. A window that failed is fetched again.
        if (!lastLoadFailed) {
            begin.add(Calendar.MONTH, -2);
            begin.add(Calendar.DAY_OF_MONTH, -1);
        }
        loadNews();
    }

    protected void loadNews() {
        // While paused nothing starts, and loading stays false, so a later scroll can try again.
        if(isActive)
        {
            loading = true;

            currentTask = new AsyncTask<Void, Void, List<Summery>>() {
                @Override
                protected List<Summery> doInBackground(Void... params) {
                    // end is two months before begin. getItemsAsync receives the earlier date
                    // first.
                    Calendar end = Calendar.getInstance();
                    end.setTimeInMillis(begin.getTimeInMillis());
                    end.add(Calendar.MONTH, -2);

                    return getItemsAsync(end.getTime(), begin.getTime());
                }

                @Override
                protected void onPostExecute(List<Summery> items) {
                    // Runs on the UI thread and ends the pull-to-refresh visuals whether or not
                    // the load succeeded.
                    scrollView.refreshFinished();

                    lastLoadFailed = items == null;
                    if (items == null) {
                        //Failed to load.
                        ToastHelper.ShowToastDownloadFailed();
                    } else {

                        // The parameter shadows the field, so the outer instance is named to
                        // append to the full list.
                        SummeryListFragment.this.items.addAll(items);
                    }
                    // Must be cleared before the scroll check below, or that check cannot start
                    // the next window.
                    loading = false;
                    // After a failure nothing loads on by itself; the next scroll or refresh
                    // tries the failed window again.
                    if (lastLoadFailed)
                        return;
                    // Only the new batch is added to the views. An empty batch adds no rows.
                    updateListView(items);
                    scrollChangedListener.onScrollChanged();
                }
            };
            currentTask.execute();
        }

    }

    /**
     * Appends rows and never clears the list. The loading view is moved back to the end after each
     * non-empty batch.
     */
    private void updateListView(List<? extends Summery> items) {
        if (items != null && !items.isEmpty()) {
            if (list.indexOfChild(loadingView) != -1) {
                list.removeView(loadingView);
            }

            for (Summery item : items) {
                View itemView = GuiHelper.CreateSummeryListItem(activity, item, selectionIndicator);
                if (item.equals(selectedItem)) {
                    selectionIndicator.SetSelectedView(itemView);
                }
                list.addView(itemView);
            }
            list.addView(loadingView);
        }


        //Force the loading check (without a new scroll change event).
        scrollChangedListener.onScrollChanged();
    }

    abstract List<Summery> getItemsAsync(Date begin, Date end);

}
