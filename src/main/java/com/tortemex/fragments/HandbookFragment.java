/*
 * Shows a page of handbook entries with a search box above it. The page lists either the children
 * of one parent id or the results for one search text. Both values are read first from the
 * activity's intent and then from saved state. On resume the list is loaded in the background if
 * nothing is cached or the language differs, and redrawn from the cached items if not. Each entry
 * is inflated into a plain LinearLayout. Tapping an entry, or submitting a search, starts a new
 * page rather than changing this one, so each page keeps its own parent or search.
 */
package com.tortemex.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.R;
import com.tortemex.activities.HandbookDetailActivity;
import com.tortemex.activities.MainActivity;
import com.tortemex.androidExtentions.RightDrawableOnTouchListener;
import com.tortemex.androidExtentions.SelectionIndicator;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.classes.HandbookItem;
import com.tortemex.contentStrategy.HandbookContentStrategy;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.controls.LanguageDependantFragment;
import com.tortemex.helpers.AndroidHelper;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class HandbookFragment extends LanguageDependantFragment {
    public static final String ARGUMENT_PARENT_ID = "parentId";
    public static final String ARGUMENT_SEARCH_TEXT = "searchText";
    private static final String STATE_KEY_PARENT_ID = "parentId";
    private static final String STATE_KEY_SEARCH_TEXT = "searchText";
    private static final String STATE_KEY_ITEMS = "items";
    private static final String STATE_KEY_SELECTED_ITEM = "selectedId";
    /**
     * A value of -1 means no parent was given. onViewStateRestored turns -1 into 0 (the top level)
     * when there is also no search text.
     */
    private int parentId = -1;
    /**
     * Null or empty means this page browses by parent. Any other value means it shows search
     * results and loads with ExecuteSearch.
     */
    private String searchText = null;
    private LayoutInflater inflater;
    private SelectionIndicator selectionIndicator = new SelectionIndicator();
    private EditText editText;
    private HandbookContentStrategy contentStrategy = new HandbookContentStrategy();
    /**
     * Written on the AsyncTask's background thread and read on the UI thread. Null means not
     * loaded yet or the download failed. The list is kept across rotation through the saved state.
     */
    private List<HandbookItem> items;
    private View view;
    /**
     * True while the box holds text. It picks the right-hand icon (clear or search) and decides
     * what a tap on that icon does.
     */
    private boolean isTyping = true;
    /**
     * Restored from saved state so AddHandbookItem can highlight the matching row again after the
     * list is rebuilt.
     */
    private HandbookItem selectedHandbookItem = null;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HandbookFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = ResourcesContentStrategy.getResourceValue("icd_guide_title_label");
        getActivity().setTitle(title);
        selectionIndicator.SetSelectedColor(R.color.light_green_blue);
        this.inflater = inflater;
        view = inflater.inflate(R.layout.handbook_list, container, false);

        // Get search text hint.
        String hint = ResourcesContentStrategy.getResourceValue("search");

        editText = (EditText) view.findViewById(R.id.handbook_list_search_box);
        // On versions before Honeycomb the box is given a fixed height of 50 pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            editText.setHeight(50);
        editText.setHint(hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes false so the icon is swapped only when the box goes from empty to
                // non-empty or back, not on every keystroke.
                UpdateIsTyping(false);
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press starts one search.
                // Other keys return false and reach the text box as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    executeSearchIntent();
                    return true;
                }
                return false;
            }
        });
        // The listener reads the icon when it is created, so the icon is set first.
        UpdateIsTyping(true);
        editText.setOnTouchListener(new RightDrawableOnTouchListener(editText) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                // With text present, the clear icon empties the box on a browse page, and on a
                // search-results page (searchText set) it goes back instead. When the box is
                // empty, the tap is consumed and nothing happens.
                if (isTyping) {
                    if (searchText == null)
                        editText.setText("");
                    else
                        getActivity().onBackPressed();
                }
                return true;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearchIntent();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Works out from the current text whether the user is typing. Passing force redraws the icon
     * even if nothing changed, which is needed on creation and on resume when the icon may be
     * missing or stale.
     */
    private void UpdateIsTyping(boolean force) {
        String text = editText.getText().toString();
        boolean newIsTyping = (text != null && !text.equals(""));
        if (force || isTyping != newIsTyping) {
            isTyping = newIsTyping;
            if (isTyping)
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel), null);
            else
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(android.R.drawable.ic_menu_search), null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag of the selected row is the HandbookItem that AddHandbookItem attached to it, so
        // it can be stored as a Parcelable.
        Object tag = selectionIndicator.getViewTag();
        if (tag != null) {
            HandbookItem selectedItem = ((HandbookItem)tag);
            outState.putParcelable(STATE_KEY_SELECTED_ITEM, selectedItem);
        }
        outState.putInt(STATE_KEY_PARENT_ID, parentId);
        outState.putString(STATE_KEY_SEARCH_TEXT, searchText);
        if (items != null) {
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            outState.putParcelableArrayList(STATE_KEY_ITEMS, new ArrayList<HandbookItem>(items));
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Intent extras are applied first and saved state second, so after a rotation the saved
        // values win over the intent.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            parentId = intent.getIntExtra(HandbookFragment.ARGUMENT_PARENT_ID, -1);
            searchText = intent.getStringExtra(HandbookFragment.ARGUMENT_SEARCH_TEXT);
            if (searchText != null) {
                // Putting the search text back in the box also makes the clear icon show once
                // UpdateIsTyping runs.
                editText.setText(searchText);
            }
        }
        if (savedInstanceState != null) {
            selectedHandbookItem = savedInstanceState.getParcelable(STATE_KEY_SELECTED_ITEM);
            parentId = savedInstanceState.getInt(STATE_KEY_PARENT_ID);
            searchText = savedInstanceState.getString(STATE_KEY_SEARCH_TEXT);
            items = savedInstanceState.getParcelableArrayList(STATE_KEY_ITEMS);
        }

        // Example: with no extras and no saved state, parentId is -1 and searchText is null, so
        // parentId becomes 0 and the top level loads. Any child page or search page instead
        // disables the drawer toggle, which relies on the activity being a MainActivity.
        if (parentId == -1 && (searchText == null || searchText.isEmpty()))
            parentId = 0;
        else
            ((MainActivity) getActivity()).setDisplayDrawerToggleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the icon back in line with whatever text the box holds after restore.
        UpdateIsTyping(true);

        // The language code is recorded before loading so the next resume compares against the
        // language that was used for this load.
        if (items == null || languageChanged()) {
            usedLanguageCode = LanguageHelper.getCurrentLanguageCode();
            if (searchText == null || searchText.isEmpty())
                RefreshParent();
            else
                ExecuteSearch();
        } else {
            updateListView();
        }
    }

    private void ExecuteSearch() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                // Runs off the UI thread and stores its result straight into the shared items
                // field. onPostExecute then reads that field on the UI thread.
                items = contentStrategy.searchHandbookItems(searchText);
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                if (items == null) {
                    ToastHelper.ShowToastDownloadFailed();
                }
                // The list is redrawn even after a failure, which leaves it empty rather than
                // showing stale rows.
                updateListView();
            }
        }.execute();
    }

    private void RefreshParent() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                // parentId is 0 for the top level or the id passed by a tapped entry.
                items = contentStrategy.getChildren(parentId);
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                if (items == null) {
                    ToastHelper.ShowToastDownloadFailed();
                }
                updateListView();
            }
        }.execute();
    }

    private void updateListView() {
        LinearLayout listView = (LinearLayout) view.findViewById(R.id.handbook_list_list);
        // Clears the old rows first so the layout matches items exactly. When items is null the
        // list stays empty, and there is no scroll reset and no keyboard hiding.
        listView.removeAllViews();
        if (items != null) {
            for (HandbookItem item : items) {
                AddHandbookItem(listView, item);
            }
            ListUpdated();
        }
    }

    private void ListUpdated() {
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.handbook_list_scroll_view);
        // After each fill the view scrolls back to the top and the soft keyboard is hidden.
        scrollView.scrollTo(0, 0);
        AndroidHelper.HideKeyboard(view);
    }

    private void AddHandbookItem(LinearLayout listView, HandbookItem item) {
        // Create a view to display the item, based on the handbook list item layout.
        View itemView = inflater.inflate(R.layout.handbook_list_item, null);

        TextView textView = (TextView) itemView.findViewById(R.id.text_item_title);
        textView.setText(item.Title);

        // getResources needs the fragment to be attached, so rows built while it is detached get
        // no arrow.
        if (isAdded()) {
            // Set arrow image on right side of text view.
            Drawable drawable = getResources().getDrawable(R.drawable.handbook_list_arrow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }

        // The tag lets the click handler and onSaveInstanceState get the item back from the view.
        itemView.setTag(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectionIndicator.SetSelectedView(v);
                final HandbookItem item = (HandbookItem) v.getTag();
                selectedHandbookItem = item;
                // Entries with child pages open a new main page on the handbook tab, whose
                // fragment reads ARGUMENT_PARENT_ID in onViewStateRestored. Leaf entries open the
                // detail activity with the item id.
                if (item.HasChildPages) {
                    Intent intent = IntentHelper.mainPage(MainActivity.HandbookTabIndex);
                    intent.putExtra(ARGUMENT_PARENT_ID, item.Id);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(IcdAppApplication.getAppContext(), HandbookDetailActivity.class);
                    intent.putExtra(HandbookDetailActivity.Id, item.Id);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Relies on HandbookItem.equals to match the restored selection, because the items may be
        // new instances after a reload.
        if (item.equals(selectedHandbookItem))
            selectionIndicator.SetSelectedView(itemView);

        // Add the view to the layout.
        listView.addView(itemView);
    }

    private void executeSearchIntent() {
        String text = editText.getText().toString();
        // The box is emptied before the new page starts. Submitting empty text passes an empty
        // search, and the new page then treats it as the top level (parentId 0) and calls
        // RefreshParent.
        editText.setText("");
        Intent intent = IntentHelper.mainPage(MainActivity.HandbookTabIndex);
        intent.putExtra(ARGUMENT_SEARCH_TEXT, text);
        getActivity().startActivity(intent);
    }
}
