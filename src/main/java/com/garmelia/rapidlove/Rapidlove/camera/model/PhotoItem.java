package com.garmelia.rapidlove.Rapidlove.camera.model;

import java.io.Serializable;

/**
 * One image of the device gallery, by its file path.
 */
public class PhotoItem implements Serializable {
    /**
     * Serializable so lists of photos can travel in fragment arguments.
     */
    private String imageUri;

    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
