/*
 * Notified with no arguments each time EndlessScrollView's scroll position changes.
 */
package com.tortemex.androidExtentions.controls;

public interface OnScrollChangedListener {
    void onScrollChanged();
}
