package com.garmelia.rapidlove.Utils.ui.media.effect;

import com.garmelia.rapidlove.Utils.ui.media.util.GPUImageFilterTools;

/**
 * One entry of the filter bar: the label shown under the preview and the filter it applies.
 */
public class FilterEffect {
    private String title;
    private GPUImageFilterTools.FilterType type;

    /**
     * The title is only the label; the filter itself is built from type by
     * GPUImageFilterTools.createFilterForType.
     */
    public FilterEffect(String title, GPUImageFilterTools.FilterType type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }
}
