/*
 * Wraps an ad SDK. A lazily created singleton answers queries about configured ads, starts network
 * ad loads, compares ad entities and reports impression and click events to the app's API. Static
 * initAds sets up the SDK once per process: it loads two data configs and installs a delegate for
 * image loading, device id and user agent. It needs App.onCreate to have set the App instance,
 * because it reads the user locale. Impression events gather in pendingEvents and go out in one
 * batch once ten are queued or flushAdEvents runs, while sendAdClick posts a single event at once.
 * Only ad types 2, 3 and 8 are handled; any other type builds no event and matches nothing.
 */
package news.buzznews.bn.ads;

import common.util.log.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fineclouds.fineadsdk.AdType2Helper;
import com.fineclouds.fineadsdk.AdType3Helper;
import com.fineclouds.fineadsdk.AdType8Helper;
import com.fineclouds.fineadsdk.FineADLoader;
import com.fineclouds.fineadsdk.FineAdConfig;
import com.fineclouds.fineadsdk.callback.AdDelegate;
import com.fineclouds.fineadsdk.callback.NetAdLoaderListener;
import com.fineclouds.fineadsdk.entities.FineADInfoListVo;
import com.fineclouds.fineadsdk.entities.FineADInfoVo;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdInfo;
import com.fineclouds.fineadsdk.entities.FineAdInfoAdvanced;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.bn.App;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.data.network.bean.ServerResponse;
import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.datasource.local.DeviceInfoHelper;
import news.buzznews.bn.util.SystemUtil;

public class AdManager {

    private static AdManager instance;
    /**
     * A static flag, so initAds does its setup at most once per process. It is set only after
     * setup, so a call made when ads cannot load leaves it false and a later call can try again.
     */
    private static boolean initialized = false;
    private Context appContext;
    private FineAdConfig adConfig;
    /**
     * Events waiting to be sent. A flush replaces this list instead of clearing it, so the list
     * handed to postAdEventList gets no later additions.
     */
    private List<FineADInfoVo> pendingEvents = new ArrayList<>();

    private AdManager(Context context) {
        // Keeps the application context, so the singleton does not hold an activity.
        this.appContext = context.getApplicationContext();
        adConfig = FineAdConfig.getInstance(appContext);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static void initAds(final Context context) {
        Logger.debug("FA initDataConfig:" + initialized);

        // The whole setup is skipped when SystemUtil.canLoadAds returns false for this context.
        if (!initialized && SystemUtil.canLoadAds(context)) {
            FineAdConfig.getInstance(context).initDataConfig(context,
                "http://ad-apis.adportal.example/Ads/", SystemUtil.getUserAgent(), AdConfig.DATA_CONFIG, 101);

            // The second config call adds the user locale, which is why App.getInstance must
            // already be set.
            final String locale= App.getInstance().getUserLocale();
            FineAdConfig.getInstance(context).initDataConfig(context,
                "http://ad-apis.adportal.example/Ads/", SystemUtil.getUserAgent(), AdConfig.LOCALE_DATA_CONFIG, locale, 101);

            FineAdConfig.setAdDelegate(new AdDelegate() {
                @Override
                public void loadImage(ImageView imageView, String imageUrl) {
                    // GIF URLs load as animated GIFs kept in the disk cache in both source and
                    // transformed form. Other URLs load as bitmaps with Glide's default caching.
                    if (isGifUrl(imageUrl, false)) {
                        Glide.with(context).asGif().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).load(imageUrl).into(imageView);
                    } else {
                        Glide.with(context).asBitmap().load(imageUrl).into(imageView);
                    }
                }

                @Override
                public String getDeviceId(Context context) {
                    return DeviceInfoHelper.getDeviceId(context);
                }

                @Override
                public String getUserAgent(Context context) {
                    return SystemUtil.getUserAgent();
                }

                @Override
                public String getBaseUrl() {
                    return "http://ad-apis.adportal.example/Ads/";
                }

                @Override
                public String getExtra(Context context) {
                    return "";
                }
            });
            initialized = true;
        }
    }

    public boolean hasAd(String adId) {
        // Returns false for a null or empty id without asking the config. Otherwise it is true
        // only when the config has advanced info for the id.
        return !TextUtils.isEmpty(adId) && adConfig.getAdInfoAdvanced(adId) != null;
    }

    public int getSdkType(String adId) {
        FineAdInfo fineAdInfo = FineADLoader.getAdInfo(adConfig, adId);
        // -1000 is returned when the loader finds no info for the id.
        int sdkType = -1000;
        if (fineAdInfo != null) sdkType = fineAdInfo.sdkType;
        return sdkType;
    }

