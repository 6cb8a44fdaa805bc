package news.buzznews.bn.config;

import news.buzznews.bn.social.entities.SocialError;
import news.buzznews.bn.user.SocialLoginInfo;

/**
 * Told of the user's state by UserManager, on the main thread.
 */
public interface UserStateListener {
    /** A sign-in finished and the backend gave the user. */
    void onSocialSuccess(SocialLoginInfo user);

    /** A sign-in was refused or the backend's login failed; the user stays signed out. */
    void onSocialError(SocialError error);

    /** The saved user was loaded, or its account (coins, balance) was refreshed. */
    void onUpdateBaseUser(SocialLoginInfo user);
}
