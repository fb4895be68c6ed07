package com.beltavel.smarthomecontrol;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows web images through the ImageLoader that utils.initializeImageLoader sets up.
 */
public class ImageUtil {

    private static final DisplayImageOptions ROUND_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(1000))
            .build();

    /**
     * Loads the image at url into the view with round corners; listener may be null.
     */
    public static void displayRoundImage(ImageView view, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, ROUND_OPTIONS, listener);
    }
}
