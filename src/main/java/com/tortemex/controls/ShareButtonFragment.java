package com.tortemex.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The share action of a detail screen, declared in its layout. The action itself is the menu item
 * of ShareableFragment; SetText sets what it shares.
 */
public class ShareButtonFragment extends ShareableFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment declared in a layout must create a view; the action lives in the action bar.
        return new View(inflater.getContext());
    }

    public void SetText(String text) {
        SetShareText(text);
    }
}
