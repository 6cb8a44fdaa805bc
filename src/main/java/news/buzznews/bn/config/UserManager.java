package news.buzznews.bn.config;

import common.util.log.Logger;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.CopyOnWriteArrayList;

import news.buzznews.bn.data.network.bean.UserAccount;
import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.social.entities.ShareContent;
import news.buzznews.bn.social.entities.SocialError;
import news.buzznews.bn.user.SocialLoginInfo;
import news.buzznews.bn.util.LanguageUtil;

import standin.signin.SignInActivity;

/**
 * Process-wide holder of the signed-in user, saved in the "user_prefs" preferences so it is there
 * again after init. Listeners hear of it on the main thread.
 *
 * Sign-in and share types: 1 Facebook, 2 Google, 4 WhatsApp. A share of type 4 goes straight to
 * WhatsApp (BaseActivity records how it came back) when WhatsApp is installed; otherwise, and for
 * any other share type, it goes through Android's chooser.
 */
public class UserManager {
    public static final int TYPE_WHATSAPP = 4;

    private static final int REQUEST_SIGN_IN = 1101;
    private static final int REQUEST_SHARE = 1102;
    private static final String PREFS = "user_prefs";
    private static final String KEY_USER = "user";

    /**
     * Made on the first getInstance; synchronized so that two threads get the same one.
     */
    private static UserManager instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being told without breaking
     * the loop.
     */
    private final CopyOnWriteArrayList<UserStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Always the application context, so this process-wide object holds no activity.
     */
    private Context appContext;
    /**
     * Null while signed out.
     */
    private SocialLoginInfo user;
    /** True from login until its answer is handled; isLoggedIn and isNotLoggedIn are both false then. */
    private boolean loggingIn;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Loads the saved user and, when there is one, reports it to the listeners at once with
     * onUpdateBaseUser.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        String saved = prefs(appContext).getString(KEY_USER, null);
        // Rebuilt from the JSON that saveUser wrote.
        user = saved == null ? null : gson.fromJson(saved, SocialLoginInfo.class);
        Logger.info("UserManager init, user:" + user);
        // Copied for the posted task, so it reports this user even if the field changes before the
        // task runs.
        final SocialLoginInfo savedUser = user;
        if (savedUser != null) {
            // Posted, so an activity that calls init in onCreate hears of the user once its views
            // are made.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (UserStateListener listener : listeners) {
                    listener.onUpdateBaseUser(savedUser);
                }
            });
        }
    }

    public void addListener(UserStateListener listener) {
        // A listener added twice is still told once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(UserStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the sign-in of the given type for a result; the context is the activity whose
     * onActivityResult hands the result to onActivityResult here.
     */
    public void login(Context context, int type) {
        Logger.info("login, type:" + type);
        // Taken again here, so onActivityResult has a context even if init never ran.
        appContext = context.getApplicationContext();
        // From here until the result is handled, isLoggedIn and isNotLoggedIn both read false. The
        // context must be an Activity, or the cast fails, and that activity must hand its results
        // to onActivityResult here.
        loggingIn = true;
        ((Activity) context).startActivityForResult(SignInActivity.intent(context, type), REQUEST_SIGN_IN);
    }

    /**
     * Takes a sign-in's result, with the device's locale ("hi_IN", as LanguageUtil.getDefaultLocale
     * gives it) as the locale of a new account, to the backend's login; the user it gives is saved
     * and reported with onSocialSuccess. A refused sign-in or a failed login reports onSocialError
     * and leaves the user signed out. Other requests are not ours and are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, REQUEST_SHARE among them, pass through untouched.
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // No data counts as a cancel; otherwise the sign-in's own error text is used, which
            // may be null.
            String message = data == null ? "sign-in cancelled" : data.getStringExtra(SignInActivity.EXTRA_ERROR);
            onLoginError(new SocialError(resultCode, message));
            return;
        }
        // A missing type reads as 0, which is none of the sign-in types.
        int type = data.getIntExtra(SignInActivity.EXTRA_TYPE, 0);
        String token = data.getStringExtra(SignInActivity.EXTRA_TOKEN);
        // Answers are handled on the main thread, as the listeners expect; a failure reports code
        // -1 with the throwable's message.
        DataManager.getInstance(appContext).login(type, token, LanguageUtil.getDefaultLocale(appContext))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginUser -> {
                    // Cleared before the listeners run, so they see isLoggedIn true.
                    loggingIn = false;
                    user = loginUser;
                    saveUser(appContext);
                    for (UserStateListener listener : listeners) {
                        listener.onSocialSuccess(loginUser);
                    }
                }, throwable -> onLoginError(new SocialError(-1, throwable.getLocalizedMessage())));
    }

    private void onLoginError(SocialError error) {
        Logger.info("login failed, " + error);
        // Cleared before the listeners run, so they see the login settled.
        loggingIn = false;
        for (UserStateListener listener : listeners) {
            listener.onSocialError(error);
        }
    }

    public boolean isLoggedIn() {
        return !loggingIn && user != null;
    }

    public boolean isNotLoggedIn() {
        return !loggingIn && user == null;
    }

    /** The signed-in user, or null. */
    public SocialLoginInfo getUser() {
        return user;
    }

    /** The backend's id of the user, "" while signed out. */
    public String getUserId() {
        return user == null ? "" : user.getUserId();
    }

    /** The user's earning account id, "" while signed out. */
    public String getAccountId() {
        return user == null ? "" : user.getAccountId();
    }

    /** The user's locale, "" while signed out. */
    public String getLocale() {
        return user == null ? "" : user.getLocale();
    }

    public boolean isMotivateUser() {
        return user != null && user.isMotivateUser();
    }

    public String getInviteImageSuffix() {
        return user == null ? "" : user.getInviteImageSuffix();
    }

    public boolean isEventPageEnabled() {
        return user != null && user.isEventPageEnabled();
    }

    /**
     * Stores a refreshed account's coins, balance and gift state in the user and reports it with
     * onUpdateBaseUser; nothing happens while signed out.
     */
    public void saveUserAccount(Context context, UserAccount account) {
        if (user == null) {
            return;
        }
        user.setCoins(account.getCoins());
        user.setBalance(account.getBalance());
        user.setNewUserGiftAvailable(account.isNewUserGiftAvailable());
        // Saved first, so the stored copy already matches what the listeners are told.
        saveUser(context);
        for (UserStateListener listener : listeners) {
            listener.onUpdateBaseUser(user);
        }
    }

    /**
     * Shares with Android's ACTION_SEND: the text and the link in EXTRA_TEXT and, when given, the
     * image as EXTRA_STREAM, labelled with its file name. Started for a result from the activity.
     */
    public void share(Activity activity, int type, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = content.getText();
        // With text "Read this" and a link, EXTRA_TEXT is the text, a space, then the link; with
        // no text it is the link alone.
        if (TextUtils.isEmpty(text)) {
            text = content.getLink();
        } else if (!TextUtils.isEmpty(content.getLink())) {
            text = text + " " + content.getLink();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (TextUtils.isEmpty(content.getImageUri())) {
            intent.setType("text/plain");
        } else {
            Uri image = Uri.parse(content.getImageUri());
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // The read grant below applies to the URI set in this ClipData.
            intent.setClipData(ClipData.newRawUri(content.getImageName(), image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Logger.info("share, type:" + type + ", text:" + text);
        // Aimed at WhatsApp by package, so BaseActivity.startActivityForResult records the share
        // and how it comes back.
        if (type == TYPE_WHATSAPP) {
            intent.setPackage("com.whatsapp");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_SHARE);
                return;
            }
            // WhatsApp is not installed: the package is cleared and the chooser offers every app
            // that takes the share.
            intent.setPackage(null);
        }
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SHARE);
    }

    private void saveUser(Context context) {
        // apply writes in the background; the user in memory is already updated.
        prefs(context).edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
