/*
 * Connects a web page's JavaScript to native features: reward video and interstitial ads,
 * screen-capture locking, back-navigation control, install checks, APK download and install, app
 * launching and analytics events. Screen-capture changes, banner removal and the lucky-task
 * loading dialog are posted to mHandler as message codes 2002, 2005 and 2006, and doHandleMessage
 * runs them. A lucky task runs doApplyLuckyTaskByAdIds, then LuckyTaskHelper.load, then
 * checkLuckyTask (sends the loaded ads to the server), then doShowLuckyTask (shows the ad the
 * server picked in a dialog). showLuckyTaskTryAgain and showLuckyTaskError are the fallbacks. The
 * flags stopLuckyTask, isLuckyTaskClick and luckyTaskAdEventId and the two dialog fields carry
 * state between these steps and the ad click and dismiss callbacks.
 */
package news.buzznews.bn.cpt.web;

import common.util.log.Logger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.fineclouds.fineadsdk.entities.FineADInfoVo;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;
import com.fineclouds.fineadsdk.listener.FineAdListener;
import com.fineclouds.fineadsdk.listener.FineRewardAdListener;
import com.fineclouds.fineadsdk.ui.ImageAdDialogFragment;
import com.fineclouds.fineadsdk.ui.NativeBannerDialogFragment;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.base.BaseActivity;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.ui.dialog.UpdateDialog;
import news.buzznews.bn.data.network.bean.LuckyTask;
import news.buzznews.bn.data.network.bean.LuckyTaskVo;
import news.buzznews.bn.data.network.bean.RewardAdInfoVo;
import news.buzznews.bn.data.network.bean.ServerResponse;
import news.buzznews.bn.download.DownloadHelper;
import news.buzznews.bn.firebase.FirebaseTracker;
import news.buzznews.bn.glide.ImageLoader;
import news.buzznews.bn.util.AppInitializer;
import news.buzznews.bn.util.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web fragment that exposes ads, downloads and lucky tasks to the page's JavaScript.
 */
public class WebChromeClientFragment extends WebViewClientFragment {
    /**
     * Set by loadRewardVideo's success callback and used by showRewardVideo; a load with mustLoad
     * clears its cache and drops it first.
     */
    private MTGRewardVideoHandler adMTGRewardVideoHandler;
    /**
     * Becomes true when showRewardVideo starts playback and false on an ad click or load error;
     * the page reads it through isRewardVideoPlay.
     */
    private boolean rewardVideoPlay = false;
    /**
     * Holds either an InterstitialAd or an MTGInterstitialVideoHandler, so it is typed Object and
     * every user branches with instanceof.
     */
    private Object adSplashHandler;
    private boolean isSplashShow = false;
    /**
     * Loader for the current lucky-task round; released and nulled when the round ends in
     * doShowLuckyTask, showLuckyTaskError, showLuckyTaskTryAgain or onDestroy.
     */
    private LuckyTaskHelper luckyTaskHelper;
    /**
     * Event id of the ad shown in the lucky-task dialog. onAdDismiss compares it with the
     * dismissed ad, and onAdClick reports a click task only while it is null.
     */
    private String luckyTaskAdEventId;
    /**
     * Cancel mark for the round. It is set when the loading dialog is dismissed, on
     * cancelLuckyTask and when an error or try-again dialog opens; checkLuckyTask and
     * doShowLuckyTask abort once on it and reset it.
     */
    private boolean stopLuckyTask = false;
    /**
     * True after the lucky-task ad is clicked; onAdDismiss reloads the page only when this is set
     * and the event ids match.
     */
    private boolean clickLuckyTask = false;
    /**
     * Counts try-again dialogs. doShowLuckyTask offers another try only while it is below 2, so
     * from the third bad server reply on the error dialog shows.
     */
    private int luckyTaskFailCount = 0;
    /**
     * Armed by doShowLuckyTask for a click task with no offer; the next onAdClick while
     * luckyTaskAdEventId is null reports that ad and disarms it.
     */
    private boolean isLuckyTaskClick = false;
    /**
     * The loading dialog; its dismiss listener nulls this field and sets stopLuckyTask.
     */
    private Dialog luckyTaskDialog;
    /**
     * Mirrors the last FLAG_SECURE choice and is reported to the page as "1" or "0".
     */
    private boolean canScreenCapture = true;
    /**
     * The error or try-again dialog on screen. While it is non-null, neither method opens a second
     * one.
     */
    private Dialog luckyTaskErrorDialog;
    /**
     * When false, a back press is first offered to the page's own onBackPressed() script.
     */
    private boolean canBack = true;


