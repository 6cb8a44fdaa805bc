package news.buzznews.bn.device;

import common.util.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import news.buzznews.bn.App;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.datasource.local.DeviceInfoHelper;
import news.buzznews.bn.device.entity.AppEnvCheckItems;
import news.buzznews.bn.device.entity.AppEnvVo;
import news.buzznews.bn.device.entity.AppVersionInfo;
import news.buzznews.bn.device.entity.GaidVary;
import news.buzznews.bn.util.PrefsHelper;

/**
 * Process-wide device check with the backend. trackDevice (trackMotivateDevice for a motivate
 * user) reads the advertising id into App.setGaid, fetches the check items, hands their media
 * domains to App.updateDomainRouter and their app version to the listeners (and keeps it for
 * AppUpdateChecker), then posts the device report the items ask for. A gaid that differs from the
 * one stored is posted as a GaidVary and told to the listeners with onUpdateGaid. Listeners hear
 * on the main thread.
 *
 * It also notes the activities entered: when the check items ask for it (checkSecondEnter),
 * entering an activity a second time checks the device again, as a motivate device while a
 * motivate user is logged in.
 */
public class ActivityTracker {

    /**
     * Called on the main thread. Because the list is copy-on-write, a listener may add or remove
     * listeners during a callback.
     */
    public interface DeviceListener {
        void onUpdateGaid();

        void onAppVersionInfoUpdate(AppVersionInfo appVersionInfo);
    }

    /**
     * This file is shared with the push token and the language type, so keys here must stay
     * distinct from theirs.
     */
    private static final String PREFS = "app_prefs";
    private static final String KEY_GAID = "gaid";

    private static ActivityTracker instance;

    private final Context appContext;
    private final Gson gson = new Gson();
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a class name to whether it was entered. An entry stays true until setActivityState
     * clears it, so every later entry counts as a second one.
     */
    private final Map<String, Boolean> activityStates = new HashMap<>();
    /**
     * Together with UserManager's motivate flag, this decides which kind of check a second entry
     * makes.
     */
    private boolean loggedIn;
    /**
     * Null until the first check items arrive; until then no second-enter check runs.
     */
    private AppEnvCheckItems checkItems;

    private ActivityTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Sets up the instance for the application. Until a check reads it again, App's gaid is the
     * one stored by the last check.
     */
    public static synchronized void init(App app) {
        // Replaces any instance that getInstance made earlier, dropping its listeners and entered
        // activities.
        instance = new ActivityTracker(app);
        app.setGaid(PrefsHelper.getString(app, PREFS, KEY_GAID, null));
    }

