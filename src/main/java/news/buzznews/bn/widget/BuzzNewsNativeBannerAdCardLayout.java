package news.buzznews.bn.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;
import com.fineclouds.fineadsdk.listener.FineAdListener;
import com.fineclouds.fineadsdk.ui.NativeBannerCardLayout;

import java.util.Collections;
import java.util.List;

import news.buzznews.bn.ads.AdManager;

/**
 * The app's native banner card. Each ad it shows is an impression that AdManager batches, and a
 * click on it is sent at once; its AdStatusListener hears when an ad shows and when the card
 * hides (no fill).
 */
public class BuzzNewsNativeBannerAdCardLayout extends NativeBannerCardLayout {

    /**
     * onAdShow(true) after an ad is shown, and false after showAd(null) hides the card.
     */
    public interface AdStatusListener {
        void onAdShow(boolean show);
    }

    private AdStatusListener adStatusListener;

    public BuzzNewsNativeBannerAdCardLayout(Context context) {
        this(context, null);
    }

    public BuzzNewsNativeBannerAdCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only clicks are handled here. The card is handed its ads through showAd, so the load
        // callbacks stay empty.
        setFineAdListener(new FineAdListener() {
            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {
                AdManager.getInstance(getContext()).sendAdClick(fineAdEntity, true);
            }

            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
            }
        });
    }

    public void setAdStatusListener(AdStatusListener listener) {
        adStatusListener = listener;
    }

    /** Shows the ad; null hides the card. */
    @Override
    public void showAd(FineAdEntity ad) {
        // super runs first, so the card has changed before the impression is cached and the
        // listener hears of it.
        super.showAd(ad);
        if (ad != null) {
            // Every call with an ad caches one impression, so each step of the rotating banner
            // counts again.
            AdManager.getInstance(getContext()).cacheAdEvents(Collections.singletonList(ad));
        }
        if (adStatusListener != null) {
            // The listener hears null too, as false.
            adStatusListener.onAdShow(ad != null);
        }
    }
}
