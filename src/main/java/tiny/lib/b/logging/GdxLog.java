/*
 * Writes debug and error lines to the libGDX application log under one fixed tag, each prefixed
 * with an area name.
 */
package tiny.lib.b.logging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;

public class GdxLog {

    private static final String TAG = "Peggle";

    private static final LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void pause() {
            debug("Gdx", "Game paused.");
        }
        @Override
        public void resume() {
            debug("Gdx", "Game resumed.");
        }
        @Override
        public void dispose() {
            debug("Gdx", "Game disposed.");
        }
    };

    /**
     * msg is a String.format pattern filled from args, then prefixed with the area: debug("Gdx",
     * "x=%d", 3) logs "Gdx: x=3". A literal percent sign in msg must be written as %%.
     */
    public static void debug(String area, String msg, Object... args) {
        Gdx.app.debug(TAG, String.format("%s: %s", area, String.format(msg, args)));
    }

    public static void error(String area, String msg, Object... args) {
        Gdx.app.error(TAG, String.format("%s: %s", area, String.format(msg, args)));
    }

}
