package com.squareup.picasso;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's cache helpers. It sits in Picasso's package to reach Picasso's memory cache, which
 * Picasso 2.4 does not expose.
 */
public final class PicassoCacheHelper {
    private PicassoCacheHelper() {
    }

    /** Deletes everything inside a cache folder; the folder itself stays. */
    public static void clearCacheDir(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearCacheDir(file);
            }
            file.delete();
        }
    }

    /**
     * Writes the bitmap to file as a PNG and drops Picasso's memory cache, so that the next load
     * of that file shows the new image instead of a cached one.
     */
    public static void saveAndInvalidate(Picasso picasso, File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        picasso.cache.clear();
    }
}