    /**
     * Makes the instance if init has not run. Only the application context is kept, never the
     * activity.
     */
    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context);
        }
        return instance;
    }

    public static void track(Activity activity) {
        ActivityTracker tracker = getInstance(activity);
        // Keyed by class, so two instances of the same activity count as the same entry.
        String name = activity.getClass().getCanonicalName();
        // The first entry only marks the activity. A check runs on a later entry, and only once
        // check items have arrived and ask for it.
        if (Boolean.TRUE.equals(tracker.activityStates.get(name)) && tracker.checkItems != null
                && tracker.checkItems.isCheckSecondEnter()) {
            Logger.info("track, second enter: " + name);
            if (tracker.loggedIn && UserManager.getInstance().isMotivateUser()) {
                tracker.trackMotivateDevice(activity);
            } else {
                tracker.trackDevice(activity);
            }
        }
        // Marked after the test, so the first entry never checks.
        tracker.setActivityState(name, true);
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addListener(DeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Marks the activity (by class name) as entered or not. */
    public void setActivityState(String activityName, boolean entered) {
        activityStates.put(activityName, entered);
    }

    /** The app version of the last check items; null before any. */
    public AppVersionInfo getAppVersionInfo() {
        return checkItems == null ? null : checkItems.getAppVersionInfo();
    }

    /**
     * The context argument is not read; the check always uses the application context.
     */
    public void trackDevice(Context context) {
        check(false);
    }

    public void trackMotivateDevice(Context context) {
        check(true);
    }

    private void check(final boolean motivate) {
        // readGaid and the fetch run on io, because reading the advertising id blocks. The items
        // are handled on the main thread, where listeners expect them. The report is built and
        // posted back on io, since it queries the package manager for each listed app. Any failure
        // only logs, and then no report is posted.
        Observable.fromCallable(this::readGaid)
                .flatMap(gaid -> DataManager.getApiService().getAppEnvCheckItems())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onCheckItems)
                .observeOn(Schedulers.io())
                .flatMap(items -> DataManager.getApiService().postAppEnv(buildAppEnv(items), motivate))
                .subscribe(serverResponse -> Logger.info("postAppEnv onNext, serverResponse:" + serverResponse),
                        throwable -> Logger.info("trackDevice, onError:" + throwable.getLocalizedMessage()));
    }

    private String readGaid() {
        // Blocking call; check runs it off the main thread.
        final String gaid = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
        // Set before the comparison, so App has the fresh id even when it is unchanged.
        App.getInstance().setGaid(gaid);
        String stored = PrefsHelper.getString(appContext, PREFS, KEY_GAID, null);
        // A null stored value (no check has stored one yet) counts as a change, so that first read
        // always posts a GaidVary.
        if (!gaid.equals(stored)) {
            Logger.info("readGaid, changed from " + stored + " to " + gaid);
            // Stored before the post, so a failed post is not repeated by a later check: the id
            // then matches.
            PrefsHelper.putString(appContext, PREFS, KEY_GAID, gaid);
            // The outcome is only logged; a failure here does not stop the check.
            DataManager.getApiService().postGaidVary(new GaidVary(stored, gaid, DeviceInfoHelper.getDeviceId(appContext)))
                    .subscribe(serverResponse -> Logger.info("postGaidVary onNext, serverResponse:" + serverResponse),
                            throwable -> Logger.info("postGaidVary, onError:" + throwable.getLocalizedMessage()));
            // Posted to the main thread, since readGaid runs on io.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                for (DeviceListener listener : listeners) {
                    listener.onUpdateGaid();
                }
            });
        }
        return gaid;
    }

    private void onCheckItems(AppEnvCheckItems items) {
        Logger.info("onCheckItems, " + items);
        // Kept for track's second-enter test and for getAppVersionInfo.
        checkItems = items;
        // Done before the listeners hear, so they already see the new domains.
        App.getInstance().updateDomainRouter(items.getMediaDomains());
        for (DeviceListener listener : listeners) {
            listener.onAppVersionInfoUpdate(items.getAppVersionInfo());
        }
    }

    private AppEnvVo buildAppEnv(AppEnvCheckItems items) {
        TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // With no active network, the type is sent as -1.
        NetworkInfo network = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // An app cloner runs the app with a data folder of its own, which does not name the package.
        String filesDir = appContext.getFilesDir().getPath();
        boolean parallel = !filesDir.contains(appContext.getPackageName());
        // The suspicious and root lists are reported only as whether any one of them is installed.
        // The popular and watched lists go out app by app, as JSON.
        return new AppEnvVo(appContext.getPackageName(), !installedApps(items.getSuspiciousAppsText()).isEmpty(),
                !installedApps(items.getRootAppsText()).isEmpty(), DeviceInfoHelper.getDeviceId(appContext),
                App.getInstance().getGaid(), telephony.getSimCountryIso(), network == null ? -1 : network.getType(),
                checkApps(items.getPopularAppsText()), checkApps(items.getWatchedAppsText()),
                Build.VERSION.RELEASE, Build.MODEL, parallel ? 1 : 0, parallel ? filesDir : "");
    }

    /** The installed ones of the comma-separated package names. */
    private List<String> installedApps(String packageNames) {
        List<String> installed = new ArrayList<>();
        // Null or empty text gives an empty list.
        if (!TextUtils.isEmpty(packageNames)) {
            // Names are trimmed, so spaces after the commas are allowed.
            for (String name : packageNames.split(",")) {
                try {
                    // NameNotFoundException means the package is not installed or not visible to
                    // this app; either counts as not installed.
                    appContext.getPackageManager().getPackageInfo(name.trim(), 0);
                    installed.add(name.trim());
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        return installed;
    }

    /** Each of the comma-separated package names and whether it is installed, as JSON. */
    private String checkApps(String packageNames) {
        // Each package is looked up once here; the loop below only matches names against this
        // result. For example, "a, b" with only b installed gives two AppInfo entries, a not
        // installed and b installed.
        List<String> installed = installedApps(packageNames);
        List<AppEnvVo.AppInfo> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(packageNames)) {
            for (String name : packageNames.split(",")) {
                AppEnvVo.AppInfo app = new AppEnvVo.AppInfo(name.trim());
                app.setInstalled(installed.contains(name.trim()));
                apps.add(app);
            }
        }
        // Null or empty text gives "[]".
        return gson.toJson(apps);
    }
}
