package com.garmelia.rapidlove.Utils.images;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Thumbnail loading through Glide.
 */
public class InstaImageLoader {

    /**
     * Loads the image as a square bitmap of {@code size} pixels, cropped to fill, into the target,
     * showing the placeholder meanwhile and on failure.
     */
    public static void loadSimpleImage(Context context, Uri uri, BitmapImageViewTarget target, int placeholder, int size) {
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .placeholder(placeholder)
                .error(placeholder)
                .override(size, size)
                .centerCrop()
                .into(target);
    }
}