    /**
     * Starts a fresh round: a new helper loads the ads, per-round flags are cleared, and message
     * 2006 shows the loading dialog on the UI thread. errorRetry decides what a load error does.
     * For example, with adIds "a", retryAdIds "b" and errorRetry true, an error calls
     * showLuckyTaskTryAgain("b", "a", money), whose button then calls this method with "b", "a"
     * and errorRetry false, so the swap happens only once.
     */
    private void doApplyLuckyTaskByAdIds(final String adIds, final String retryAdIds, final int money, final boolean errorRetry) {
        Logger.info("showLuckyTask, adIds:" + adIds + ", retryAdIds:" + retryAdIds + ", errorRetry:" + errorRetry);
        luckyTaskHelper = new LuckyTaskHelper();
        luckyTaskHelper.load(adIds, money, new FineAdListener() {
            @Override
            public void onFineAdClick(FineAdEntity adEntity) {
                Logger.info("onFineAdClick showLuckyTask");
                // Stamps the clicked entity with the round's id so that onAdDismiss can match it
                // against luckyTaskAdEventId and reload the page.
                adEntity.adEventId = luckyTaskAdEventId;
                WebChromeClientFragment.this.onAdClick(adEntity);
                clickLuckyTask = true;
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
                Logger.info("onFineAdLoadError, showLuckyTask error! errorRetry:" + errorRetry);
                if(errorRetry){
                    showLuckyTaskTryAgain(retryAdIds, adIds, money );
                } else {
                    showLuckyTaskError();
                }
            }

            // This flow only reacts to the list form of the success callback.
            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {

            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                Logger.info("onFineAdLoadSuccess");
                // The whole loaded list goes to checkLuckyTask, which builds the request that asks
                // the server to pick the offer.
                checkLuckyTask(adIds, retryAdIds, money, fineAdEntities);
            }

        });

        // Clears what an earlier round left behind, so a stale cancel, event id or click mark does
        // not leak into this one; the old error dialog reference is dropped without being
        // dismissed.
        clickLuckyTask = false;
        stopLuckyTask = false;
        luckyTaskAdEventId = null;
        luckyTaskErrorDialog = null;
        isLuckyTaskClick = false;
        // Removing before sending keeps at most one loading message queued.
        mHandler.removeMessages(2006);
        mHandler.sendEmptyMessage(2006);
    }

    /**
     * Releases each MTGBannerView child before removeAllViews; a failing release is logged and
     * does not stop the others.
     */
    private void doRemoveBanner() {
        if (mAdContainer != null){
            Logger.info("doRemoveBanner, size:" + mAdContainer.getChildCount());
            for (int i = 0; i < mAdContainer.getChildCount(); i++) {
                View view = mAdContainer.getChildAt(i);
                if(view instanceof MTGBannerView){
                    try {
                        ((MTGBannerView)view).release();
                        Logger.info("removeBanner release");
                    } catch (Exception ex){
                        Logger.info("removeBanner error! " + ex.getLocalizedMessage());
                    }
                }
            }
            mAdContainer.removeAllViews();
        }
    }


