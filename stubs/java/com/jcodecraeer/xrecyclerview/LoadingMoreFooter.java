/*
 * Stand-in for XRecyclerView's load-more footer (the library is not served here): while loading
 * it shows a progress and "Loading…"; when loading completes it shows the loading-done hint if
 * one was set since the last load, and otherwise nothing (it then takes no height).
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    private final ProgressBar progressBar;
    private final TextView textView;
    private String loadingDoneHint;

    public LoadingMoreFooter(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
        setState(STATE_COMPLETE);
    }

    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    /**
     * Only loading and complete exist here; XRecyclerView's footer also has a no-more state,
     * STATE_NOMORE.
     */
    public void setState(int state) {
        boolean loading = state == STATE_LOADING;
        if (loading) {
            // a hint tells how the last load ended; a new load starts without one
            loadingDoneHint = null;
        }
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(loading ? getContext().getString(R.string.xrv_loading) : loadingDoneHint);
        textView.setVisibility(loading || !TextUtils.isEmpty(loadingDoneHint) ? VISIBLE : GONE);
    }
}
