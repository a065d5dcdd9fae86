/*
 * Pairs an image view with the path it was asked to show, and serves as the loader's callback for
 * that one request.
 */
package com.mivorio.dev623845.app1072955;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap only while the view's tag still holds the requested path, since the view
 * may have been rebound to another photo meanwhile.
 */
public final class ThumbnailRequest implements BitmapLoader.LoadListener {

    private final ImageView imageView;
    private final String path;

    public ThumbnailRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(BitmapDrawable bitmap) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(bitmap);
            // Clearing the tag stops a second delivery for the same path from replacing the
            // drawable.
            imageView.setTag(null);
        }
    }
}
