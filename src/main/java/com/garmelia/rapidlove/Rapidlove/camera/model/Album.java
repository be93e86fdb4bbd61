package com.garmelia.rapidlove.Rapidlove.camera.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of device images: its name, its folder path and its photos, newest first.
 */
public class Album {
    private String title;
    private String albumUri;
    /**
     * Starts empty and is filled through getPhotos(), which returns this list itself.
     */
    private List<PhotoItem> photos = new ArrayList<>();

    public Album(String title, String albumUri) {
        this.title = title;
        this.albumUri = albumUri;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }
}
