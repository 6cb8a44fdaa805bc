/*
 * Serves as the base main-screen activity, tying together user state, ads, device tracking and app
 * update checks, and putting off most of the startup work. onCreate registers with UserManager,
 * initializes it and the news data source, hooks the home key to release the ad manager, and
 * schedules delayInit two seconds later on the main thread. delayInit resends the stored push
 * token, starts enter-app tracing, registers with ActivityTracker, checks for updates and
 * refreshes the account of a logged-in user. Later callbacks from UserManager and ActivityTracker
 * repeat parts of that work, and onDestroy undoes every registration. Subclasses call
 * setMainLayoutId to bind the card, banner and icon views.
 */
package news.buzznews.bn.cpt.main;

import static news.buzznews.bn.cpt.main.EnterAppTracer.traceEnterApp;
import common.util.log.Logger;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.fineclouds.fineadsdk.ui.FineIcon;
import com.fineclouds.fineadsdk.ui.NativeBannerCardLayout;

import java.util.concurrent.TimeUnit;

import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.ads.AdConfig;
import news.buzznews.bn.base.BaseActivity;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.config.UserStateListener;
import news.buzznews.bn.cpt.web.BuzzNewsWebViewActivity;
import news.buzznews.bn.data.network.bean.ServerResponse;
import news.buzznews.bn.data.network.bean.UserAccount;
import news.buzznews.bn.device.ActivityTracker;
import news.buzznews.bn.device.entity.AppVersionInfo;
import news.buzznews.bn.firebase.FcmTokenSender;
import news.buzznews.bn.language.LanguageManager;
import news.buzznews.bn.social.entities.ShareContent;
import news.buzznews.bn.social.entities.SocialError;
import news.buzznews.bn.user.SocialLoginInfo;
import news.buzznews.bn.util.LanguageUtil;
import news.buzznews.bn.util.PrefsHelper;

public class BaseMainActivity extends BaseActivity implements UserStateListener, ActivityTracker.DeviceListener {
    /**
     * Last locale applied from a logged-in user's profile. It is null until the first non-empty
     * one arrives, so that first locale always counts as a change.
     */
    private String locale;

    private AppUpdateChecker appUpdate;
    protected boolean hasHomeReceiver = false;
    private MainCardLayout mainCardLayout;
    /**
     * Handle to the deferred delayInit call, kept so onDestroy can cancel it if the activity
     * closes within the two seconds.
     */
    private Disposable delayedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appUpdate = new AppUpdateChecker(this);

