/*
 * Stand-in for the social sign-in services (Facebook, Google) that the app signs in with, which
 * can't be had here. Started for a result with the sign-in type, it answers at once: RESULT_OK
 * with the type and the token of the account signed in on this device for that type (made once
 * and kept, so signing in again names the same account), or, after refuseNext(), RESULT_CANCELED
 * with an error. It approves nothing itself: the backend decides on the token.
 */
package standin.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {
    public static final String EXTRA_TYPE = "sign_in_type";
    public static final String EXTRA_TOKEN = "sign_in_token";
    public static final String EXTRA_ERROR = "sign_in_error";

    private static boolean refuseNext;

    public static Intent intent(Context context, int type) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_TYPE, type);
    }

    /** The next sign-in is refused, as when the person turns it down. */
    public static void refuseNext() {
        refuseNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (refuseNext) {
            refuseNext = false;
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "sign-in refused"));
        } else {
            SharedPreferences accounts = getSharedPreferences("standin_signin", MODE_PRIVATE);
            String key = "token_" + type;
            String token = accounts.getString(key, null);
            if (token == null) {
                token = type + "-" + UUID.randomUUID();
                accounts.edit().putString(key, token).apply();
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TOKEN, token));
        }
        finish();
    }
}
