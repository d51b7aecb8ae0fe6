package tiny.lib.misc.utils;

import android.util.TypedValue;

import tiny.lib.misc.AppContext;

public final class DimensionUtils {
	private DimensionUtils() {
	}

	/** Pixels of the given density-independent size on this screen. */
	public static int toPixels(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				AppContext.context.getResources().getDisplayMetrics()));
	}
}
