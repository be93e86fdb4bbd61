package com.garmelia.rapidlove.Utils.helpers;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the device's own media folders.
 */
public class FileUtils {
    private static FileUtils mInstance;

    /**
     * Created lazily without locking; the instance holds no state.
     */
    public static FileUtils getInst() {
        if (mInstance == null) {
            mInstance = new FileUtils();
        }
        return mInstance;
    }

    /**
     * The folder the device camera saves its photos in (DCIM/Camera).
     */
    public String getSystemPhotoPath() {
        // Only builds the path; the folder may not exist.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
    }
}
