/*
 * Turns UserManager callbacks into what the main card shows and sends taps to login, a welcome
 * dialog or the earning web page. Logged-in updates go through showUserLogin for coins and
 * balance, and logged-out ones through refreshUserState for the login hint. Both end in
 * setCardLayoutVisible, which shows or hides the card by motivate status and picks the earn button
 * label. Accepting the welcome dialog opens the earn page and claims the new-user gift, and a
 * successful claim refetches the account. The card registers with UserManager in its constructor,
 * and its owner must call unregisterListener.
 */
package news.buzznews.bn.cpt.main;

import common.util.log.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.user.SocialLoginInfo;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.config.UserStateListener;
import news.buzznews.bn.cpt.web.BuzzNewsWebViewActivity;
import news.buzznews.bn.data.network.bean.ServerResponse;
import news.buzznews.bn.data.network.bean.UserAccount;
import news.buzznews.bn.social.entities.SocialError;
import news.buzznews.bn.util.PrefsHelper;

/**
 * Card on the main screen showing login hint, coins, balance and the earn button; it hears the
 * user's state from UserManager once made. firstEarnOpen, read from prefs (true on the first
 * open), stays true until the welcome dialog is accepted or the server reports the new-user gift
 * as gone, and is then also cleared in prefs.
 */
public class MainCardLayout extends FrameLayout implements View.OnClickListener, UserStateListener {
    private TextView loginHintView;
    private TextView coinsView;
    private TextView balanceView;
    private TextView earnButtonView;

    private boolean firstEarnOpen;

    private int getInflateLayoutId() {
        return R.layout.main_card_layout;
    }

    /**
     * The button reads get_coins only when firstEarnOpen and newUserGiftAvailable are both true.
     * For example, with firstEarnOpen true and no gift available, it reads earning_center. The
     * logged "isMotivateUser" value is visibleCard.
     */
    void setCardLayoutVisible(boolean visibleCard, boolean newUserGiftAvailable) {
        Logger.info("setCardLayoutVisible, isMotivateUser:" + visibleCard + ", isNewUserGiftAvailable:" + newUserGiftAvailable + ", firstEarnOpen:" + firstEarnOpen);
        if (visibleCard) {
            setVisibility(VISIBLE);
            earnButtonView.setVisibility(VISIBLE);
            if (!firstEarnOpen || !newUserGiftAvailable) {
                earnButtonView.setText(R.string.earning_center);
            } else {
                earnButtonView.setText(R.string.get_coins);
            }
            loginHintView.setText(R.string.login_get_coins);
        } else {
            setVisibility(GONE);
            earnButtonView.setVisibility(GONE);
        }
    }

    /**
     * A null user hides the card. A non-null user shows it only for motivate users, and the gift
     * is then taken as available without asking the user object, so the label depends only on
     * firstEarnOpen.
     */
    public void refreshUserState(SocialLoginInfo user) {
        loginHintView.setVisibility(VISIBLE);
        boolean visible = false;
        boolean newUserGiftAvailable = false;
        if (user != null) {
            visible = user.isMotivateUser();
            newUserGiftAvailable = true;
        }
        setCardLayoutVisible(visible, newUserGiftAvailable);
    }

    /**
     * Package-visible so the activity can call it after the earn page returns. The saved account
     * reaches this card only through later UserManager callbacks, if any.
     */
    void fetchUserAccount() {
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

    protected void getNewUserGift() {
        App.getInstance()
                .getDataBuzzNews()
                .postNewUserGift()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postNewUserGift onNext, serverResponse:" + serverResponse);
                        // Refetching after the claim lets the coins and balance catch up with the
                        // gift.
                        fetchUserAccount();

                        if (getContext() != null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.get_coins_finish), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postNewUserGift, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_action) {
            UserManager.getInstance().login(getContext(), 2);
        } else if (id == R.id.btn_earn_action) {
            onEarnClick();
        }
    }

