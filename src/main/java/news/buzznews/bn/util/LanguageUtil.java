package news.buzznews.bn.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Locales and language types, and what the web pages ask about other apps: installed version,
 * launch intent, and the digest that signs a reward report.
 */
public class LanguageUtil {

    /** The supported languages; a language's type is its place here plus one. */
    private static final String[] LANGUAGES = {"en", "hi"};

    /** The device's locale, such as "en_US". */
    public static String getDefaultLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * The type of the locale's language ("en", "en_IN" and "en-IN" all give English's); 0 for an
     * empty locale or a language that is not supported.
     */
    public static int getLanguageType(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return 0;
        }
        // A locale with no separator splits to itself, so "en" works alone. Locale.ROOT keeps
        // lower-casing the same whatever the device language is.
        String language = locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                // Type 0 means unsupported, hence the plus one: "en" is 1 and "hi" is 2.
                return i + 1;
            }
        }
        return 0;
    }

    /** The language of a type that getLanguageType gives; null for 0 or an unknown type. */
    public static String getLanguage(int type) {
        // The reverse of getLanguageType: 1 gives "en" and 3 gives null.
        return type > 0 && type <= LANGUAGES.length ? LANGUAGES[type - 1] : null;
    }

    /** The MD5 digest of the text's UTF-8 bytes, in lower-case hex. */
    public static String digest(String text) throws NoSuchAlgorithmException {
        // A null text throws NullPointerException.
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // %02x keeps each byte's leading zero and prints a negative byte unsigned (-1 gives
            // "ff"), so the result is always 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The installed version code of the package; 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The intent that opens the package's main screen; null when it has none. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
