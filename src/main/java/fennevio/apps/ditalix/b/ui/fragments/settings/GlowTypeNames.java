/*
 * Reads the glowTypes string array resource through the global AppContext context. It serves as
 * the initializer for the glow-type Lazy in ShapeSettingsTabFragment, so it runs on the first
 * label request.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.content.res.Resources;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

final class GlowTypeNames extends Lambda<String[]> implements Function0<String[]> {
	GlowTypeNames() {
		super(0);
	}

	@Override
	public String[] invoke() {
		return loadGlowTypes();
	}

	public final String[] loadGlowTypes() {
		Resources resources = AppContext.context.getResources();
		int i = R.array.glowTypes;

		return resources.getStringArray(i);
	}

	public static final GlowTypeNames INSTANCE = new GlowTypeNames();
}
