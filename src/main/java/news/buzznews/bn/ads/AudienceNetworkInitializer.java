/*
 * Starts the Audience Network SDK unless it already reports itself initialized, and logs the
 * result message through a listener that is an instance of this class.
 */
package news.buzznews.bn.ads;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import common.util.log.Logger;

public class AudienceNetworkInitializer implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(new AudienceNetworkInitializer())
                .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Logger.info("FBAudienceNetwork, message: " + result.getMessage());
    }
}
