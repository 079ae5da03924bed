/*
 * Visual stages of a pull: started, progress in pixels past the start, refreshing, finished,
 * released.
 */
package com.tortemex.androidExtentions.controls;

public interface OnRefreshVisualsListener {
    public void onOnStartDraggingForRefresh();
    public void onOnDraggingForRefreshUpdate(int dragged);
    public void onRefreshing();
    public void onRefreshed();
    public void onRefreshCancelled();
}
