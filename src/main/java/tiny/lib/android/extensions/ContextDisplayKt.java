package tiny.lib.android.extensions;

import android.content.Context;
import android.util.DisplayMetrics;

import b.e.b.j;

public final class ContextDisplayKt {
   public static final DisplayMetrics displayMetrics(Context context) {
      j.b(context, "$receiver");
      // The metrics come from this context's Resources, so they follow that context's
      // configuration.
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      j.a(metrics, "resources.displayMetrics");
      return metrics;
   }
}
