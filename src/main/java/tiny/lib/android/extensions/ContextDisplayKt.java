/*
 * Fetches the display metrics through the context's resources, for pixel-size decisions such as
 * setSampleSizeForDisplay.
 */
package tiny.lib.android.extensions;

import android.content.Context;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

public final class ContextDisplayKt {
   public static final DisplayMetrics displayMetrics(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$receiver");
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      Intrinsics.checkExpressionValueIsNotNull(metrics, "resources.displayMetrics");
      return metrics;
   }
}
