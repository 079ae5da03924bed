/*
 * A LinearLayout that shows the visuals of a pull-to-refresh as an OnRefreshVisualsListener for
 * EndlessScrollView. During a pull it shows a drag bar whose two progress bars fill as the scroll
 * view reports progress. When the refresh fires, the drag bar is hidden and a spinner is shown
 * until onRefreshed hides it. A released pull hides the drag bar and empties it for the next
 * gesture.
 */
package com.tortemex.androidExtentions.controls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortemex.R;

public class PullToRefreshBar extends LinearLayout implements OnRefreshVisualsListener {
    private View dragView;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar refreshingSpinner;

    public PullToRefreshBar(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and looks up the child views, for both constructors.
     */
    public PullToRefreshBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById lookups below find them.
        inflater.inflate(R.layout.pull_to_refresh_bar, this, true);

        dragView = findViewById(R.id.refresh_root);
        progressBar1 = (ProgressBar) findViewById(R.id.refresh_progressBar1);
        // The maximum matches the scroll view's range, so a progress of 300 fills the bar exactly.
        progressBar1.setMax(EndlessScrollView.YNeededForRefresh);
        // Below API level Honeycomb the first bar stays hidden and only the second bar shows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            progressBar1.setVisibility(View.GONE);
        progressBar2 = (ProgressBar) findViewById(R.id.refresh_progressBar2);
        progressBar2.setMax(EndlessScrollView.YNeededForRefresh);
        refreshingSpinner = (ProgressBar) findViewById(R.id.refresh_refreshing_spinner);
    }

    @Override
    public void onOnStartDraggingForRefresh() {
        dragView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOnDraggingForRefreshUpdate(int dragged) {
        progressBar1.setProgress(dragged);
        progressBar2.setProgress(dragged);
    }

    @Override
    public void onRefreshCancelled() {
        dragView.setVisibility(View.GONE);
        // Resetting to 0 makes the next pull start from an empty bar.
        progressBar1.setProgress(0);
        progressBar2.setProgress(0);
    }

    @Override
    public void onRefreshing() {
        // The drag bar is hidden here as well as on release, since the scroll view sends
        // onRefreshCancelled after a refresh too.
        dragView.setVisibility(View.GONE);
        refreshingSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshed() {
        // Reached through EndlessScrollView.refreshFinished.
        refreshingSpinner.setVisibility(View.GONE);
    }
}
