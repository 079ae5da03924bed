/*
 * Fragment that adds a share item to the options menu. Tapping it starts the intent built by
 * IntentHelper.GetShareIntent from the text last passed to SetShareText.
 */
package com.tortemex.controls;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tortemex.R;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.IntentHelper;

public class ShareableFragment extends Fragment {
    private String textToShare;

    public ShareableFragment(){
        super();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        MenuItem menuItem = GuiHelper.AddMenuItem(menu, R.id.menu_item_share, "share_button");
        menuItem.setIcon(android.R.drawable.ic_menu_share);

        // setShowAsAction exists only from Honeycomb on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ShowMenuItemAsAction(menuItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void ShowMenuItemAsAction(MenuItem menuItem) {
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_item_share:
                // Uses whatever text was set when the item is tapped, which may still be null if
                // SetShareText was never called.
                startActivity(IntentHelper.GetShareIntent(textToShare));
                result = true;
                break;

            default:
                // Any other item is left to the base class to handle.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void SetShareText(String textToShare){
        this.textToShare = textToShare;
    }
    protected String GetShareText(){
        return textToShare;
    }
}
