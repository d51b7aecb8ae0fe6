/*
 * Starts the live wallpaper service under Robolectric the way the system does on a portrait home
 * screen. The pan-lock preference is set first, then the engine goes through create, surface, size
 * and visibility calls, and the libGDX GL thread is driven by hand with GLStandIn. The tests check
 * that the current theme is drawn and that the home screen's x offset pans a viewport wider than
 * the screen from 0 to WIDTH minus its width, and that pan lock holds the viewport centred at
 * every offset.
 */
package fennevio.apps.ditalix.b.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GLStandIn;
import com.badlogic.gdx.utils.viewport.Viewport;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.shapes.DayDreamRun;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.shapes.ShapesStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * DayDreamRun's graphics shadow skips the EGL check, and ShadowEngine makes the engine act as if
 * it is on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DayDreamRun.ShadowAndroidGraphics.class, DitalixWallpaperTest.ShadowEngine.class})
public class DitalixWallpaperTest {

    /** No system wallpaper connection attaches the engine here: it shows on the home screen, not as a preview. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        @Implementation
        protected boolean isPreview() {
            return false;
        }
    }

    // These are portrait sizes, the reverse of DayDreamRun's landscape screen.
    static final int WIDTH = 1080, HEIGHT = 1920;
    WallpaperService.Engine engine;
    AndroidGraphics graphics;

    /**
     * Started as the system starts a live wallpaper on a portrait home screen, with pan lock set as
     * Settings sets it; its GL thread is played with the GL stand-in.
     */
    void start(boolean panLocked) {
        // commit() writes synchronously, so the engine created next already sees the pan-lock
        // setting.
        AppPrefs.instance.getPreferences().edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_disable_scroll), panLocked).commit();
        DitalixWallpaper service = Robolectric.buildService(DitalixWallpaper.class).create().get();
        engine = service.onCreateEngine();
        // The engine calls follow the system's order: create, surface created, surface sized to
        // WIDTH by HEIGHT, then visible.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        graphics = (AndroidGraphics) service.getLiveWallpaper().getGraphics();
        // Gdx.gl must be set before onSurfaceChanged, because that call runs the renderer's setup,
        // which draws through Gdx.gl.
        Gdx.gl = Gdx.gl20 = GLStandIn.gl20();
        graphics.onSurfaceChanged(GLStandIn.gl10(), WIDTH, HEIGHT);
    }

    /** The home screen scrolled to a page: the view's left edge on the screen after the next frame. */
    int offset(float xOffset) {
        // The x offset runs from 0 (first page) to 1 (last). An x step of 0.25 describes five
        // pages, so 0.5 is the middle page.
        engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, 0, 0);
        // The new offset only shows in the viewport after a frame is drawn.
        frame();
        return DayDreamRun.stage(DitalixWallpaper2.primary).getViewport().getScreenX();
    }

    void frame() {
        // Moves Robolectric's clock on by one 30 fps frame, so time-based updates advance between
        // frames.
        SystemClock.sleep(33);
        graphics.onDrawFrame(GLStandIn.gl10());
    }

    @Test
    public void drawsTheCurrentThemeAndPansWithTheOffset() throws Exception {
        start(false);
        ShapesStage stage = DayDreamRun.stage(DitalixWallpaper2.primary);
        DayDreamRun board = new DayDreamRun() {
            @Override
            public ShapesStage stage() {
                return stage;
            }
        };
        // Theme loading finishes off the test thread, so frames are drawn, with real sleeps
        // between them, for up to 150 tries until the grid holds tiles.
        for (int i = 0; i < 150 && board.tiles(null).isEmpty(); i++) {
            frame();
            Thread.sleep(20);
        }
        // The stage draws the theme whose id AppPrefs holds as current.
        assertEquals(DataFactory.INSTANCE.getThemes().get(AppPrefs.instance.getThemeId()).name, stage.getTheme().name);
        assertTrue(board.tiles(null).size() > 1);

        Viewport view = stage.getViewport();
        // The viewport is wider than the screen, which gives the offset room to pan.
        assertTrue(view.getScreenWidth() > WIDTH);
        // For example, a viewport 2160 wide gives screen x 0 at offset 0, 1080 - 2160 = -1080 at
        // offset 1, and -540 at offset 0.5.
        assertEquals(0, offset(0));
        assertEquals(WIDTH - view.getScreenWidth(), offset(1));
        assertEquals((WIDTH - view.getScreenWidth()) / 2, offset(0.5f));
    }

    // With pan lock on, the offset of the middle page is kept whatever page the home screen
    // reports.
    @Test
    public void panLockHoldsTheViewCentred() {
        start(true);
        int centred = offset(0.5f);
        assertEquals((WIDTH - DayDreamRun.stage(DitalixWallpaper2.primary).getViewport().getScreenWidth()) / 2, centred);
        assertEquals(centred, offset(0));
        assertEquals(centred, offset(1));
    }
}
