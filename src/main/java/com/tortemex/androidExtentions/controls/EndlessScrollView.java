/*
 * A ScrollView that adds pull-down-to-refresh detection on top of normal scrolling and passes
 * scroll changes to an optional listener. When either refresh listener is set, onTouchEvent tracks
 * a drag that begins while the view is scrolled to the top. Past 25 pixels it signals that a pull
 * has started, then reports progress, and past 325 it triggers the refresh once per gesture.
 * Release or cancel resets the state, and refreshFinished lets the owner end the refreshing
 * visuals once the work is done.
 */
package com.tortemex.androidExtentions.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EndlessScrollView extends ScrollView {
    /**
     * Public so the visuals can use it as their progress maximum; the reported progress runs from
     * 1 up to this value before the refresh fires.
     */
    public static final int YNeededForRefresh = 300;
    /**
     * Pixels the finger must move down from startY before a pull counts as started.
     */
    private static final int YNeededForStart = 25;

    private OnScrollChangedListener onScrollChangedListener = null;
    private OnRefreshListener onRefreshListener = null;
    private OnRefreshVisualsListener onRefreshVisualsListener = null;
    /**
     * True once a touch is seen while scrollY is 0; startY is only meaningful while this holds.
     */
    private boolean isScrollingDown = false;
    private boolean isStartDraggingTriggerd = false;
    /**
     * Together with isStartDraggingTriggerd, this limits each gesture to one start callback and
     * one refresh.
     */
    private boolean refreshTriggerd = false;
    private float startY = 0;

    public EndlessScrollView(Context context) {
        super(context, null);
    }
    public EndlessScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener)
    {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollChangedListener != null)
            onScrollChangedListener.onScrollChanged();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnRefreshVisualsListener(OnRefreshVisualsListener onRefreshVisualsListener) {
        this.onRefreshVisualsListener = onRefreshVisualsListener;
    }

    @Override
public boolean onTouchEvent(MotionEvent ev) {
    // Without refresh listeners the view acts as a plain ScrollView and keeps no pull state.
    if (onRefreshListener == null && onRefreshVisualsListener == null)
        return super.onTouchEvent(ev);

    float y = ev.getY();
    switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // DOWN leaves the switch and reaches the start-recording step below.
            break;
        case MotionEvent.ACTION_MOVE:
            if (isScrollingDown && !refreshTriggerd) {
                // Record the change in height
                int dragged = (int) (y - startY);
                // Start and refresh are separate branches, so one large jump past both thresholds
                // starts the pull on this event and refreshes on the next move. Example: startY
                // 100 and y 140 give dragged 40, which starts the pull; y 450 gives 350 > 325,
                // which refreshes.
                if (!isStartDraggingTriggerd && dragged > YNeededForStart) {
                    isStartDraggingTriggerd = true;
                    if (onRefreshVisualsListener != null)
                        onRefreshVisualsListener.onOnStartDraggingForRefresh();
                } else if (dragged > YNeededForStart + YNeededForRefresh) {
                    refreshTriggerd = true;
                    if (onRefreshVisualsListener != null)
                        onRefreshVisualsListener.onRefreshing();
                    if (onRefreshListener != null)
                        onRefreshListener.onRefresh();
                } else if (isStartDraggingTriggerd) {
                    // Progress is reported only after the start, so it runs from 0 up.
                    if (onRefreshVisualsListener != null)
                        onRefreshVisualsListener.onOnDraggingForRefreshUpdate(dragged - YNeededForStart);
                }
                // Consuming the move while a pull is shown keeps ScrollView from scrolling along;
                // after the refresh this block is skipped and moves go to the ScrollView again.
                if (isStartDraggingTriggerd)
                    return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // This fires on every release or cancelled gesture after a pull began, even one that
            // refreshed, so the bar hides again. The spinner is left alone.
            if (isScrollingDown && onRefreshVisualsListener != null)
                onRefreshVisualsListener.onRefreshCancelled();
            isScrollingDown = false;
            refreshTriggerd = false;
            isStartDraggingTriggerd = false;
            return super.onTouchEvent(ev);
        default:
            return super.onTouchEvent(ev);
    }

    // Remember where the drag started once the scroll view is at the top
    boolean scrollViewerIsAtTop = this.getScrollY() == 0;
    // Reached on DOWN and on moves not consumed above; only the first touch at the top sets
    // startY, so later moves are measured from it.
    if (scrollViewerIsAtTop && !isScrollingDown) {
        startY = y;
        isScrollingDown = true;
    }

    return super.onTouchEvent(ev);
}

    /**
     * Call when the refresh work completes; it only notifies the visuals, because the gesture
     * state was already reset on release.
     */
    public void refreshFinished() {
        if (onRefreshVisualsListener != null)
            onRefreshVisualsListener.onRefreshed();
    }
}
