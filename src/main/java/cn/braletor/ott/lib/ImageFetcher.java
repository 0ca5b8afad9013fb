/*
 * Single shared loader that shows images on an ImageView; only local drawable resources are
 * handled, set directly on the calling thread.
 */
package cn.braletor.ott.lib;

import android.widget.ImageView;

/**
 * Image loading.
 */
public class ImageFetcher {
    private static final ImageFetcher instance = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return instance;
    }

    /**
     * Shows a local drawable resource on the view.
     */
    public void loadLocalImage(int resId, ImageView view) {
        view.setImageResource(resId);
    }
}
