/*
 * Turns a glow-type seek bar position into its display label. The float is truncated to an index
 * into the lazily loaded glow type names and formatted through the glow_type_value string
 * resource.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

final class GlowTypeLabel extends Lambda implements Function1 {
	GlowTypeLabel() {
		super(1);
	}

	@Override
	public Object invoke(Object o) {
		return formatGlowType(((Number) o).floatValue());
	}

	/**
	 * The index must fall between 0 and the names array length minus 1, or the array lookup
	 * throws; for example, position 2.0 selects getGlowTypes()[2].
	 */
	public final String formatGlowType(float value) {
		String string = AppContext.context.getString(R.string.glow_type_value, ShapeSettingsTabFragment.glowLabels.getGlowTypes
			()[(int) value]);
		return string;
	}

	public static final GlowTypeLabel INSTANCE = new GlowTypeLabel();
}