    public boolean loadNetAd(String adId, NetAdLoaderListener netAdLoaderListener) {
        Logger.debug("loadNetAD adId:" + adId + ", adShowTimes:");

        // A new loader is made on each call, and its boolean result is passed straight back.
        FineADLoader fineADLoader = new FineADLoader(appContext, adId, 0, netAdLoaderListener);
        return fineADLoader.loadAd();
    }

    public boolean loadNetAds(String adId, int adShowTimes, NetAdLoaderListener netAdLoaderListener) {
        Logger.debug("loadNetADs adId:" + adId + ", adShowTimes:");

        FineADLoader fineADLoader = new FineADLoader(appContext, adId, 0, netAdLoaderListener, adShowTimes);
        return fineADLoader.loadAds();
    }

    /**
     * Decides by the text after the last dot, compared without regard to case: "a/b.GIF" gives
     * true and "a/b.jpg" gives false. With no dot, or a dot only at index 0, defaultValue is
     * returned. Query text is kept, so "x.gif?s=1" gives false.
     */
    public static boolean isGifUrl(String gifUrl, boolean defaultValue) {
        int lastPoint = gifUrl.lastIndexOf(".");
        if (lastPoint < 1)
            return defaultValue;
        String ext = gifUrl.substring(lastPoint);
        return ext.toLowerCase().equals(".gif");
    }

    public int getShowType(String adId) {
        FineAdInfoAdvanced fineAdInfoAdvanced = adConfig.getAdInfoAdvanced(adId);
        // -100 is returned when there is no advanced info for the id.
        int showType = -100;
        if (fineAdInfoAdvanced != null) showType = fineAdInfoAdvanced.showType;
        return showType;
    }

    /**
     * Builds one event with the click flag and posts it at once instead of queueing it.
     * Unsupported ad types build null, and nothing is sent.
     */
    public void sendAdClick(final FineAdEntity adEntity, final boolean isClick) {
        Logger.info("sendAdEvent, click:" + isClick);
        FineADInfoVo adInfoVo = buildAdInfoVo(adEntity, isClick);
        if (adInfoVo != null) {
            postAdInfo(adInfoVo);
        }
    }

