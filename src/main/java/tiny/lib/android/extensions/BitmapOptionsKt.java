/*
 * Helpers for a two-pass bitmap decode. readBounds fills outWidth and outHeight without decoding
 * pixels, and setSampleSize picks a power-of-two inSampleSize from those bounds. The decode
 * helpers then clear inJustDecodeBounds so that the real decode uses that sample size.
 */
package tiny.lib.android.extensions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

public final class BitmapOptionsKt {
   public static final BitmapFactory.Options setSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
      Intrinsics.checkParameterIsNotNull(options, "$receiver");
      int height = options.outHeight;
      int width = options.outWidth;
      options.inSampleSize = 1;
      // Example: bounds 4000x3000 with request 500x500 halve to 2000x1500; the size goes 1 to 2 to
      // 4, then stops at 4 because 1500/4 = 375 is not above 500. If either side already fits, or
      // the bounds were never read and are 0, the size stays 1.
      if(height > reqHeight || width > reqWidth) {
         height /= 2;

         // Doubles the sample size while both halved dimensions still exceed the requested size.
         for(width /= 2; height / options.inSampleSize > reqHeight && width / options.inSampleSize > reqWidth; options.inSampleSize *= 2) {
            ;
         }
      }

      return options;
   }

   public static final BitmapFactory.Options setSampleSizeForDisplay(BitmapFactory.Options options, DisplayMetrics metrics) {
      Intrinsics.checkParameterIsNotNull(options, "$receiver");
      Intrinsics.checkParameterIsNotNull(metrics, "metrics");
      // The screen's width and height become the request, so the sampled image stays at least
      // screen-sized in both dimensions.
      return setSampleSize(options, metrics.widthPixels, metrics.heightPixels);
   }

   public static final BitmapFactory.Options readBounds(BitmapFactory.Options options, InputStream stream) {
      Intrinsics.checkParameterIsNotNull(options, "$receiver");
      Intrinsics.checkParameterIsNotNull(stream, "stream");
      options.inJustDecodeBounds = true;
      // This call reads from the stream, so the later decodeStream needs a new or reset stream.
      BitmapFactory.decodeStream(stream, null, options);
      options.inJustDecodeBounds = false;
      return options;
   }

   public static final Bitmap decodeFile(BitmapFactory.Options options, String file) {
      Intrinsics.checkParameterIsNotNull(options, "$receiver");
      Intrinsics.checkParameterIsNotNull(file, "file");
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeFile(file, options);
   }

   public static final Bitmap decodeStream(BitmapFactory.Options options, InputStream stream) {
      Intrinsics.checkParameterIsNotNull(options, "$receiver");
      Intrinsics.checkParameterIsNotNull(stream, "stream");
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeStream(stream, null, options);
   }
}
