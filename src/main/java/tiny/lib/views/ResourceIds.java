/*
 * Hands the app's generated resource ids to the widget code as constants grouped by resource type,
 * so that code names this class instead of the app's R. Each value is copied as is from the app's
 * R. The styleable group pairs one attribute-id array with indexes into it. The other groups hold
 * plain resource ids that still need a Resources lookup to become a size, a color or a boolean.
 */
package tiny.lib.views;

import fennevio.apps.ditalix.free.R;

/**
 * The resource ids the widgets read, handed on from the app's R (res/values/attrs.xml and
 * exseekbar.xml).
 */
public final class ResourceIds {
	private ResourceIds() {
	}

	/**
	 * The attribute array and its indexes, for reading the ExSeekBar attributes of a layout.
	 */
	public static final class StyleableIds {
		/**
		 * The attribute ids passed to obtainStyledAttributes; the TypedArray it returns holds the
		 * values in this array's order.
		 */
		public static final int[] ExSeekBar = R.styleable.ExSeekBar;
		/**
		 * Each ExSeekBar_ constant below is a position in that array, not an attribute id, so it
		 * only has meaning against a TypedArray obtained with ExSeekBar.
		 */
		public static final int ExSeekBar_barHeight = R.styleable.ExSeekBar_barHeight;
		public static final int ExSeekBar_activeBarHeight = R.styleable.ExSeekBar_activeBarHeight;
		public static final int ExSeekBar_thumbRadius = R.styleable.ExSeekBar_thumbRadius;
		public static final int ExSeekBar_activeThumbRadius = R.styleable.ExSeekBar_activeThumbRadius;
		public static final int ExSeekBar_backThumbRadius = R.styleable.ExSeekBar_backThumbRadius;
		public static final int ExSeekBar_backActiveThumbRadius = R.styleable.ExSeekBar_backActiveThumbRadius;
		public static final int ExSeekBar_barColor = R.styleable.ExSeekBar_barColor;
		public static final int ExSeekBar_activeBarColor = R.styleable.ExSeekBar_activeBarColor;
		public static final int ExSeekBar_thumbColor = R.styleable.ExSeekBar_thumbColor;
		public static final int ExSeekBar_activeThumbColor = R.styleable.ExSeekBar_activeThumbColor;
		public static final int ExSeekBar_backThumbColor = R.styleable.ExSeekBar_backThumbColor;
		public static final int ExSeekBar_backActiveThumbColor = R.styleable.ExSeekBar_backActiveThumbColor;
		public static final int ExSeekBar_alignThumb = R.styleable.ExSeekBar_alignThumb;
		public static final int ExSeekBar_min = R.styleable.ExSeekBar_min;
		public static final int ExSeekBar_max = R.styleable.ExSeekBar_max;
		public static final int ExSeekBar_value = R.styleable.ExSeekBar_value;
		public static final int ExSeekBar_step = R.styleable.ExSeekBar_step;

		private StyleableIds() {
		}
	}

	/**
	 * Ids of dimension resources; Resources.getDimensionPixelSize or a similar call turns one into
	 * pixels for the current screen density.
	 */
	public static final class DimenIds {
		public static final int esb_default_bar_height = R.dimen.esb_default_bar_height;
		public static final int esb_default_active_bar_height = R.dimen.esb_default_active_bar_height;
		public static final int esb_default_thumb_radius = R.dimen.esb_default_thumb_radius;
		public static final int esb_default_active_thumb_radius = R.dimen.esb_default_active_thumb_radius;
		public static final int esb_default_back_thumb_radius = R.dimen.esb_default_back_thumb_radius;
		public static final int esb_default_back_active_thumb_radius = R.dimen.esb_default_back_active_thumb_radius;

		private DimenIds() {
		}
	}

	/**
	 * Ids of color resources, not ARGB colors. Passing one straight to a Paint would draw the
	 * wrong color, so resolve it through Resources first.
	 */
	public static final class ColorIds {
		public static final int esb_default_bar_color = R.color.esb_default_bar_color;
		public static final int esb_default_active_bar_color = R.color.esb_default_active_bar_color;
		public static final int esb_default_disabled_bar_color = R.color.esb_default_disabled_bar_color;
		public static final int esb_default_disabled_active_bar_color = R.color.esb_default_disabled_active_bar_color;
		public static final int esb_default_thumb_color = R.color.esb_default_thumb_color;
		public static final int esb_default_active_thumb_color = R.color.esb_default_active_thumb_color;
		public static final int esb_default_disabled_thumb_color = R.color.esb_default_disabled_thumb_color;
		public static final int esb_default_back_thumb_color = R.color.esb_default_back_thumb_color;
		public static final int esb_default_back_active_thumb_color = R.color.esb_default_back_active_thumb_color;
		public static final int esb_default_back_disabled_thumb_color = R.color.esb_default_back_disabled_thumb_color;

		private ColorIds() {
		}
	}

	/**
	 * Id of a boolean resource, read through Resources.getBoolean.
	 */
	public static final class BoolIds {
		public static final int esb_default_align_thumb = R.bool.esb_default_align_thumb;

		private BoolIds() {
		}
	}
}
