package news.buzznews.bn.cpt.main;

import common.util.log.Logger;

import android.app.Activity;
import android.app.Dialog;

import java.io.File;

import news.buzznews.bn.App;
import news.buzznews.bn.device.ActivityTracker;
import news.buzznews.bn.device.entity.AppVersionInfo;
import news.buzznews.bn.download.DownloadHelper;
import news.buzznews.bn.ui.dialog.UpdateDialog;
import news.buzznews.bn.util.LanguageUtil;

/**
 * The main screen's update check against the app version that the last device check brought
 * (ActivityTracker). A newer version whose info asks for the update window is downloaded, its apk
 * path stored in App.setLocalApkPath, and the update dialog shown, once per checker.
 */
public class AppUpdateChecker {

    private Activity activity;
    private Dialog dialog;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        AppVersionInfo info = ActivityTracker.getInstance(activity).getAppVersionInfo();
        Logger.info("check, " + info);
        // The boxed fields are null when the server leaves them out.
        if (info == null || info.getLatestVersionCode() == null || !Boolean.TRUE.equals(info.isShowUpdateWindow())
                || info.getLatestVersionCode() <= LanguageUtil.getVersionCode(activity, activity.getPackageName())) {
            return;
        }
        // The file name carries the version code, so each version gets its own file: version 42
        // saves as buzznews_42.apk.
        String saveName = "buzznews_" + info.getLatestVersionCode() + ".apk";
        DownloadHelper.getInstance(activity).download(info.getDownloadUrl(), saveName, false,
                file -> showUpdate(info, file));
    }

    private void showUpdate(AppVersionInfo info, File apk) {
        // The path is stored before the checks below, so it is kept even when no dialog is shown.
        App.getInstance().setLocalApkPath(apk.getPath());
        // A released checker (activity null) shows nothing, and a dialog already made blocks a
        // second one.
        if (activity == null || activity.isFinishing() || dialog != null) {
            return;
        }
        dialog = new UpdateDialog(activity, info.getVersionDescription(), apk.getPath());
        dialog.show();
    }

    /** Closes the dialog; the checker does nothing more after it. */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A download that finishes later still stores the apk path, but shows no dialog.
        activity = null;
    }
}
