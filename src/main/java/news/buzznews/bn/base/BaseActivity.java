package news.buzznews.bn.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Base of the app's activities: content drawn under coloured system bars, views padded for those
 * bars, and how the last share to WhatsApp that this activity started came back.
 */
public class BaseActivity extends AppCompatActivity {

    /** The request code of the last WhatsApp share started here; -1 before any. */
    private int shareToWhatsAppRequestCode = -1;
    /**
     * False until a WhatsApp share comes back with RESULT_OK; set to false again when each new
     * share starts.
     */
    private boolean shareToWhatsAppSuccess;

    /**
     * Lets the content run under the status and navigation bars and paints the bars with the
     * colours of the given names (looked up in the app's colour resources).
     */
    public void translucentSystemBar(String statusBarColorName, String navigationBarColorName) {
        Window window = getWindow();
        // With the translucent flags set, the window would not paint the bar colours set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content is laid out under both bars; a view is kept clear of them only through
        // fitSystemWindow or paddingSystemWindow.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setStatusBarColor(getColorByName(statusBarColorName));
        window.setNavigationBarColor(getColorByName(navigationBarColorName));
    }

    private int getColorByName(String colorName) {
        // A name with no such colour gives id 0, and getColor then throws.
        return getResources().getColor(getResources().getIdentifier(colorName, "color", getPackageName()));
    }

    /**
     * Marks the view as one that takes the system bars' insets (Android's fitsSystemWindows) and
     * asks for them again; paddingSystemWindow then chooses the sides it pads.
     */
    public void fitSystemWindow(View view) {
        view.setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Pads the view, on top of its own padding, by the status bar's height when top is set and by
     * the navigation bar's height when bottom is set, each time the window's insets arrive. The
     * sides it pads are consumed, so views inside it are not padded for them again.
     */
    public static void paddingSystemWindow(View view, final boolean top, final boolean bottom) {
        // The view's own padding, read once, so each insets pass adds to it instead of piling up:
        // with 8 px top padding and a 24 px status bar, the top stays 32, never 56.
        final int paddingTop = view.getPaddingTop();
        final int paddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int insetTop = top ? insets.getSystemWindowInsetTop() : 0;
                int insetBottom = bottom ? insets.getSystemWindowInsetBottom() : 0;
                v.setPadding(v.getPaddingLeft(), paddingTop + insetTop, v.getPaddingRight(), paddingBottom + insetBottom);
                // The padded sides go on as 0: a 24 px top inset padded here reaches the children
                // as 0.
                return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop() - insetTop, insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom() - insetBottom);
            }
        });
        // Asked again so a view added after the window's first insets pass still gets them.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Whether the last share to WhatsApp started from this activity came back done.
     */
    public boolean isShareToWhatsAppSuccess() {
        return shareToWhatsAppSuccess;
    }

    /**
     * Remembers the request code of a share sent to WhatsApp, so onActivityResult can tell how it
     * came back.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Only ACTION_SEND aimed at the com.whatsapp package is tracked; a chooser intent is
        // neither, so shares sent through it are not.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "com.whatsapp".equals(intent.getPackage())) {
            shareToWhatsAppRequestCode = requestCode;
            shareToWhatsAppSuccess = false;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code of -1 brings no result, so the default matches nothing until a WhatsApp
        // share starts.
        if (requestCode == shareToWhatsAppRequestCode) {
            shareToWhatsAppSuccess = resultCode == RESULT_OK;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