    /**
     * Returns the first entry of the same type that the type's helper reports as the same ad, or
     * null. Entries of other types, or of types other than 2, 3 and 8, never match.
     */
    public FineAdEntity findSameAdEntity(FineAdEntity adEntity, List<FineAdEntity> ads) {
        for (FineAdEntity fineAdEntity : ads) {
            int adType = fineAdEntity.adType;
            if (adType == adEntity.adType) {
                if (adType == 8) {
                    if (AdType8Helper.isSameAd(fineAdEntity, adEntity)) {
                        Logger.verbose("findSameFineAdEntity, " + fineAdEntity);
                        return fineAdEntity;
                    }
                } else if (adType == 3) {
                    if (AdType3Helper.isSameAd(fineAdEntity, adEntity)) {
                        Logger.verbose("findSameFineAdEntity, " + fineAdEntity);
                        return fineAdEntity;
                    }
                } else if (adType == 2) {
                    if (AdType2Helper.isSameAd(fineAdEntity, adEntity)) {
                        Logger.verbose("findSameFineAdEntity, " + fineAdEntity);
                        return fineAdEntity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends the whole list in one request with the current user id, subscribing on the io
     * scheduler. The response and any error are only logged; failed events are neither retried nor
     * queued again.
     */
    public void postAdEventList(List<FineADInfoVo> adInfoVos) {
        String userId = UserManager.getInstance().getUserId();
        Logger.info("doSendAdEventList, userId:" + userId + ", size:" + adInfoVos.size());
        DataManager.getApiService().postAdInfoList(new FineADInfoListVo(adInfoVos, userId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ServerResponse>() {
                @Override
                public void accept(ServerResponse serverResponse) throws Exception {
                    Logger.info("postADInfoList onNext, serverResponse:" + serverResponse);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("postADInfoList, onError:" + throwable.getLocalizedMessage());
                }
            });
    }

    /**
     * Uses the same per-type comparison as findSameAdEntity but for one pair, passing the ad to be
     * seen to the helper first.
     */
    public boolean isSameAd(FineAdEntity seenAd, FineAdEntity toSee) {
        int adType = toSee.adType;
        if (adType == seenAd.adType) {
            if (adType == 8) {
                if (AdType8Helper.isSameAd(toSee, seenAd)) {
                    Logger.verbose("findSameFineAdEntity, " + toSee);
                    return true;
                }
            } else if (adType == 3) {
                if (AdType3Helper.isSameAd(toSee, seenAd)) {
                    Logger.verbose("findSameFineAdEntity, " + toSee);
                    return true;
                }
            } else if (adType == 2) {
                if (AdType2Helper.isSameAd(toSee, seenAd)) {
                    Logger.verbose("findSameFineAdEntity, " + toSee);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for any ad type other than 2, 3 and 8.
     */
    public FineADInfoVo buildAdInfoVo(FineAdEntity currentAdEntity, boolean isClick) {
        FineADInfoVo adInfoVo = null;
        int adType = currentAdEntity.adType;
        if (adType == 8) {
            adInfoVo = AdType8Helper.buildInfoVo(isClick, currentAdEntity);
        } else if (adType == 3) {
            adInfoVo = AdType3Helper.buildInfoVo(isClick, currentAdEntity);
        } else if (adType == 2) {
            adInfoVo = AdType2Helper.buildInfoVo(isClick, currentAdEntity);
        }
        return adInfoVo;
    }

    /**
     * Entities without an event id are skipped; updateAdClick later finds queued events by that
     * id. Duplicates are not checked, so the same entity passed twice queues two events. The size
     * check runs once after the loop, so with 8 pending and 5 new, all 13 are sent in one batch.
     */
    public void cacheAdEvents(List<FineAdEntity> adEntities) {
        for (FineAdEntity adEntity : adEntities) {
            String eventId = adEntity.eventId;
            if (TextUtils.isEmpty(eventId)) {
                continue;
            }
            FineADInfoVo adInfoVo = buildAdInfoVo(adEntity, false);
            if (adInfoVo != null) {
                pendingEvents.add(adInfoVo);
            }
        }
        if (pendingEvents.size() >= 10) {
            flushAdEvents();
        }
    }

    /**
     * Sets the click flag on the pending event with the same event id. If none is pending, for
     * example because a flush already sent the impression, a new event is queued. An entity
     * without an event id raises IllegalStateException.
     */
    public void updateAdClick(FineAdEntity adEntity, Boolean isClick) {
        String eventId = adEntity.eventId;
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("FineAdEntity eventId is null");
        }

        FineADInfoVo curItem = null;
        // A linear search in which the first matching event wins.
        for (FineADInfoVo item : pendingEvents) {
            if (eventId.equals(item.getEventId())) {
                curItem = item;
                break;
            }
        }

        if (curItem != null) {
            curItem.setClick(isClick);
        } else {
            FineADInfoVo adInfoVo = buildAdInfoVo(adEntity, isClick);
            if (adInfoVo != null) {
                pendingEvents.add(adInfoVo);
                // Flushes once ten events are pending, the same threshold cacheAdEvents uses.
                if (pendingEvents.size() >= 10) {
                    flushAdEvents();
                }
            }
        }
    }

    public void flushAdEvents() {
        // An empty queue sends no request.
        if (pendingEvents.size() == 0) {
            return;
        }
        // send the pending list and start collecting into a new one
        postAdEventList(pendingEvents);
        pendingEvents = new ArrayList<>();
    }

    /**
     * Sends the pending ad events; the main screen calls it when it goes away or home is pressed.
     */
    public void release() {
        flushAdEvents();
    }

    public void postAdInfo(FineADInfoVo clickADInfoVo) {
        Logger.info("sendAdEvent, " + clickADInfoVo);
        // A null event is logged and ignored.
        if (clickADInfoVo == null) {
            Logger.info("sendAdEvent getADInfoVo null! ");
            return;
        }

        String userId = UserManager.getInstance().getUserId();
        Logger.info("sendAdEvent, userId:" + userId + ", info:" + clickADInfoVo);

        // The single event goes into a one-element list because the API request takes a list.
        List<FineADInfoVo> adInfoVos = new ArrayList<>();
        adInfoVos.add(clickADInfoVo);

        DataManager.getApiService().postAdInfoList(new FineADInfoListVo(adInfoVos, userId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ServerResponse>() {
                @Override
                public void accept(ServerResponse serverResponse) throws Exception {
                    Logger.info("postADInfo onNext, serverResponse:" + serverResponse);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("postADInfo, onError:" + throwable.getLocalizedMessage());
                }
            });
    }
}
