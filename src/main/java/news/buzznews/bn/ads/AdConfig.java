package news.buzznews.bn.ads;

/**
 * The app's ad placements. DATA_CONFIG names each placement id with its SDK and show type;
 * LOCALE_DATA_CONFIG holds, per user locale, entries that are laid over those (see
 * AdManager.initAds).
 */
public class AdConfig {

    /**
     * Each id is a key of DATA_CONFIG and may be a key inside a LOCALE_DATA_CONFIG entry.
     */
    private static final String NATIVE_BANNER_ID = "1001";
    private static final String FINE_AD_ID = "1002";
    private static final String AD_ID = "1003";

    /**
     * Keys are built from the constants, so a changed id stays in step with its entry.
     */
    public static final String DATA_CONFIG = "{"
            + "\"" + NATIVE_BANNER_ID + "\":{\"sdkType\":3,\"showType\":10},"
            + "\"" + FINE_AD_ID + "\":{\"sdkType\":3,\"showType\":10},"
            + "\"" + AD_ID + "\":{\"sdkType\":2,\"showType\":10}}";

    /**
     * Under hi_IN, AD_ID has sdkType 3 where DATA_CONFIG gives it 2.
     */
    public static final String LOCALE_DATA_CONFIG = "{"
            + "\"hi_IN\":{\"" + AD_ID + "\":{\"sdkType\":3,\"showType\":10}}}";

    /** The main screen's and the home tab's banner. */
    public static String getNativeBannerId() {
        return NATIVE_BANNER_ID;
    }

    /** The banner on a news detail card. */
    public static String getFineAdId() {
        return FINE_AD_ID;
    }

    /** The ad page between news detail cards. */
    public static String getAdId() {
        return AD_ID;
    }
}
