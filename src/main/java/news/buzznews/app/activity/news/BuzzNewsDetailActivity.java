/*
 * Shows one DetailFragment that pages through news cards for a tab, and treats a rightward fling
 * anywhere on screen as Back. onCreate reads the enter mode, tab and start index from the intent,
 * creates the fragment from them and adds it to the container. Every touch reaches the gesture
 * detector before normal dispatch. Back first notifies the fragment so it can set a result before
 * the activity finishes.
 */
package news.buzznews.app.activity.news;

import common.util.log.Logger;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import news.buzznews.R;
import news.buzznews.app.bean.HomeTab;
import news.buzznews.bn.base.BaseActivity;

public class BuzzNewsDetailActivity extends BaseActivity {

    GestureDetector gestureDetector;
    private DetailFragment detailFragment;
    HomeTab homeTab;
    int newsPosition;
    boolean isMotivateUser = true;
    String adIds;
    int enterMode;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The detector is null before onCreate assigns it and after onDestroy clears it, so
        // touches in those windows are only dispatched normally.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        // The detector only watches events; returning super's result keeps normal handling,
        // including card swipes in the list, unchanged.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onBackPressed() {
        if (detailFragment != null) {
            // The fragment must run first because it may call setResult, which has to happen
            // before super.onBackPressed finishes the activity.
            detailFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.a4);
        View root = findViewById(R.id.gj);
        translucentSystemBar("statusbar_bg", "navigationbar_bg");
        fitSystemWindow(root);
        paddingSystemWindow(root, true, false);
        View fragmentContainer = findViewById(R.id.ih);
        paddingSystemWindow(fragmentContainer, false, true);

        // Forced to false before the fragment is built, so the fragment is always created with
        // showReward false from here.
        isMotivateUser = false;

        enterMode = getIntent().getIntExtra("enter_mode", 0);
        homeTab = getIntent().getParcelableExtra("home_tab");
        newsPosition = getIntent().getIntExtra("index", 0);
        // With no tab, mode 0 finishes and returns before any fragment is created; any other mode
        // falls back to a tab with index 1 and category "entertainment".
        if (homeTab == null) {
            if (enterMode == 0) {
                finish();
                return;
            } else {
                homeTab = new HomeTab(1, getResources().getString(R.string.entertainment), "entertainment");
            }
        }

        adIds = getIntent().getStringExtra("ad_ids");

        detailFragment = DetailFragment.getIns(enterMode, adIds, isMotivateUser, homeTab, newsPosition);

        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                float offX = e2.getX() - e1.getX();
                float offY = e2.getY() - e1.getY();
                Logger.verbose("OnFling, offX:" + offX + ", offY:" + offY);
                // Example: offX 200, offY 20 goes back; offX 200, offY 0 does not, since offY must
                // exceed 10; offX 100 fails the 150 minimum.
                if (offX > 150 && offY > 10 && offX > offY) {
                    Logger.d("OnFling: right scroll...");
                    onBackPressed();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };


        gestureDetector = new GestureDetector(this, onGestureListener);

        getSupportFragmentManager().beginTransaction().add(R.id.ih, detailFragment).commit();
    }

    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        // Cleared so dispatchTouchEvent stops feeding events once the activity is being torn down.
        gestureDetector = null;
        super.onDestroy();
    }
}
