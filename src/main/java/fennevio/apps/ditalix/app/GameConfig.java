package fennevio.apps.ditalix.app;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The libGDX configuration of the app's GL views: libGDX's defaults, as the daydream runs with.
 */
public final class GameConfig {

	private GameConfig() {
	}

	public static AndroidApplicationConfiguration createConfig() {
		return new AndroidApplicationConfiguration();
	}
}
