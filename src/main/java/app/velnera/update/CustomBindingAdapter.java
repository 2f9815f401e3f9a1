/*
 * Lets layouts set an integer image resource through app:src, loading it with ImageLoader.
 */
package app.velnera.update;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

public class CustomBindingAdapter {

    @BindingAdapter({"app:src"})
    public static void loadImage(ImageView view, int val) {

        ImageLoader.load(val, view);
    }
}
