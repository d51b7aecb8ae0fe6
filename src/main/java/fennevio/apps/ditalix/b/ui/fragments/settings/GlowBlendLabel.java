/*
 * Turns a glow-blend seek bar position into its display label. The position is truncated to an
 * int, used as an index into the lazily loaded blend names, and placed into the glow_blend_value
 * string.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

final class GlowBlendLabel extends Lambda implements Function1 {
	GlowBlendLabel() {
		super(1);
	}

	@Override
	public Object invoke(Object o) {
		return formatGlowBlend(((Number) o).floatValue());
	}

	/**
	 * The value must fall between 0 and the names array length minus 1, or the array lookup
	 * throws; setTheme gives this bar the range 0 to GlowBlend.values().length - 1.
	 */
	public final String formatGlowBlend(float value) {
		String string = AppContext.context.getString(R.string.glow_blend_value, ShapeSettingsTabFragment.glowLabels
			.getGlowBlendTypes()[(int) value]);
		return string;
	}

	public static final GlowBlendLabel INSTANCE = new GlowBlendLabel();
}
