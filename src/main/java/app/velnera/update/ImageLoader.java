/*
 * Loads a drawable resource id into an ImageView with Glide, skipping transformations and caching
 * all variants on disk.
 */
package app.velnera.update;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void load(int val, ImageView view) {

        Glide.with(view.getContext())
                .load(val)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
