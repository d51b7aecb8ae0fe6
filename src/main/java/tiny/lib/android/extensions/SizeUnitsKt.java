/*
 * Converts a dp value to pixels through DimensionUtils, and megabytes to bytes in long arithmetic,
 * so 4096 becomes 4294967296 without int overflow.
 */
package tiny.lib.android.extensions;

import tiny.lib.misc.utils.DimensionUtils;

public final class SizeUnitsKt {
   public static final int getToPixels(int value) {
      return DimensionUtils.toPixels(value);
   }

   public static final long megabytesToBytes(int megabytes) {
      return megabytes * 1024L * 1024L;
   }
}
