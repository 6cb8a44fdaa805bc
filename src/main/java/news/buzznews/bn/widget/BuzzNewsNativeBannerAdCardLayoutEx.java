package news.buzznews.bn.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fineclouds.fineadsdk.callback.NetAdLoaderListener;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.bn.ads.AdConfig;
import news.buzznews.bn.ads.AdManager;

/**
 * The home screen's banner: holds a few different ads of the native banner placement and steps
 * through them, on showNext and by itself every few seconds while not paused.
 */
public class BuzzNewsNativeBannerAdCardLayoutEx extends BuzzNewsNativeBannerAdCardLayout {

    private final List<FineAdEntity> ads = new ArrayList<>();
    /**
     * One Runnable instance, so removeCallbacks matches every post made with it.
     */
    private final Runnable stepper = this::showNext;
    /**
     * Starts at -1 so the first showNext shows index 0.
     */
    private int current = -1;
    private long intervalMillis;
    private boolean paused;

    public BuzzNewsNativeBannerAdCardLayoutEx(Context context) {
        this(context, null);
    }

    public BuzzNewsNativeBannerAdCardLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads up to adCount ads and shows the first; each then shows for intervalSeconds. */
    public void init(int adCount, int intervalSeconds) {
        // 1000L makes the product a long, so a large number of seconds does not overflow int.
        // Example: 5 gives 5000.
        intervalMillis = intervalSeconds * 1000L;
        final AdManager adManager = AdManager.getInstance(getContext());
        adManager.loadNetAds(AdConfig.getNativeBannerId(), adCount, new NetAdLoaderListener() {
            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                for (FineAdEntity ad : fineAdEntities) {
                    // An ad is added only when findSameAdEntity finds no match in ads, so a later
                    // load adds only new ones.
                    if (adManager.findSameAdEntity(ad, ads) == null) {
                        ads.add(ad);
                    }
                }
                // If every returned ad was already held and ads is still empty, nothing shows and
                // no timer starts.
                showNext();
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
                // A failed load hides the card and the listener hears false.
                showAd(null);
            }
        });
    }

    /** Shows the ad after the current one (the first after the last). */
    public void showNext() {
        // Drops any pending step, so a manual showNext restarts the interval and steps never pile
        // up.
        removeCallbacks(stepper);
        if (ads.isEmpty()) {
            return;
        }
        // Wraps around. Example: with 3 ads, current 2 goes to 0.
        current = (current + 1) % ads.size();
        showAd(ads.get(current));
        if (!paused) {
            // While paused the ad still changes, but no timer is set until resume.
            postDelayed(stepper, intervalMillis);
        }
    }

    public void pause() {
        paused = true;
        removeCallbacks(stepper);
    }

    public void resume() {
        paused = false;
        // With no ads there is nothing to step; the first load's showNext starts the timer.
        if (!ads.isEmpty()) {
            // Removed first, so a resume with no pause before it does not post a second step.
            removeCallbacks(stepper);
            postDelayed(stepper, intervalMillis);
        }
    }

    /** Drops the ads and hides the card. */
    public void destroy() {
        // Stops the timer before clearing, so no pending step runs afterwards.
        removeCallbacks(stepper);
        ads.clear();
        showAd(null);
    }
}
