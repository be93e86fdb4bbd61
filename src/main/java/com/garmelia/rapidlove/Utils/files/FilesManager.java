/*
 * Saves bitmaps as JPEG files in per-type folders under the app's files folder, and looks up sent
 * images there. getFolder creates the folder on each call, so neither writing nor lookup needs it
 * to exist beforehand.
 */
package com.garmelia.rapidlove.Utils.files;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own media files: each type (e.g. "SENT_IMAGE") is a folder under the app's files
 * folder, each image a JPEG named by getImage.
 */
public class FilesManager {
    private static final String SENT_IMAGE = "SENT_IMAGE";

    /**
     * Appends the .jpg extension. getFileImageSent passes a bare name through here, while
     * isFileImagesSentExists expects the caller's name to already include the extension.
     */
    public static String getImage(String name) {
        return name + ".jpg";
    }

    private static File getFolder(Context context, String type) {
        File folder = new File(context.getFilesDir(), type);
        folder.mkdirs();
        return folder;
    }

    public static void downloadMediaFile(Context context, Bitmap bitmap, String name, String type) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(getFolder(context, type), getImage(name)))) {
            // Quality 90 out of 100. The try-with-resources block closes the stream even when
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static boolean isFileImagesSentExists(Context context, String fileName) {
        return new File(getFolder(context, SENT_IMAGE), fileName).exists();
    }

    public static File getFileImageSent(Context context, String name) {
        return new File(getFolder(context, SENT_IMAGE), getImage(name));
    }
}
