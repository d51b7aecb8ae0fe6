package fennevio.apps.ditalix.b.wallpaper;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

import fennevio.apps.ditalix.app.GameConfig;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

/**
 * The live wallpaper: runs the primary renderer for the current theme. The home screen's offset
 * pans its view, unless pan lock holds the stage (the renderer applies it in create()).
 */
public class DitalixWallpaper extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        DitalixWallpaper2.primary = new Renderer();
        initialize(DitalixWallpaper2.primary, GameConfig.createConfig());
        DitalixWallpaper2.primary.setApplication(getLiveWallpaper());
    }

    /** The renderer, told of the offset on the GL thread by libGDX. */
    static class Renderer extends DitalixWallpaper2 implements AndroidWallpaperListener {

        @Override
        public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            if (renderer != null)
                renderer.panViewport(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void previewStateChange(boolean isPreview) {
        }

        @Override
        public void iconDropped(int x, int y) {
        }
    }
}
