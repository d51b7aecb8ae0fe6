/*
 * Loads the glow blend names from the glowBlends string array resource through the global
 * AppContext context. It is the initializer for the glow-blend Lazy in ShapeSettingsTabFragment,
 * so the resource is normally read once.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.content.res.Resources;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

final class GlowBlendNames extends Lambda<String[]> implements Function0<String[]> {
	GlowBlendNames() {
		super(0);
	}

	@Override
	public String[] invoke() {
		return loadGlowBlendTypes();
	}

	public final String[] loadGlowBlendTypes() {
		Resources resources = AppContext.context.getResources();
		int i = R.array.glowBlends;

		return resources.getStringArray(i);
	}

	public static final GlowBlendNames INSTANCE = new GlowBlendNames();
}
