package news.buzznews.bn.cpt.web;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's runtime for the Sonic web engine, which App creates at start.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    /**
     * Adds nothing to the SDK's runtime; it only passes the context on.
     */
    public SonicRuntimeImpl(Context context) {
        super(context);
    }
}
