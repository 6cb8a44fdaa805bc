package news.buzznews.bn.util;

import common.util.log.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Process-wide setup shared by the app and its server data; a second call changes nothing.
 */
public class AppInitializer {

    /**
     * Errors that RxJava can no longer deliver (a request failing after its screen went away, or a
     * subscriber without an error consumer) are logged instead of ending the process.
     */
    public static void init() {
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Logger.warn("undeliverable error: " + throwable);
                }
            });
        }
    }
}
