package com.garmelia.rapidlove.shadows;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's OpenGL under Robolectric (no GL renderer can be had here), registered
 * for every run in robolectric.properties: the device reports GL ES 2, and the filtered save hands
 * back a copy of the loaded image, unfiltered. The filters themselves are chosen and set for real.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        // Fixed true here; GPUImage itself checks the device's GL ES version.
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
