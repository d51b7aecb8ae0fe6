package fennevio.apps.ditalix.core;

import fennevio.apps.ditalix.free.R;

/**
 * The resource ids the app's widgets read, handed on from the app's R (res/values/attrs.xml).
 */
public final class CoreResources {
	private CoreResources() {
	}

	public static final class Styleable {
		/** activeFilterColor, activeFilterOpacity, voteFilterColor, voteFilterOpacity, in this order. */
		public static final int[] ItemCardView = R.styleable.ItemCardView;

		private Styleable() {
		}
	}
}
