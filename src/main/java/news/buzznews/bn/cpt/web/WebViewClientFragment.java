package news.buzznews.bn.cpt.web;

import common.util.log.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.listener.AdDialogListener;
import com.fineclouds.fineadsdk.ui.NativeBannerCardLayout;

import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.base.BaseFragment;
import news.buzznews.bn.util.AppInitializer;
import news.buzznews.bn.util.LanguageUtil;

/**
 * A web page in a WebView: it loads the "content_url" argument (or the URL set later) with
 * JavaScript on and this fragment registered as the page's JavaScript interface, named
 * JS_INTERFACE, so the subclasses' @JavascriptInterface methods reach the page. The page calls
 * them on a thread of its own; what must run on the main thread goes through mHandler, which
 * hands each message to doHandleMessage.
 */
public class WebViewClientFragment extends BaseFragment implements AdDialogListener {
    /** The page reaches the bridge as window.android. */
    public static final String JS_INTERFACE = "android";

    protected WebView mWebView;
    /** Under the page: the banner of the ad id set. */
    protected ViewGroup mAdContainer;
    /**
     * The main looper makes doHandleMessage run on the main thread, whichever thread, such as the
     * page's bridge, posts the message.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        doHandleMessage(msg.what, msg.obj);
        return true;
    });

    private String webUrl;
    private String adId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, webUrl stays as setWebUrl left it.
        if (getArguments() != null) {
            webUrl = getArguments().getString("content_url");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = root.findViewById(R.id.web_view);
        mAdContainer = root.findViewById(R.id.web_ad_container);
        WebSettings settings = mWebView.getSettings();
        // The bridge needs JavaScript; DOM storage lets pages use their local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links the page follows open in this WebView, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Every public @JavascriptInterface method of this object and its subclasses becomes
        // callable from whichever page is loaded.
        mWebView.addJavascriptInterface(this, JS_INTERFACE);
        // The ad id must be set before this runs; setAdId afterwards shows no banner until the
        // view is made again.
        if (!TextUtils.isEmpty(adId)) {
            NativeBannerCardLayout banner = new NativeBannerCardLayout(getContext());
            mAdContainer.addView(banner);
            banner.setFineAdId(adId);
        }
        // A URL set before the view existed is loaded here.
        reloadWebPage();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are dropped so that calls between onDestroyView and a new view reach nothing.
        mAdContainer = null;
        if (mWebView != null) {
            // A destroyed WebView must not be used again, so the field is cleared; the null checks
            // then turn reloads and back presses into no-ops.
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** The page's URL; the view loads it when it is made, and reloadWebPage loads it again. */
    public void setWebUrl(String url) {
        Logger.debug("setWebUrl: " + url);
        webUrl = url;
    }

    /** Loads the page's URL afresh, back at its start; nothing for an empty URL or with no view. */
    public void reloadWebPage() {
        if (mWebView != null && !TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
    }

    /** The ad id whose banner shows under the page; set before the view is made. */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /** Whether the fragment took the back press: the page goes back in its history when it can. */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** The messages of mHandler that no subclass handles. */
    void doHandleMessage(int what, Object msgData) {
        // Subclasses override this for their message codes; the base only logs.
        Logger.debug("doHandleMessage, unhandled: " + what);
    }

    /**
     * Opens the app of an offer by its launch intent; whether it started. The page's bridge
     * (WebChromeClientFragment) tries the deeplink first.
     */
    public boolean launchOffer(String packageName, String deeplink) {
        // With no launch intent for the package, false is returned and nothing is started.
        Intent intent = LanguageUtil.getLaunchIntent(getContext(), packageName);
        return intent != null && AppInitializer.startIntent(this, intent);
    }

    /** An ad dialog's ad was tapped: the click is reported to the backend. */
    @Override
    public void onAdClick(FineAdEntity fineAdEntity) {
        App.getInstance().getAdManager().sendAdClick(fineAdEntity, true);
    }

    @Override
    public void onAdDismiss(FineAdEntity fineAdEntity) {
        Logger.debug("onAdDismiss, " + fineAdEntity.adEventId);
    }
}