        UserManager.getInstance().addListener(this);
        UserManager.getInstance().init(this);
        App.getInstance().getDataBuzzNews().init(false);
        // Pressing home releases the ad manager; hasHomeReceiver records the registration so
        // onDestroy unregisters only once.
        HomeKeyReceiver.register(this, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                Logger.info("homeKey");
                App.getInstance().getAdManager().release();
            }
        });
        hasHomeReceiver = true;

        // Defer the remaining setup by two seconds
        delayedStart = Observable.just("")
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        delayInit();
                    }
                });
    }

    /**
     * Normally reached only from the deferred start in onCreate. It passes false for both the
     * token check and the trace, while onSocialSuccess repeats similar steps with true after a
     * login.
     */
    public void delayInit() {
        checkFCMToken(false);
        EnterAppTracer.start(this);
        ActivityTracker.getInstance(this).addListener(this);
        ActivityTracker.getInstance(this).trackDevice(this);

        // onDestroy clears appUpdate, so it is checked before use.
        if (appUpdate != null) {
            appUpdate.check();
        }

        traceEnterApp(false);
        if (UserManager.getInstance().isLoggedIn()) {
            updateUserAccount();
        }
    }

    /**
     * Reads the token saved under "push_token" in the "app_prefs" preferences. A missing or empty
     * token sends nothing, and ignoreCheck is passed through unchanged to FcmTokenSender.
     */
    private void checkFCMToken(boolean ignoreCheck) {
        String oldToken = PrefsHelper.getString(this, "app_prefs", "push_token", "");
        if (!TextUtils.isEmpty(oldToken)) {
            FcmTokenSender.sendToken(this, oldToken, ignoreCheck);
        }
    }

    /**
     * Builds invite content and shares it through UserManager as the WhatsApp share type. Motivate
     * users get the invite text plus a bundled image. With suffix "en" the image is named
     * "share_invite_en.jpg", and with an empty suffix it is "share_invite.jpg". Other users get
     * only the plain invite text and no image.
     */
    public static void onInviteFriends(Activity activity) {
        ShareContent shareContent = new ShareContent();
        shareContent.setLink("https://www.coin-portal.example/gp/nbn/HomeInvite");
        if (UserManager.getInstance().isMotivateUser()) {
            shareContent.setText(activity.getString(R.string.invite_share_text));
            // The image is addressed as an android.resource URI made of this package's name and
            // the raw resource id.
            shareContent.setImageUri("android.resource://" + activity.getPackageName() + "/" + R.raw.buzznews_share_invite);
            String suffix = UserManager.getInstance().getInviteImageSuffix();
            if (TextUtils.isEmpty(suffix)) {
                shareContent.setImageName("share_invite.jpg");
            } else {
                shareContent.setImageName("share_invite_" + suffix + ".jpg");
            }
        } else {
            shareContent.setText(activity.getString(R.string.invite_share_text_normal));
        }
        UserManager.getInstance().share(activity, UserManager.TYPE_WHATSAPP, shareContent);
    }

    /**
     * ActivityTracker callback that repeats the enter-app trace in its non-login form.
     */
    @Override
    public void onUpdateGaid() {
        Logger.info("onUpdateGaid");
        traceEnterApp(false);
    }

    /**
     * Releases what onCreate, delayInit and setMainLayoutId took: the delayed start, the card's user
     * listener, the ad manager, the home-key receiver, the user-state and device listeners. appUpdate
     * is released without a null check, so it must still be set here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delayedStart is always set in onCreate. Disposing it after it has already fired does
        // nothing, so this runs safely in both cases.
        delayedStart.dispose();

        if (mainCardLayout != null) {
            mainCardLayout.unregisterListener();
            mainCardLayout = null;
        }

        // The ad manager is released here whether or not the home key was ever pressed.
        App.getInstance().getAdManager().release();
        if (hasHomeReceiver) {
            HomeKeyReceiver.unregister(this);
            hasHomeReceiver = false;
        }

        UserManager.getInstance().removeListener(this);
        ActivityTracker.getInstance(this).removeListener(this);

        appUpdate.release();
        appUpdate = null;
    }

    /**
     * A web-page request that comes back with result code -100 only makes the card refetch the
     * account. That result skips both super and UserManager. Every other result goes to both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.warn("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == BuzzNewsWebViewActivity.REQUEST_WEB_PAGE && resultCode == -100) {
            if (mainCardLayout != null) {
                mainCardLayout.fetchUserAccount();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks motivate or normal device tracking from the logged-in user. It then marks the tracker
     * logged in and this concrete activity class as active. Finally it resends the token, traces
     * entry and refreshes the account, all in their post-login form.
     */
    @Override
    public void onSocialSuccess(SocialLoginInfo user) {
        Logger.info("onSocialSuccess, user: " + user);
        if (user.isMotivateUser()) {
            ActivityTracker.getInstance(this).trackMotivateDevice(this);
        } else {
            ActivityTracker.getInstance(this).trackDevice(this);
        }
        ActivityTracker.getInstance(this).setLoggedIn(true);
        ActivityTracker.getInstance(this).setActivityState(this.getClass().getCanonicalName(), true);

        checkFCMToken(true);
        traceEnterApp(true);
        updateUserAccount();
    }

    @Override
    public void onAppVersionInfoUpdate(AppVersionInfo appVersionInfo) {
        if (appUpdate != null) {
            appUpdate.check();
        }
    }

    @Override
    public void onSocialError(SocialError error) {
        Logger.info("onSocialError, error: " + error);
    }

    /**
     * While logged in, a non-empty locale that differs from the last applied one is applied with
     * update=true and remembered. Every other case still calls onChangeLanguage with update=false,
     * even for an empty locale. For example, with locale null and a user locale of "hi", the call
     * uses true and locale becomes "hi"; a second "hi" then uses false.
     */
    @Override
    public void onUpdateBaseUser(SocialLoginInfo user) {
        Logger.info("onUpdateBaseUser, user:" + user);
        if (UserManager.getInstance().isLoggedIn()) {
            String newLocale = user.getLocale();
            if (!TextUtils.isEmpty(newLocale) && !newLocale.equals(locale)) {
                onChangeLanguage(newLocale, true);
                locale = newLocale;
            } else {
                onChangeLanguage(newLocale, false);
            }
        }

        // Non-motivate users with an empty user id leave the earn view as it was.
        if (user.isMotivateUser()) {
            setVisibleEarnAppView(true);
        } else if (!TextUtils.isEmpty(user.getUserId())) {
            setVisibleEarnAppView(false);
        }
    }

    /**
     * Asks the server for the new-user gift and shows a toast on success. The toast is skipped if
     * the activity is finishing or already destroyed by the time the response arrives. Errors are
     * only logged.
     */
    protected void getNewUserGift() {
        App.getInstance()
                .getDataBuzzNews()
                .postNewUserGift()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postNewUserGift onNext, serverResponse:" + serverResponse);
                        if (!isDestroyed() && !isFinishing()) {
                            Toast.makeText(BaseMainActivity.this, getString(R.string.get_coins_finish), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postNewUserGift, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Maps the locale to a language type through LanguageUtil and sets it app-wide in
     * LanguageManager.
     */
    public void onChangeLanguage(String newLocale, boolean update) {
        int type = LanguageUtil.getLanguageType(newLocale);
        LanguageManager.getInstance().setLanguageType(type);
        Logger.info("onChangeLanguage, locale:" + newLocale + ", languageType:" + type);
    }

    /**
     * Looks up each view by id. findViewById returns null for ids missing from the layout, so
     * absent ad or icon views are just skipped. mainCardLayout is stored even when null, and its
     * users check for that.
     */
    public void setMainLayoutId(int layoutId, int adLayoutId, int iconId, int largeCardId, int floatButtonId) {
        mainCardLayout = findViewById(layoutId);
        NativeBannerCardLayout adLayout = findViewById(adLayoutId);
        if (adLayout != null) {
            adLayout.setFineAdId(AdConfig.getNativeBannerId());
        }

        FineIcon icon = findViewById(iconId);
        FineIcon largeCardView = findViewById(largeCardId);
        FineIcon floatBtn = findViewById(floatButtonId);
        // The ids are chosen from the motivate status at the time of this call and are not
        // revisited here if that status changes later.
        boolean isMotivateUser = UserManager.getInstance().isMotivateUser();
        if (isMotivateUser) {
            if (icon != null) {
                icon.setCosId("9001");
            }
            if (largeCardView != null) {
                largeCardView.setCosId("9002");
            }
            if (floatBtn != null) {
                floatBtn.setCosId("9003");
            }
        } else {
            if (icon != null) {
                icon.setCosId("9011");
            }
            if (largeCardView != null) {
                largeCardView.setCosId("9012");
            }
            if (floatBtn != null) {
                floatBtn.setCosId("9013");
            }
        }
        Logger.debug("setMainLayoutId, mainCardLayout:" + mainCardLayout + ", adLayout:" + adLayout);
    }

    public void setVisibleEarnAppView(boolean visibleCard) {

    }

    /**
     * Shows the same tip dialog layout as the card's welcome dialog, but with not-logged-in text.
     * Its action button starts login and then closes the dialog.
     */
    public void showEarnLoginDialog() {
        final Dialog loginDialog = new Dialog(this, R.style.DialogTheme);
        loginDialog.setContentView(R.layout.dialog_tip_new);

        ((ImageView) loginDialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.bn_ic_coin_bg);
        ((TextView) loginDialog.findViewById(R.id.dialog_title)).setText(R.string.earning_first_title);
        TextView contentView = loginDialog.findViewById(R.id.dialog_content);
        // The content view is made visible explicitly before its text is set.
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(R.string.earning_first_not_login);

        ((TextView) loginDialog.findViewById(R.id.dialog_action)).setText(R.string.login_get);
        loginDialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            UserManager.getInstance().login(this, 2);
            loginDialog.dismiss();
        });
        loginDialog.show();
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Fetches the account and saves it through UserManager with the application context. Failures
     * are only logged. It is called from delayInit when logged in and after each social login.
     */
    void updateUserAccount() {
        App.getInstance().getDataBuzzNews().getUserAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserAccount>() {
                    @Override
                    public void accept(UserAccount userAccount) throws Exception {
                        Logger.info("getUserAccount onNext, userAccount:" + userAccount);
                        UserManager.getInstance().saveUserAccount(App.getInstance().getApplicationContext(), userAccount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("getUserAccount, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }
}
