/*
 * Null counts as empty, and so does a zero-length sequence. toStringArray keeps the input's length
 * and turns each null item into the text null.
 */
package tiny.lib.misc.util;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/** String.valueOf of each item. */
	public static String[] toStringArray(Object... items) {
		String[] out = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			out[i] = String.valueOf(items[i]);
		}
		return out;
	}
}
