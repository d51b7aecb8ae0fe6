/*
 * Loads an image file as a Bitmap scaled down to roughly a requested size and turned upright using
 * its EXIF orientation. The file is read twice. The first pass reads only the bounds to choose a
 * power-of-two sample size. The second pass decodes the pixels at that size, doubling the sample
 * size and retrying on each OutOfMemoryError. Rotation comes last, and it recycles the decoded
 * bitmap whenever a rotated copy replaces it.
 */
package tiny.lib.views.cropview.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class BitmapLoadUtils {

    private static final String TAG = "BitmapLoadUtils";

    public static Bitmap decodeBitmap(String path, int width, int height){
        // Same as the limited form but without capping to the texture size.
        return decodeBitmapLimited(path, width, height, false);
    }

    public static Bitmap decodeBitmapLimited(String path, int width, int height, boolean limit) {
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = computeSampleSize(opts, width, height, limit);
            opts.inJustDecodeBounds = false;
            boolean decoded = false;
            // Each retry after running out of memory halves both decoded dimensions; an unreadable
            // file decodes to null and leaves the loop with a null bitmap.
            while (decoded == false) {
                try {
                    bitmap = BitmapFactory.decodeFile(path, opts);
                    decoded = true;
                } catch (OutOfMemoryError e) {
                    Log.w(TAG, "BitmapLoadUtils decode OutOfMemoryError");
                    opts.inSampleSize *= 2;
                    decoded = false;
                }
            }
            ExifInterface exif = readExif(path);
            if (exif != null) {
                // A missing orientation tag falls back to normal, which maps to 0 degrees and
                // leaves the bitmap unrotated.
                int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotationAmount = exifToDegrees(exifRotation);
                bitmap = rotateBitmap(bitmap, rotationAmount);
            }
        }
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap sizes its output to the rotated bounds, so 90
            // or 270 degrees swaps width and height.
            matrix.setRotate(rotation, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return its source unchanged, so the source is recycled only
                // when a new bitmap was made.
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) { }
        }
        return bitmap;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int width, int height, boolean limit) {
        final int heightRatio;
        final int widthRatio;
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        int sampleSize = 1;
        // An image that already fits both requested sides keeps sample size 1.
        if (originalHeight > height || originalWidth > width) {
            heightRatio = originalHeight / 2;
            widthRatio = originalWidth / 2;
            // Doubling stops once either half-side fits. E.g. 4000x3000 into 1000x750 gives halves
            // 2000 and 1500: at sample 1, 1500>750 and 2000>1000, so the sample becomes 2. Then
            // 750>750 fails, so the image decodes at 2000x1500.
            while ((heightRatio / sampleSize) > height && (widthRatio / sampleSize) > width) {
                sampleSize = sampleSize * 2;
            }
            if (limit) {
                int maxSize = TextureLimits.getMaxSize();
                // With a limit, keeps doubling until both the decoded width and height, each the
                // original divided by sampleSize, are at most TextureLimits.getMaxSize().
                while ((originalHeight / sampleSize) > maxSize || (originalWidth / sampleSize) > maxSize) {
                    sampleSize = sampleSize * 2;
                }
            }
        }
        return sampleSize;
    }

    private static ExifInterface readExif(String path) {
        try {
            // An unreadable EXIF block gives null, and loading continues without rotation.
            return new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int exifToDegrees(int rotation) {
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) { return 180; }
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }
        // Every other orientation value, including the mirrored ones, maps to 0 and causes no
        // rotation.
        return 0;
    }

}
