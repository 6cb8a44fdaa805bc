package news.buzznews.bn.cpt.web;

import common.util.log.Logger;

import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;
import com.fineclouds.fineadsdk.listener.FineAdListener;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.bn.App;

/**
 * Loads the ads of a lucky task: one ad for each of its ad ids, through AdManager. When every id
 * has answered, the listener gets the ads that came, or the last error when none came. A tap on
 * one of those ads reaches the listener's onFineAdClick, also after release; the load answers do
 * not.
 */
public class LuckyTaskHelper {

    /**
     * Collects the ads of all ids until the last one answers.
     */
    private final List<FineAdEntity> ads = new ArrayList<>();
    private FineAdListener listener;
    private FineAdError lastError;
    private int waiting;

    /** adIds: comma-separated ad ids; money: the task's reward. */
    public void load(String adIds, int money, final FineAdListener fineAdListener) {
        Logger.info("LuckyTaskHelper load, adIds:" + adIds + ", money:" + money);
        listener = fineAdListener;
        // split drops trailing empty strings: "a,b," counts two ids, and "," counts none, so no
        // answer comes and the listener is never told.
        String[] ids = adIds.split(",");
        waiting = ids.length;
        for (String adId : ids) {
            App.getInstance().getAdManager().loadNetAd(adId.trim(), new FineAdListener() {
                @Override
                public void onFineAdClick(FineAdEntity fineAdEntity) {
                    // Uses the caller's listener directly, not the field, so taps still arrive
                    // after release.
                    fineAdListener.onFineAdClick(fineAdEntity);
                }

                @Override
                public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
                    // A success and an error both count as one answer for the id.
                    ads.add(fineAdEntity);
                    answered();
                }

                @Override
                public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                    ads.addAll(fineAdEntities);
                    answered();
                }

                @Override
                public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
                    lastError = adError;
                    answered();
                }
            });
        }
    }

    private void answered() {
        // Only the last answer reports. After release the answers are still counted, but nothing
        // is reported.
        if (--waiting > 0 || listener == null) {
            return;
        }
        if (ads.isEmpty()) {
            // The entity is null because no single ad failed; lastError comes from the last id
            // that failed.
            listener.onFineAdLoadError(null, lastError);
        } else {
            listener.onFineAdLoadSuccess(ads);
        }
    }

    public void release() {
        listener = null;
    }
}
