/*
 * Supplies the filter entries for the filter screens through a lazily created shared instance.
 * Each entry pairs a display label with a FilterType, which
 * GPUImageFilterTools.createFilterForType later turns into a GPUImage filter.
 */
package com.garmelia.rapidlove.Utils.ui.media.managers;

import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;
import com.garmelia.rapidlove.Utils.ui.media.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters offered on the filter screens, the unfiltered image first.
 */
public class EffectService {
    private static EffectService mInstance;

    public static EffectService getInst() {
        if (mInstance == null) {
            mInstance = new EffectService();
        }
        return mInstance;
    }

    /**
     * A new list is built on each call, so a caller may reorder or trim it without affecting
     * others. A label need not match its type's name: "Mono" selects GRAYSCALE and "Vivid" selects
     * SATURATION.
     */
    public List<FilterEffect> getLocalFilters() {
        List<FilterEffect> filters = new ArrayList<>();
        filters.add(new FilterEffect("Normal", FilterType.NORMAL));
        filters.add(new FilterEffect("Mono", FilterType.GRAYSCALE));
        filters.add(new FilterEffect("Sepia", FilterType.SEPIA));
        filters.add(new FilterEffect("Contrast", FilterType.CONTRAST));
        filters.add(new FilterEffect("Vivid", FilterType.SATURATION));
        filters.add(new FilterEffect("Invert", FilterType.INVERT));
        filters.add(new FilterEffect("Vignette", FilterType.VIGNETTE));
        filters.add(new FilterEffect("Sketch", FilterType.SKETCH));
        return filters;
    }
}
