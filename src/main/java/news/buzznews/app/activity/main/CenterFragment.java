/*
 * Shows a web page whose URL is picked by login state and an event-page flag, and reloads it when
 * the fragment resumes after at least ten minutes paused. setUpUrl can also be called with true to
 * reload immediately after that state changes.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.os.Bundle;

import androidx.annotation.Nullable;

import news.buzznews.bn.cpt.web.WebChromeClientFragment;
import news.buzznews.bn.config.UserManager;

public class CenterFragment extends WebChromeClientFragment {

    //After 10 minutes of background, auto-refresh
    private static final int MAX_REFRESH_INTERVAL = 10 * 60 * 1000;

    /**
     * 0 means no pause is pending; onPause stamps the time and each resume check resets it.
     */
    private long pauseTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpUrl(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.debug("onPause");
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug("onResume");
        if (pauseTime > 0) {
            // For example, a pause at 0 ms and a resume at 600000 ms gives exactly
            // MAX_REFRESH_INTERVAL, which reloads; a resume at 599999 ms does not.
            if (System.currentTimeMillis() - pauseTime >= MAX_REFRESH_INTERVAL) {
                //大于10分钟，刷新一下
                Logger.debug("onResume, refresh because timeout");
                reloadWebPage();
            }
            pauseTime = 0;
        }
    }

    /**
     * The events page is chosen only when the user is logged in and the event page is enabled;
     * both other cases set the same empty URL.
     */
    public void setUpUrl(boolean refresh) {
        if (UserManager.getInstance().isLoggedIn()) {
            if (UserManager.getInstance().isEventPageEnabled()) {
                setWebUrl("https://www.news-portal.example/events");
            } else {
                setWebUrl("");
            }
        } else {
            setWebUrl("");
        }
        if (refresh) {
            reloadWebPage();
        }
    }

}
