package tiny.lib.misc.layout;

import android.view.ViewGroup;

/**
 * Layout params for a view placed beside the ads (a screen's main view, an ad view in its
 * container): a width and a height, match-parent both by default.
 */
public final class AdLayoutParams {
	public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	private final int width;
	private final int height;

	private AdLayoutParams(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdLayoutParams createDefault() {
		return create(MATCH_PARENT, MATCH_PARENT);
	}

	public static AdLayoutParams create(int width, int height) {
		return new AdLayoutParams(width, height);
	}

	public ViewGroup.LayoutParams build() {
		return new ViewGroup.LayoutParams(width, height);
	}
}
