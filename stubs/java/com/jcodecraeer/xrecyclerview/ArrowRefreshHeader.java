/*
 * Stand-in for XRecyclerView's pull-to-refresh header (the library is not served here). Its
 * layout (xrv_header) keeps the content gv (arrow gu, progress gw, status im) at the bottom of a
 * container whose height is how far the header is open. States: 0 pull down, 1 release to
 * refresh, 2 refreshing (the header rests open at refreshingHeight), 3 done (it closes shortly
 * after and goes back to 0).
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    private static final int[] STATE_TEXTS = {R.string.xrv_pull_to_refresh,
            R.string.xrv_release_to_refresh, R.string.xrv_refreshing, R.string.xrv_refresh_done};

    /** How far the header opens while refreshing: the content's height. */
    protected int refreshingHeight;
    private final View container;
    private final View arrowView;
    private final View progressView;
    private final TextView statusView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeAfterDone = new Runnable() {
        @Override
        public void run() {
            smoothScrollTo(0);
        }
    };
    private ValueAnimator animator;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = LayoutInflater.from(context).inflate(R.layout.xrv_header, this, false);
        addView(container);
        arrowView = findViewById(R.id.gu);
        progressView = findViewById(R.id.gw);
        statusView = findViewById(R.id.im);
        refreshingHeight = findViewById(R.id.gv).getLayoutParams().height;
    }

    public void setState(int state) {
        arrowView.setVisibility(state < STATE_REFRESHING ? VISIBLE : GONE);
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        progressView.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        statusView.setText(STATE_TEXTS[state]);
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    /** Follows a drag by delta pixels while the header is open or being pulled down. */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > refreshingHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Ends a drag; true when it starts a refresh (the header was pulled past its height). */
    boolean releaseAction() {
        if (state == STATE_RELEASE_TO_REFRESH) {
            startRefresh();
            return true;
        }
        smoothScrollTo(state == STATE_REFRESHING ? refreshingHeight : 0);
        return false;
    }

    void startRefresh() {
        handler.removeCallbacks(closeAfterDone);
        setState(STATE_REFRESHING);
        smoothScrollTo(refreshingHeight);
    }

    /** Shows the done state for half a second, then closes. */
    public void refreshComplete() {
        setState(STATE_DONE);
        handler.removeCallbacks(closeAfterDone);
        handler.postDelayed(closeAfterDone, 500);
    }

    void destroy() {
        handler.removeCallbacks(closeAfterDone);
        if (animator != null) {
            animator.cancel();
        }
    }

    private void smoothScrollTo(final int height) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (height == 0 && state == STATE_DONE) {
                    setState(STATE_NORMAL);
                }
            }
        });
        animator.start();
    }
}
