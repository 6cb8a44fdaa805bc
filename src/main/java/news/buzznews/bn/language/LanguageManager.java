package news.buzznews.bn.language;

import common.util.log.Logger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import news.buzznews.bn.util.LanguageUtil;
import news.buzznews.bn.util.PrefsHelper;

/**
 * The app's language: a type of LanguageUtil (0 for the device's own), kept in "app_prefs" and
 * applied to the app's resources. getInstance needs init to have run (App does it at start).
 */
public class LanguageManager {

    private static final String KEY_TYPE = "language_type";

    private static LanguageManager instance;

    private final Context appContext;
    private int languageType;

    private LanguageManager(Context context) {
        appContext = context.getApplicationContext();
        // Stored as a string; a missing value gives 0, the device's own language.
        languageType = Integer.parseInt(PrefsHelper.getString(appContext, "app_prefs", KEY_TYPE, "0"));
    }

    /** Applies the stored type, when one was set. */
    public static synchronized void init(Context context) {
        instance = new LanguageManager(context);
        // With type 0, the resources are left untouched at start.
        if (instance.languageType != 0) {
            instance.apply();
        }
    }

    /**
     * Null until init has run.
     */
    public static synchronized LanguageManager getInstance() {
        return instance;
    }

    /** Applies the type each time; keeps it in "app_prefs" only when it changed. */
    public void setLanguageType(int type) {
        if (type != languageType) {
            languageType = type;
            PrefsHelper.putString(appContext, "app_prefs", KEY_TYPE, String.valueOf(type));
        }
        // Applied even when the type is unchanged, so every call brings the resources in line with
        // it.
        apply();
    }

    private void apply() {
        String language = LanguageUtil.getLanguage(languageType);
        // A null language falls back to the system's locale rather than the app's current one, so
        // setting type 0 undoes an earlier choice.
        Locale locale = language == null ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        Resources resources = appContext.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // This changes only the application context's resources.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Logger.info("LanguageManager apply, type:" + languageType + ", locale:" + locale);
    }
}
