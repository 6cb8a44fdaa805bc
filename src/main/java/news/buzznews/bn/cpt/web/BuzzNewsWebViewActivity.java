package news.buzznews.bn.cpt.web;

import common.util.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import news.buzznews.bn.App;
import news.buzznews.bn.base.BaseActivity;
import news.buzznews.bn.config.UserManager;

/**
 * Shows one web page in a WebChromeClientFragment. Started from an activity it is started for a
 * result with request 1004: a page that changed the user's coins sets the result -100
 * (setUserCoinUpdate), on which the main screen refreshes the account. Back goes to the page
 * first.
 */
public class BuzzNewsWebViewActivity extends BaseActivity {
    /**
     * The request code under which the main screen looks for the -100 result.
     */
    public static final int REQUEST_WEB_PAGE = 1004;

    private WebChromeClientFragment webFragment;

    /** Opens the page; a null or empty title leaves the app's label. */
    public static void startWebActivity(Context context, String url, String title) {
        startWebActivityShowAds(context, url, title, null);
    }

    /** Opens the page with the banner of the ad id under it. */
    public static void startWebActivityShowAds(Context context, String url, String title, String adId) {
        Intent intent = new Intent(context, BuzzNewsWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("ad_id", adId);
        // Only an activity can start for a result; any other context gets no result, and it needs
        // a new task to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_WEB_PAGE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // On re-creation the fragment manager restores the fragment itself; replacing it here
        // would load the page again from the start.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("url");
            String adId = getIntent().getStringExtra("ad_id");
            // An empty ad id shows the page without a banner.
            webFragment = TextUtils.isEmpty(adId) ? WebChromeClientFragment.getIns(url)
                    : WebChromeClientFragment.getIns(url, adId);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, webFragment).commit();
        } else {
            // The restored fragment is looked up again so that back presses still reach its
            // history.
            webFragment = (WebChromeClientFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The page signed the user in: the account is fetched and saved, as the main screen does. */
    public void doUserLoginSuccessful() {
        // The account is saved on the main thread; on an error it is only logged, and the saved
        // account stays as it was.
        App.getInstance().getDataBuzzNews().getUserAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> UserManager.getInstance().saveUserAccount(getApplicationContext(), account),
                        throwable -> Logger.info("getUserAccount, onError:" + throwable.getLocalizedMessage()));
    }
}
