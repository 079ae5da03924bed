/*
 * Callback fired once per gesture when a pull passes the refresh threshold.
 */
package com.tortemex.androidExtentions.controls;

public interface OnRefreshListener {
    public void onRefresh();
}