    /**
     * The URL is stored in the arguments under "content_url".
     */
    public static WebChromeClientFragment getIns(String url) {
        WebChromeClientFragment fragment = new WebChromeClientFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument form, but also passes adId through setAdId, which is kept outside
     * the arguments Bundle.
     */
    public static WebChromeClientFragment getIns(String url, String adId) {
        WebChromeClientFragment fragment = new WebChromeClientFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content_url", url);
        fragment.setArguments(bundle);
        fragment.setAdId(adId);
        return fragment;
    }

    /**
     * Reports a finished reward interstitial to the server. The verify code is LanguageUtil.digest
     * of "accountId_packageName_placementID", sent with the placement, package and rewardType.
     */
    private void postRewardInterstitialComplete(String placementID, int rewardType) {
        Logger.info("onRewardedVideoCompleted, placementID:" + placementID);
        String accountId = UserManager.getInstance().getAccountId();
        // Without a context or a signed-in account nothing is sent.
        if (getContext() == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        // Ids over 50 characters keep only their last 49; a 60-character id becomes substring(11),
        // for example.
        if (placementID.length() > 50) {
            placementID = placementID.substring(placementID.length() - 49);
        }

        String packageName = getContext().getPackageName();
        String verifyCode;
        // If the digest algorithm is missing, the report is skipped rather than sent unverified.
        try {
            verifyCode = LanguageUtil.digest(accountId + '_' + packageName + '_' + placementID);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }
        RewardAdInfoVo rewardAdInfoVo = new RewardAdInfoVo(verifyCode, placementID, packageName, rewardType);

        Logger.verbose("postRewardInterstitialComplete: " + rewardAdInfoVo + ", accountId:" + accountId);
        // The server reply and any error are only logged.
        App.getInstance().getDataBuzzNews().postRewardAdInfo(rewardAdInfoVo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServerResponse>() {
            @Override
            public void accept(ServerResponse serverResponse) throws Exception {
                Logger.info("postRewardInterstitialComplete onNext, serverResponse:" + serverResponse);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("postRewardInterstitialComplete, onError:" + throwable.getLocalizedMessage());
            }
        });
    }

    // "1" lets the screen be captured; anything else keeps it from being captured (FLAG_SECURE).
    private void updateScreenCapture(String isCapture) {
        Logger.debug("updateScreenCapture: " + isCapture);
        // An empty value or a missing window leaves both the flag and canScreenCapture unchanged.
        if(TextUtils.isEmpty(isCapture) || getActivity() == null || getActivity().getWindow() == null){
            Logger.debug("updateScreenCapture null");
            return;
        }

        Logger.debug("updateScreenCapture: ");
        boolean canCapture = "1".equals(isCapture);
        if (canCapture) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Records the choice so the page's canScreenCapture call reports what the window now
        // enforces.
        setCanScreenCaptureStatus(canCapture);
    }

    /**
     * Frees the cached splash ad with the call its type needs, then always nulls the field so
     * showRewardSplash cannot reuse it.
     */
    private void releaseSplashAd(){
        if(adSplashHandler != null) {
            if(adSplashHandler instanceof MTGInterstitialVideoHandler) {
                ((MTGInterstitialVideoHandler) adSplashHandler).clearVideoCache();
            } else if(adSplashHandler instanceof InterstitialAd) {
                ((InterstitialAd) adSplashHandler).destroy();
            }
        }
        adSplashHandler = null;
    }

    /**
     * After the base handling, an armed click task with no lucky-task dialog in progress reports
     * the clicked ad once through postLuckyClickTask. isLuckyTaskClick is cleared before the post,
     * so later clicks are not reported.
     */
    @Override
    public void onAdClick(FineAdEntity fineAdEntity) {
        super.onAdClick(fineAdEntity);
        Logger.verbose("onAdClick, adEventId:" + fineAdEntity.adEventId + ", isLuckyTaskClick:" + isLuckyTaskClick + ", " + luckyTaskAdEventId);
        if(isLuckyTaskClick && luckyTaskAdEventId == null ){
            FineADInfoVo ad = App.getInstance().getAdManager().buildAdInfoVo(fineAdEntity, false);
            LuckyTaskVo.LuckyItemInfo luckyItemInfo = new LuckyTaskVo.LuckyItemInfo(ad.getId(), ad.getPackageName(),
                    ad.getAdvertiserName(), ad.getAdHeadline(), ad.getSource());
            isLuckyTaskClick = false;
            Logger.verbose("onAdClick, postLuckyClickTask: " + luckyItemInfo);
            App.getInstance().getDataBuzzNews().postLuckyClickTask(luckyItemInfo)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServerResponse>() {
                @Override
                public void accept(ServerResponse serverResponse) throws Exception {
                    Logger.info("postLuckyClickTask onNext, serverResponse:" + serverResponse);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("postLuckyClickTask, onError:" + throwable.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Acts only when both ids are non-empty. The page reloads only if the lucky-task ad was
     * clicked and this dismiss is for that same ad; either way the round's click state is cleared,
     * so a later dismiss cannot reload.
     */
    @Override
    public void onAdDismiss(FineAdEntity fineAdEntity) {
        String adEventId = fineAdEntity.adEventId;
        Logger.verbose("onAdDismiss, " + adEventId);
        if(!TextUtils.isEmpty(luckyTaskAdEventId) && !TextUtils.isEmpty(adEventId)){
            if(clickLuckyTask && luckyTaskAdEventId.equals(adEventId)) {
                reloadWebPage();
            }
            clickLuckyTask = false;
            luckyTaskAdEventId = null;
        }
    }

    /**
     * Pending screen-capture, banner and loading messages are removed so none run after
     * destruction; cancelLuckyTask dismisses the loading dialog and marks the round stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adMTGRewardVideoHandler != null) {
            adMTGRewardVideoHandler = null;
        }
        releaseSplashAd();
        mHandler.removeMessages(2002);
        mHandler.removeMessages(2005);
        mHandler.removeMessages(2006);
        cancelLuckyTask();
        if (luckyTaskErrorDialog != null) {
            luckyTaskErrorDialog.dismiss();
        }
        if (luckyTaskHelper != null) {
            luckyTaskHelper.release();
            luckyTaskHelper = null;
        }
    }

    /**
     * Routes the fragment's own message codes to UI-thread work and hands all other codes to the
     * base class.
     */
    @Override
    void doHandleMessage(int what, Object msgData) {
        if (what == 2002) {
            updateScreenCapture((String) msgData);

        } else if(what == 2005){
            doRemoveBanner();

        } else if(what == 2006){
            showLuckyTaskLoading();

        } else {
            super.doHandleMessage(what, msgData);
        }
    }

    /**
     * Only records the state; the window flag itself is changed by updateScreenCapture.
     */
    public void setCanScreenCaptureStatus(boolean canScreenCapture) {
        this.canScreenCapture = canScreenCapture;
        Logger.debug("setCanScreenCaptureStatus: " + canScreenCapture);
    }

    //------------------------JavascriptInterface methods ---------------------------------

    @JavascriptInterface
    public void setScreenCapture(String canStr) {
        // Runs on the script's thread, so the window change is posted to mHandler instead of done
        // here.
        Logger.debug("setScreenCapture: " + canStr);
        if(TextUtils.isEmpty(canStr)){
            return;
        }
        //send to UI Thread
        mHandler.removeMessages(2002);
        // Together with the removal above, several calls within 100 ms apply only the last value.
        Message message = new Message();
        message.what = 2002;
        message.obj = canStr;
        mHandler.sendMessageDelayed(message, 100);
    }

    @JavascriptInterface
    public String canScreenCapture() {
        Logger.debug("canScreenCapture: " + canScreenCapture);
        // Returns the same "1"/"0" form that setScreenCapture accepts.
        return canScreenCapture ? "1" : "0";
    }

    @JavascriptInterface
    public void canBack(boolean canBack) {
        Logger.debug("canBack " + canBack);
        this.canBack = canBack;
    }

    @Override
    public boolean onBackPressed(){
        Logger.debug("onBackPressed : canBack " + canBack);
        // The back press is consumed and the page's onBackPressed() is asked. Only a result that
        // parses as true sets canBack and repeats the activity's back press, which then goes to
        // the base behaviour.
        if(!canBack && mWebView != null) {
            mWebView.evaluateJavascript("javascript: onBackPressed()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.debug("onReceiveValue  " + value);
                    if(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value)){
                        canBack = true;
                        getActivity().onBackPressed();
                    }
                }
            });
            return true;
        }
        return super.onBackPressed();
    }

    @JavascriptInterface
    public String loginSuccessful() {
        Logger.info("loginSuccessful");
        // Only a BuzzNewsWebViewActivity host is told; the page always receives "login".
        if(getActivity() != null && getActivity() instanceof BuzzNewsWebViewActivity) {
            ((BuzzNewsWebViewActivity) getActivity()).doUserLoginSuccessful();
        }
        return "login";

    }

    /**
     * Looks up the installed version code of each package.
     *
     * @param packageNames package names to check
     * @return {app:vv,status:true,versionCode:121},{app:vv,status:false,versionCode:0}
     */
    @JavascriptInterface
    public String checkInstall(String[] packageNames) {
        JSONArray jsonArray = new JSONArray();
        String app;
        int versionCode;
        try {
            for (int i=0; i<packageNames.length; i++) {
                app = packageNames[i];
                // A version code of 0 or less counts as not installed, so "status" is false for
                // it.
                versionCode = LanguageUtil.getVersionCode(getContext(), app);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", app);
                jsonObject.put("status", versionCode > 0);
                jsonObject.put("versionCode", versionCode);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("checkInstall: " + jsonArray.toString());
        return jsonArray.toString();
    }

    @JavascriptInterface
    public void applyLuckyTaskByAdIds(final String adIds, final int money) {
        // Both id lists are the same and errorRetry is false, so a load error goes straight to the
        // error dialog.
        doApplyLuckyTaskByAdIds(adIds, adIds, money, false);
    }

    @JavascriptInterface
    public void applyLuckyTaskByAdIdsNew(final String adIds, final String retryAdIds, final int money) {
        // A try-again with swapped ids is offered only when retryAdIds is non-empty and differs
        // from adIds.
        doApplyLuckyTaskByAdIds(adIds, retryAdIds, money, !TextUtils.isEmpty(retryAdIds) && !retryAdIds.equals(adIds));
    }

    @JavascriptInterface
    public boolean isRewardSplashShow() {
        // Stays true after a splash show until an ad click or load error resets it.
        Logger.info("isRewardSplashShow, Show:" + isSplashShow);
        return isSplashShow;
    }

    @JavascriptInterface
    public boolean isRewardVideoPlay() {
        Logger.info("isRewardVideoPlay,  play:" + rewardVideoPlay);
        return rewardVideoPlay;
    }

    /**
     * 加载Reward Video广告
     */
    @JavascriptInterface
    public void loadRewardVideo(String adId, boolean mustLoad) {
        Logger.info("loadRewardVideo,  adId:" + adId);
        if (TextUtils.isEmpty(adId) || !isAdded()) {
            return;
        }
        // mustLoad clears the old cache and drops the handler, so showRewardVideo returns false
        // until the new load succeeds.
        if (mustLoad && adMTGRewardVideoHandler != null){
            Logger.info("loadRewardVideo,  clearVideoCache");
            adMTGRewardVideoHandler.clearVideoCache();
            adMTGRewardVideoHandler = null;
        }
        App.getInstance().getAdManager().loadNetAd(adId, new FineAdListener() {
            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {
                Logger.info("onFineAdClick");
                rewardVideoPlay = false;
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
                Logger.info("onFineAdLoadError:" + adError);
                rewardVideoPlay = false;
            }

            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
                Logger.debug("onFineAdLoadSuccess" + fineAdEntity);
                // The handler replaces any earlier one; showRewardVideo later checks isReady on
                // it.
                adMTGRewardVideoHandler = (MTGRewardVideoHandler) fineAdEntity.adHandler;
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                Logger.debug("onFineAdLoadSuccess " + fineAdEntities);
            }

        });
        // The request event is logged on every call that passes the guards, before the load result
        // is known.
        traceEvent("V_REQUEST_N", adId);
    }

    @JavascriptInterface
    public boolean showRewardVideo(String accountId, String adId) {
        Logger.info("showRewardVideo,  adId:" + adId + ", accountId: " + accountId);
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(accountId)|| !isAdded()) {
            return false;
        } else {
            // Plays only when a handler is cached and ready; otherwise the page gets false and
            // nothing is shown.
            if ((adMTGRewardVideoHandler != null) && adMTGRewardVideoHandler.isReady()) {
                adMTGRewardVideoHandler.show("1", accountId);
                traceEvent("V_Play_S", adId);
                rewardVideoPlay = true;
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void loadRewardSplash(String adId, boolean mustLoad) {
        Logger.info("loadRewardSplash,  adId:" + adId);
        if (TextUtils.isEmpty(adId) || !isAdded()) {
            return;
        }
        // mustLoad releases the cached splash ad first, so a failed reload leaves nothing to show.
        if (mustLoad) {
            releaseSplashAd();
        }

        App.getInstance().getAdManager().loadNetAd(adId, new FineRewardAdListener() {
            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {
                Logger.info("onFineAdClick");
                isSplashShow = false;
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
                Logger.info("onFineAdLoadError:" + adError);
                isSplashShow = false;
            }

            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
                Logger.debug("onFineAdLoadSuccess" + fineAdEntity);
                Object loadObject = fineAdEntity.adObject;
                // An InterstitialAd in adObject is preferred; otherwise adHandler is kept if it is
                // an MTGInterstitialVideoHandler. If neither matches, the previous splash ad stays
                // in place.
                if(loadObject != null && loadObject instanceof InterstitialAd){
                        // InterstitialAd. Save this to make sure the complete callback is delivered.
                        adSplashHandler = loadObject;
                } else {
                        // MTGInterstitialVideoHandler
                        loadObject = fineAdEntity.adHandler;
                        if(loadObject != null && loadObject instanceof MTGInterstitialVideoHandler){
                            adSplashHandler = loadObject;
                        }
                }
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                Logger.debug("onFineAdLoadSuccess " + fineAdEntities);
            }

            @Override
            public void onInterstitialDisplayed() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onInterstitialDismissed() {
                Logger.info("onInterstitialDismissed");
                // Make sure the complete callback is delivered
                if (adSplashHandler != null && adSplashHandler instanceof InterstitialAd) {
                    postRewardInterstitialComplete(((InterstitialAd) adSplashHandler).getPlacementId(), 2);
                }
            }

        });
    }

    /**
     * 显示Reward Splash
     * @return
     */
    @JavascriptInterface
    public boolean showRewardSplash(String accountId, String adId) {
        Logger.info("showRewardSplash,  adId:" + adId + ", accountId: " + accountId);
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(accountId) || !isAdded()) {
            return false;
        } else {
            // Shows whichever cached type is loaded and marks isSplashShow; a missing or unready
            // ad returns false.
            if (adSplashHandler != null) {
                if (adSplashHandler instanceof InterstitialAd) {
                    InterstitialAd interstitialAd = (InterstitialAd) adSplashHandler;
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        isSplashShow = true;
                        return true;
                    }
                } else if (adSplashHandler instanceof MTGInterstitialVideoHandler) {
                    MTGInterstitialVideoHandler interstitialVideoHandler = (MTGInterstitialVideoHandler) adSplashHandler;
                    if (interstitialVideoHandler.isReady()) {
                        interstitialVideoHandler.show();
                        isSplashShow = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 显示App更新信息
     *
     * @return
     */
    @JavascriptInterface
    public boolean updateApp(String content, boolean verify) {
        // Without an existing local APK no dialog opens and the page gets false.
        String localApkPath = App.getInstance().getLocalApkPath();
        if (TextUtils.isEmpty(localApkPath) || !new File(localApkPath).exists() ) {
            return false;
        }
        Dialog dialog = new UpdateDialog(getContext(), content, localApkPath);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // With verify, dismissing the update dialog in any way finishes the host activity.
                if(verify) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
        return true;
    }

    @JavascriptInterface
    public String getGaid() {
        // The page receives an empty string rather than null when no GAID is known.
        String gaid = App.getInstance().getGaid();
        if(!TextUtils.isEmpty(gaid)){
            Logger.debug("getGaid " + gaid);
            return gaid;
        }
        Logger.debug("getGaid ");
        return "";
    }

    @JavascriptInterface
    public void openUrlByBroswer(String url){
        Logger.debug("openUrlByBroswer :" + url);
        // An empty URL is ignored; any other is opened with a browsable VIEW intent.
        if(!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        }
    }

    @JavascriptInterface
    public boolean isShareToWhatsAppSuccess(){
        // Without a BaseActivity host the answer is false.
        if(getActivity() != null && getActivity() instanceof BaseActivity){
            boolean isShareToWhatsAppSuccess = ((BaseActivity)getActivity()).isShareToWhatsAppSuccess();
            Logger.debug("isShareToWhatsAppSuccess, " + isShareToWhatsAppSuccess);
            return isShareToWhatsAppSuccess;
        }
        Logger.debug("isShareToWhatsAppSuccess 2, false");
        return false;
    }

    @JavascriptInterface
    public void setUserCoinUpdate() {
        Logger.info("setUserCoinUpdate");
        // Leaves result code -100 on the host activity for whoever started it.
        if (getActivity() != null) {
            getActivity().setResult(-100);
        }
    }

    @JavascriptInterface
    public boolean preDownload(String downloadUrl, String saveName, boolean forceReDownload){
        Logger.verbose("preDownload, saveName:" + saveName + ", url:" + downloadUrl);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        // True means the file is already there; otherwise a background download starts and false
        // is returned.
        boolean exists = downloadHelper.isDownloaded(downloadUrl, saveName);
        if (exists) {
            return true;
        }
        downloadHelper.startPreDownload(downloadUrl, saveName, forceReDownload);
        traceEvent("APK_PRE_Download", saveName);
        return false;
    }

    @JavascriptInterface
    public void removeDownload(String downloadUrl, String saveName) {
        Logger.verbose("removeDownload, saveName:" + saveName);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        // Removal goes by URL only; saveName is just logged.
        downloadHelper.remove(downloadUrl);
    }

    @JavascriptInterface
    public boolean isDownload(String downloadUrl, String saveName) {
        Logger.verbose("isDownload, saveName:" + saveName + ", url:" + downloadUrl);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        return downloadHelper.isDownloaded(downloadUrl, saveName);
    }

    /**
     * 1.下载
     * 2.安装
     * @param downloadUrl 下载地址
     * @param saveName 文件名称
     * @return 是否已启动安装
     */
    @JavascriptInterface
    public boolean installOffer(String downloadUrl, String saveName, boolean forceReDownload) {
        Logger.verbose("installOffer, saveName:" + saveName + ", isWifiRequired:" + forceReDownload + ", url:" + downloadUrl);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        boolean exists = downloadHelper.isDownloaded(downloadUrl, saveName);
        // Returns true only when the file exists and the install starts. A missing file starts a
        // download with a toast and returns false, so the page must call again after it finishes.
        if (exists) {
            boolean success = AppInitializer.installApk(getContext(), downloadHelper.getDownloadFile(saveName));
            if (success) {
                traceEvent("APK_Install", saveName);
                return true;
            }
        } else {
            downloadHelper.startDownload(downloadUrl, saveName, forceReDownload);
            Toast.makeText(getContext(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            traceEvent("APK_SYS_Download", saveName);
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean launchOffer(String packageName, String deeplink) {
        boolean success = false;

        // The deeplink is tried first, and VIEW intents get new-task flags. If it is missing or
        // fails to start, the package's launch intent is tried.
        if (!TextUtils.isEmpty(deeplink)) {
            Intent intent = AppInitializer.getIntentFromUrl(deeplink);
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Logger.verbose("launchOffer intent: " + intent);
            if (intent != null) {
                success = AppInitializer.startIntent(this, intent);
            }
        }

        if (!success) {
            Intent intent = LanguageUtil.getLaunchIntent(getContext(), packageName);
            Logger.verbose("launchOffer pkgName, get intent: " + intent);
            if (intent != null) {
                success = AppInitializer.startIntent(this, intent);
            }
        }
        Logger.debug("launchOffer, launchResult:" + success);
        return success;
    }

    @JavascriptInterface
    public void traceEvent(String eventName, String eventData) {
        Logger.debug("traceEvent " + eventName + " " + eventData);
        // Empty eventData logs the event with no parameter bundle.
        if(!TextUtils.isEmpty(eventData)) {
            Bundle bundle = new Bundle();
            bundle.putString("event_data", eventData);
            FirebaseTracker.logEvent(getContext(), eventName, bundle);
        } else {
            FirebaseTracker.logEvent(getContext(), eventName, null);
        }
    }

    @JavascriptInterface
    public void cancelLuckyTask() {
        // Dismissing the loading dialog also sets stopLuckyTask through its listener; setting it
        // here covers the case with no dialog.
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
        }
        stopLuckyTask = true;
    }

    /**
     * Handles the server's choice for the round. A usable reply shows the chosen ad in a dialog or
     * arms a click task, then the helper is released.
     */
    void doShowLuckyTask(String adIds, String retryAdIds, int money, LuckyTask luckyTask, Map<FineADInfoVo, FineAdEntity> adMap) {
        if(!isAdded() || getActivity() == null || getActivity().isDestroyed()){
            return;
        }

        // A null reply, or one with no offer that is not a click task, counts as a failure. The
        // first two failures offer a try-again, because luckyTaskFailCount is 0 and then 1; later
        // ones show the error dialog.
        if(luckyTask == null || (luckyTask.luckyOffer == null && !luckyTask.getClickTask())){
            Logger.info("doShowLuckyTask, luckyOffer bad! luckyTaskFailCount:" + luckyTaskFailCount + ", " + luckyTask);
            if(luckyTaskFailCount < 2 ) {
                showLuckyTaskTryAgain(adIds, retryAdIds, money);
            } else {
                showLuckyTaskError();
            }
            return;
        }
        // The cancel check comes after the failure check, so a bad reply still shows its dialog
        // even when the user cancelled.
        if(stopLuckyTask){
            Logger.info("doShowLuckyTask, cancel by user");
            stopLuckyTask = false;
            return;
        }
        Logger.info("doShowLuckyTask, luckyOffer:" + luckyTask.luckyOffer
                + " clickCoins:" + luckyTask.clickCoins + ", money:" + luckyTask.money);

        if(luckyTask.luckyOffer != null){
            FineAdEntity fineAdEntity = null;
            String dialogTitle = getString(R.string.lucky_task_title, luckyTask.money);
            String dialogContent = getString(R.string.lucky_task_tip, luckyTask.money);
            isLuckyTaskClick = false;

            // The offer is matched against the ads sent in checkLuckyTask with equals, to find the
            // loaded entity it refers to.
            Iterator<Map.Entry<FineADInfoVo, FineAdEntity>> iterator = adMap.entrySet().iterator();
            FineADInfoVo taskAd;
            while(iterator.hasNext()){
                Map.Entry<FineADInfoVo, FineAdEntity> next = iterator.next();
                taskAd = next.getKey();
                if(luckyTask.luckyOffer.equals(taskAd)){
                    fineAdEntity = next.getValue();
                    break;
                }
            }

            // An offer that matches none of the loaded ads ends the round with the error dialog.
            if(fineAdEntity == null){
                Logger.info("doShowLuckyTask, not fineAdEntity");
                showLuckyTaskError();
                return;
            }

            if(luckyTaskDialog != null){
                luckyTaskDialog.dismiss();
                luckyTaskDialog = null;
            }

            int adType = fineAdEntity.adType;
            // Saving the shown ad's id lets onAdDismiss recognise this ad and reload the page
            // after it is clicked.
            luckyTaskAdEventId = fineAdEntity.adEventId;
            isLuckyTaskClick = false;
            // adType 1 gets the image dialog; every other type gets the native banner dialog.
            if(adType == 1){
                ImageAdDialogFragment.getLuckTaskInstance(fineAdEntity, dialogTitle, dialogContent,
                        this).show(getFragmentManager(), "ads");
            } else {
                NativeBannerDialogFragment.getLuckTaskInstance(fineAdEntity, dialogTitle, dialogContent,
                        this).show(getFragmentManager(), "ads");
            }
        } else {
            // A click task with no offer: the loading closes and the next ad tapped is its click.
            cancelLuckyTask();
            isLuckyTaskClick = true;
        }

        // Clears the cancel mark and frees the loader, since the round is over.
        stopLuckyTask = false;
        if(luckyTaskHelper != null) {
            luckyTaskHelper.release();
            luckyTaskHelper = null;
        }
    }

    /**
     * Turns the loaded ads into a server request. Each entity gets a fresh UUID event id, and
     * entities that buildAdInfoVo cannot describe are skipped. The adMap kept here lets
     * doShowLuckyTask find the entity for the server's choice.
     */
    void checkLuckyTask(final String adIds, final String retryAdIds, int money, List<FineAdEntity> fineAdEntities) {
        if(!isAdded() || getActivity() == null || getActivity().isDestroyed()){
            return;
        }
        FineADInfoVo taskAd;
        Logger.info("checkLuckyTask, adId:" + adIds);
        FineAdEntity fineAdEntity;
        List<LuckyTaskVo.LuckyItemInfo> task = new ArrayList<>();
        Map<FineADInfoVo, FineAdEntity> adMap = new HashMap<>();
        LuckyTaskVo.LuckyItemInfo adInfo;
        for(int i=0; i< fineAdEntities.size(); i++){
            fineAdEntity = fineAdEntities.get(i);
            fineAdEntity.adEventId = UUID.randomUUID().toString();
            taskAd = App.getInstance().getAdManager().buildAdInfoVo(fineAdEntity, false);
            if(taskAd != null){
                adMap.put(taskAd, fineAdEntity);
                adInfo = new LuckyTaskVo.LuckyItemInfo(taskAd.getId(), taskAd.getPackageName(),
                        taskAd.getAdvertiserName(), taskAd.getAdHeadline(),
                        taskAd.getSource());
                task.add(adInfo);
            }
        }

        // If no loaded ad could be described, the error dialog shows without asking the server.
        if(task.size() == 0){
            showLuckyTaskError();
            return;
        }

        // A cancel during loading ends the round here, before the server request, and resets the
        // mark.
        if(stopLuckyTask){
            Logger.info("doShowLuckyTask, cancel by user");
            stopLuckyTask = false;
            return;
        }

        LuckyTaskVo luckyTaskVo = new LuckyTaskVo(task);
        App.getInstance().getDataBuzzNews().postLuckyTask(luckyTaskVo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LuckyTask>() {
            @Override
            public void accept(LuckyTask luckyTask) throws Exception {
                Logger.info("postLuckyTask onNext, serverResponse:" + luckyTask);
                doShowLuckyTask(adIds, retryAdIds, money, luckyTask, adMap);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("postLuckyTask, onError:" + throwable.getLocalizedMessage());
                // A failed server call goes straight to the error dialog; no try-again is offered.
                showLuckyTaskError();
            }
        });
    }

    /**
     * Shows the failure dialog and ends the round: the loading message and dialog are removed, and
     * stopLuckyTask is set so a late server reply is ignored. Nothing happens once the activity is
     * gone or finishing.
     */
    void showLuckyTaskError(){
        Logger.info("showLuckyTaskError");
        if(getContext() == null || getActivity() == null
                || getActivity().isDestroyed() || getActivity().isFinishing()){
            Logger.info("showLuckyTaskError bad activity!");
            return;
        }

        // Drops a still-queued loading message so it cannot open after the error dialog.
        mHandler.removeMessages(2006);

        if(luckyTaskDialog != null){
            luckyTaskDialog.dismiss();
            luckyTaskDialog = null;
        }

        // Only one error or try-again dialog shows at a time; a second failure keeps the first.
        if(luckyTaskErrorDialog != null){
            return;
        }

        String dialogContent = getString(R.string.lucky_task_fail);

        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip);
        ((TextView)dialog.findViewById(R.id.dialog_content)).setText(dialogContent);
        dialog.findViewById(R.id.dialog_action).setBackgroundResource(R.drawable.button_action_download);
        // The button clears the cancel mark, so the next round starts clean; any other dismiss
        // leaves stopLuckyTask set.
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            dialog.dismiss();
            luckyTaskErrorDialog = null;
            stopLuckyTask = false;
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                luckyTaskErrorDialog = null;
            }
        });
        dialog.show();
        luckyTaskErrorDialog = dialog;

        stopLuckyTask = true;
        luckyTaskAdEventId = null;
        isLuckyTaskClick = false;
        if(luckyTaskHelper != null) {
            luckyTaskHelper.release();
            luckyTaskHelper = null;
        }
    }

    /**
     * Offers a retry with the given ids and counts the attempt in luckyTaskFailCount. Unlike
     * showLuckyTaskError, it does not check that the activity is still alive.
     */
    void showLuckyTaskTryAgain(final String adIds, final String retryAdIds, final int money){
        Logger.info("showLuckyTaskTryAgain, luckyTaskFailCount:" + luckyTaskFailCount);
        if(luckyTaskDialog != null){
            luckyTaskDialog.dismiss();
            luckyTaskDialog = null;
        }

        if(luckyTaskErrorDialog != null){
            return;
        }

        if(luckyTaskHelper != null) {
            luckyTaskHelper.release();
            luckyTaskHelper = null;
        }

        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_luck_money);
        ((TextView)dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.lucky_task_title2));
        // Retrying starts a new round with errorRetry false, so a load error in that round goes to
        // the error dialog.
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            dialog.dismiss();
            luckyTaskErrorDialog = null;
            stopLuckyTask = false;
            doApplyLuckyTaskByAdIds(adIds, retryAdIds, money, false);
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                luckyTaskErrorDialog = null;
            }
        });
        dialog.show();
        luckyTaskErrorDialog = dialog;
        // The round is marked stopped while the dialog is open, so a pending reply from the failed
        // round is ignored.
        stopLuckyTask = true;
        luckyTaskAdEventId = null;
        luckyTaskFailCount++;
    }

    /**
     * Replaces any loading dialog with a new one. Dismissing the new dialog cancels the round
     * through stopLuckyTask.
     */
    void showLuckyTaskLoading(){
        Logger.info("showLuckyTaskLoading");
        if (luckyTaskDialog != null) {
            // The old dialog's listener is detached first, so replacing it neither cancels the new
            // round nor nulls the new field.
            luckyTaskDialog.setOnDismissListener(null);
            luckyTaskDialog.dismiss();
        }
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_loading);
        ImageLoader.load(getContext(), dialog.findViewById(R.id.dialog_loading), R.drawable.bn_lucky_load);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                luckyTaskDialog = null;
                stopLuckyTask = true;
            }
        });
        luckyTaskDialog = dialog;
    }
}
