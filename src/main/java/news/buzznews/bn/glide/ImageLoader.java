package news.buzznews.bn.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    /** Told how the load of an image URL ended. */
    public interface ImageLoadListener {
        void onLoadFailed(String url);

        void onLoadSuccess(String url, Object resource);
    }

    /**
     * Loads the URL into the view, showing the placeholder (a drawable or colour resource) until
     * it arrives, and tells the listener how it ended.
     */
    public static void load(Context context, ImageView imageView, final String url,
                            final ImageLoadListener listener, int placeholderRes) {
        // Glide.with ties the load to the lifecycle of the context it is given. The placeholder is
        // a resource id.
        Glide.with(context).load(url).placeholder(placeholderRes).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onLoadFailed(url);
                // Returning false lets Glide handle the failure in the view as usual; true would
                // consume it.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onLoadSuccess(url, resource);
                // Returning false lets Glide set the drawable into the view itself.
                return false;
            }
        }).into(imageView);
    }

    /** Loads a drawable resource (an animated GIF plays) into the view. */
    public static void load(Context context, ImageView imageView, int drawableRes) {
        Glide.with(context).load(drawableRes).into(imageView);
    }
}