    @Override
    public void onSocialError(SocialError error) {
        // Redraws from UserManager's current user, which may be null and then hides the card.
        Logger.info("onSocialError, error: " + error);
        refreshUserState(UserManager.getInstance().getUser());
    }

    @Override
    public void onSocialSuccess(SocialLoginInfo user) {
        Logger.info("onSocialSuccess, user: " + user);
        showUserLogin(user);
        fetchUserAccount();
    }

    @Override
    public void onUpdateBaseUser(SocialLoginInfo user) {
        Logger.info("onUpdateBaseUser, user:" + user);
        // The flag is cleared, and saved, before the redraw below, so the label already reflects
        // it. When firstEarnOpen is true the user is read here, so callers pass a non-null user.
        if (firstEarnOpen && !user.isNewUserGiftAvailable()) {
            firstEarnOpen = false;
            PrefsHelper.putBoolean(getContext(), "app_prefs", "first_open_earn_center", false);
        }
        if (UserManager.getInstance().isLoggedIn()) {
            showUserLogin(user);
        } else {
            refreshUserState(user);
        }
    }

    /**
     * Logged-out users are sent to login first. Logged-in users see the welcome dialog until it
     * has been accepted once, and the earn page after that.
     */
    public void onEarnClick() {
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().login(getContext(), 2);
        } else if (firstEarnOpen) {
            showEarnWelcomeDialog();
        } else {
            BuzzNewsWebViewActivity.startWebActivity(getContext(), "https://www.coin-portal.example/events", null);
        }
    }

    /**
     * Only the action button clears firstEarnOpen. Closing the dialog any other way keeps the
     * flag, so the next earn tap shows the dialog again.
     */
    private void showEarnWelcomeDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip_new);

        ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.bn_ic_coin_bg);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.earning_first_title);
        TextView contentView = dialog.findViewById(R.id.dialog_content);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(R.string.earning_first_welcome);

        ((TextView) dialog.findViewById(R.id.dialog_action)).setText(R.string.go_earning_center);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
                    // The flag is saved before leaving, so the dialog is not shown again on later
                    // opens even if the app is closed while the web page is up.
                    PrefsHelper.putBoolean(getContext(), "app_prefs", "first_open_earn_center", false);
                    firstEarnOpen = false;
                    earnButtonView.setText(R.string.earning_center);
                    BuzzNewsWebViewActivity.startWebActivity(getContext(), "https://www.coin-portal.example/events", null);
                    getNewUserGift();
                    dialog.dismiss();
                }
        );
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Hides the login hint, fills coins and balance with their String.valueOf text, and leaves
     * visibility and the button label to the motivate and gift flags.
     */
    public void showUserLogin(SocialLoginInfo user) {
        loginHintView.setVisibility(GONE);
        Logger.info("showUserLogin, user:" + user);
        coinsView.setText(String.valueOf(user.getCoins()));
        balanceView.setText(String.valueOf(user.getBalance()));
        setCardLayoutVisible(user.isMotivateUser(), user.isNewUserGiftAvailable());
    }

    /**
     * Called by BaseMainActivity.onDestroy to undo the registration made in the constructor.
     */
    public void unregisterListener() {
        UserManager.getInstance().removeListener(this);
    }

    /**
     * The XML-inflation constructor. It inflates the card layout into this view and binds the four
     * views, which must exist because click listeners are set on two of them right away. It reads
     * firstEarnOpen with a default of true when the pref is absent, then registers with
     * UserManager last, once every field is ready.
     */
    public MainCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getInflateLayoutId(), this);
        loginHintView = findViewById(R.id.btn_login_action);
        coinsView = findViewById(R.id.card_coins);
        balanceView = findViewById(R.id.card_balance);
        earnButtonView = findViewById(R.id.btn_earn_action);
        loginHintView.setOnClickListener(this);
        earnButtonView.setOnClickListener(this);
        firstEarnOpen = PrefsHelper.getBoolean(context, "app_prefs", "first_open_earn_center", true);
        UserManager.getInstance().addListener(this);
    }
}
