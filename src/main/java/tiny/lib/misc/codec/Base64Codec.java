package tiny.lib.misc.codec;

import android.util.Base64;

public final class Base64Codec {
	private Base64Codec() {
	}

	/** Base64 text of the bytes, broken into lines only when lineBreaks is set. */
	public static String encode(byte[] bytes, boolean lineBreaks) {
		return Base64.encodeToString(bytes, lineBreaks ? Base64.DEFAULT : Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
