/*
 * Maps each FilterType to a newly built GPUImage filter, with fixed strengths for contrast (1.5)
 * and saturation (1.6). FilterAdjuster wraps a filter to ask whether its strength can be tuned.
 * Each call to createFilterForType returns a separate filter object, so screens never share one.
 */
package com.garmelia.rapidlove.Utils.ui.media.util;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Builds the GPUImage filter for each filter type of the filter bar.
 */
public class GPUImageFilterTools {

    /**
     * A constant with no case in createFilterForType falls to the default pass-through filter;
     * NORMAL relies on this.
     */
    public enum FilterType {
        NORMAL, GRAYSCALE, SEPIA, CONTRAST, SATURATION, INVERT, VIGNETTE, SKETCH
    }

    /**
     * NORMAL and any type without a case get a plain GPUImageFilter that draws the image
     * unchanged. A null type throws NullPointerException from the switch on an enum.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(1.5f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.6f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Tells whether a filter has a strength that can be tuned (sepia's intensity, contrast,
     * saturation).
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Sepia passes through the GPUImageColorMatrixFilter check, of which GPUImageSepiaFilter
         * is a subclass. Contrast and saturation pass through their own classes.
         */
        public boolean canAdjust() {
            return filter instanceof GPUImageColorMatrixFilter || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageSaturationFilter;
        }
    }
}
