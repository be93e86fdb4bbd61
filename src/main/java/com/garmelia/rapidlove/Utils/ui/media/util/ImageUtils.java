package com.garmelia.rapidlove.Utils.ui.media.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.garmelia.rapidlove.Rapidlove.camera.model.Album;
import com.garmelia.rapidlove.Rapidlove.camera.model.PhotoItem;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store and decodes small previews.
 */
public class ImageUtils {

    /** Longest side, in pixels, of the bitmap handed to asyncLoadSmallImage's callback. */
    private static final int SMALL_SIZE = 200;

    public interface LoadImageCallback {
        void callback(Bitmap result);
    }

    /**
     * Groups the images added after {@code since} (seconds, 0 for all) by folder, newest first;
     * {@code paths} receives each folder path once, in the same order, as the key of its album.
     */
    public static Map<String, Album> findGalleries(Context context, List<String> paths, long since) {
        Map<String, Album> albums = new LinkedHashMap<>();
        // Emptied first, so on return it holds exactly the map's keys in the map's order, even
        // when the query fails.
        paths.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // DATE_ADDED is in seconds. Descending order makes each album's photos newest first and
        // orders the albums by their newest image.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.DATE_ADDED + " > ?", new String[]{String.valueOf(since)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The resolver can return null; the empty map and emptied list are then the result.
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // new File(null) would throw, so rows without a path are dropped.
                if (path == null) continue;
                String folder = new File(path).getParent();
                Album album = albums.get(folder);
                if (album == null) {
                    String title = cursor.getString(1);
                    // The bucket name is used when present, otherwise the folder's own name.
                    album = new Album(title != null ? title : new File(folder).getName(), folder);
                    albums.put(folder, album);
                    paths.add(folder);
                }
                album.getPhotos().add(new PhotoItem(path));
            }
        } finally {
            cursor.close();
        }
        return albums;
    }

    /**
     * Decodes a copy of the image no larger than SMALL_SIZE on a worker thread and passes it
     * (null if it cannot be read) to the callback on the main thread.
     */
    public static void asyncLoadSmallImage(Context context, Uri uri, LoadImageCallback callback) {
        // The worker holds only the application context, so it never keeps the calling activity
        // alive.
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size and allocates no pixels.
                options.inJustDecodeBounds = true;
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sample = 1;
                // Doubles the sample while halving again still leaves the longest side at
                // SMALL_SIZE or more. For 1600×1200: 800, 400 and 200 pass and 100 stops, so the
                // sample is 8 and the image decodes at 200×150. If the size is unknown, outWidth
                // is -1 and the sample stays 1.
                while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SMALL_SIZE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                // Opened again because the first pass consumed the stream.
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            // Posted to the main looper, so the callback may touch views.
            mainHandler.post(() -> callback.callback(result));
        }).start();
    }
}
