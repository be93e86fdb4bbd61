package com.garmelia.rapidlove.Utils.ui.media.managers;

import android.app.Activity;
import android.content.Intent;

import com.garmelia.rapidlove.Rapidlove.camera.model.PhotoItem;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileProcessActivity;

/**
 * Hands a picked or captured profile photo to the profile filter screen. The gallery closes, as
 * the filter screen returns to a new edit screen rather than back to it.
 */
public class CameraProfileManager {
    private static CameraProfileManager mInstance;

    public static CameraProfileManager getInst() {
        if (mInstance == null) {
            mInstance = new CameraProfileManager();
        }
        return mInstance;
    }

    public void processPhotoItem(Activity activity, PhotoItem photo) {
        Intent intent = new Intent(activity, ProfileProcessActivity.class);
        // Same "fileName" key as CameraManager uses for the post flow.
        intent.putExtra("fileName", photo.getImageUri());
        activity.startActivity(intent);
        // Finished after starting the next screen, so back from the filter screen skips the
        // gallery.
        activity.finish();
    }
}
