/*
 * A lazily created shared instance turns a chosen photo into an Intent for PhotoProcessActivity.
 * The photo's image URI travels as the "fileName" extra, and the calling activity stays open
 * underneath, unlike the profile variant.
 */
package com.garmelia.rapidlove.Utils.ui.media.managers;

import android.app.Activity;
import android.content.Intent;

import com.garmelia.rapidlove.Rapidlove.camera.Activities.PhotoProcessActivity;
import com.garmelia.rapidlove.Rapidlove.camera.model.PhotoItem;

/**
 * Hands a picked or captured photo of the new-post gallery to the filter screen.
 */
public class CameraManager {
    private static CameraManager mInstance;

    /**
     * The first call creates the instance; every later call returns that same one.
     */
    public static CameraManager getInst() {
        if (mInstance == null) {
            mInstance = new CameraManager();
        }
        return mInstance;
    }

    public void processPhotoItem(Activity activity, PhotoItem photo) {
        Intent intent = new Intent(activity, PhotoProcessActivity.class);
        intent.putExtra("fileName", photo.getImageUri());
        activity.startActivity(intent);
    }
}
