/*
 * Application entry point that keeps a static reference to itself and starts the app's services in
 * onCreate. The order matters: the instance is stored first so that startup code can reach
 * getInstance. Data and density setup come before the user, ad and language services. Ad
 * configuration, activity tracking and language setup run only in the main process, found by
 * comparing the process name with the package name. The class also hands out shared managers,
 * holds an advertising id and an APK path set elsewhere, and builds Glide URLs with fixed request
 * headers.
 */
package news.buzznews.bn;

import common.util.log.Logger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.firebase.FirebaseApp;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import java.util.List;

import news.buzznews.bn.ads.AdManager;
import news.buzznews.bn.ads.AudienceNetworkInitializer;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.cpt.web.SonicRuntimeImpl;
import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.device.ActivityTracker;
import news.buzznews.bn.device.entity.DomainItem;
import news.buzznews.bn.download.DownloadHelper;
import news.buzznews.bn.language.LanguageManager;
import news.buzznews.bn.util.AppInitializer;
import news.buzznews.bn.util.DensityUtil;
import news.buzznews.bn.util.LanguageUtil;
import news.buzznews.bn.util.SystemUtil;

public class App extends MultiDexApplication {

    private static App app;

    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return app;
    }

    /**
     * Each accessor passes this Application as the context to the manager's own getInstance.
     */
    public DataManager getDataBuzzNews() {
        return DataManager.getInstance(this);
    }

    public AdManager getAdManager() {
        return AdManager.getInstance(this);
    }

    public DownloadHelper getDownloadHelper() {
        return DownloadHelper.getInstance(this);
    }

    /**
     * Kept only in memory; both values are set through the setters and are gone when the process
     * ends.
     */
    private String gaid;
    private String localApkPath;

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getLocalApkPath() {
        return localApkPath;
    }

    public void setLocalApkPath(String localApkPath) {
        this.localApkPath = localApkPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the initializers, because AdManager.initAds reaches getUserLocale
        // through getInstance.
        app = this;

        AppInitializer.init();

        DataManager.init(this);

        //init Firebase
        FirebaseApp.initializeApp(this);

        // init FacebookAudienceNetwork
        AudienceNetworkInitializer.initialize(this);

        //init log
        Logger.init(false,"Newslog");

        // init screen density
        DensityUtil.init(this);

        //Sonic SDK
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The guard means the engine is created only once per process.
            SonicEngine.createInstance(new SonicRuntimeImpl(this), new SonicConfig.Builder().build());
        }

        //user info
        UserManager.getInstance().init(this);

        // Only the main process runs this block; other processes of this package skip ad setup,
        // activity tracking and language setup. If getProcessName returns null, the comparison is
        // false and the block is skipped.
        if (getPackageName().equals(getProcessName(this))) {
            //init Ad config
            AdManager.initAds(this);
            ActivityTracker.init(this);

            LanguageManager.init(this);
        }

        DownloadHelper.init(this);
        // Called after the main-process block; it only acts outside the main process.
        initWebView();

        listenActivityLifecycle();
    }

    /**
     * Prefers the locale saved for the user and falls back to a default from LanguageUtil when the
     * saved one is null or empty.
     */
    public String getUserLocale() {
        String locale = UserManager.getInstance().getLocale();
        if (TextUtils.isEmpty(locale)) {
            locale = LanguageUtil.getDefaultLocale(this);
        }
        return locale;
    }

    public void updateDomainRouter(List<DomainItem> domainRouter) {
        Logger.verbose("updateDomainRouter");
    }

    /**
     * Wraps the URL with User-Agent and Referer headers so that Glide sends them with the image
     * request. A new header set is built on each call.
     */
    public GlideUrl getDefaultUrl(String url) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("User-Agent", SystemUtil.getUserAgent());
        builder.addHeader("Referer", "https://www.newsportal.example");
        LazyHeaders headers = builder.build();
        return new GlideUrl(url, headers);
    }

    @Override
    public void onTerminate() {
        DownloadHelper.getInstance(this).release();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Looks for the running process whose pid matches this one. Returns null for a null context,
     * when the system reports no running processes, or when none matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //在android 9.0上使用webview要为其设置一个独立的进程名的后缀
            String currentProcessName = getProcessName(this);
            // The main process keeps the default WebView data directory.
            if (!getPackageName().equals(currentProcessName)) {
                WebView.setDataDirectorySuffix(currentProcessName);
                Logger.info("initWebView, processName:" + currentProcessName);
            }
        }
    }

    private void listenActivityLifecycle() {
        // Only creation is acted on: each created activity is passed to ActivityTracker, and the
        // other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.track(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
