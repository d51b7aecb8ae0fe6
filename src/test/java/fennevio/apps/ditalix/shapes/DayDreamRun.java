package fennevio.apps.ditalix.shapes;

import android.app.Activity;
import android.os.SystemClock;
import android.service.dreams.DreamService;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GLStandIn;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.ui.DayDreamService;
import fennevio.apps.ditalix.core.utils.AppPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The daydream's start command (README): starts DayDreamService under Robolectric as the system
 * does, plays its GL thread with the GL stand-in, and runs the script in -Ddaydream: "frames N"
 * draws N frames and prints the board after each, "touch X Y" taps the screen, "board" prints
 * the board's map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayDreamRun.ShadowAndroidGraphics.class)
public class DayDreamRun {

    public static final int WIDTH = 1920, HEIGHT = 1080;

    /** No EGL here: the GL20 stand-in is the context. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    public DayDreamService dream;
    AndroidGraphics graphics;
    int frame;
    Vector2 touched;
    long lastFrame;

    /**
     * Binds the dream, gives it a window, attaches it (initialize) and starts dreaming; then the
     * GL thread's first surface runs the renderer's create() and resize().
     */
    public DayDreamRun start() throws Exception {
        dream = Robolectric.buildService(DayDreamService.class).create().get();
        Method windowCreated = DreamService.class.getDeclaredMethod("onWindowCreated", android.view.Window.class);
        windowCreated.setAccessible(true);
        windowCreated.invoke(dream, Robolectric.buildActivity(Activity.class).setup().get().getWindow());
        dream.onAttachedToWindow();
        dream.onDreamingStarted();
        graphics = (AndroidGraphics) dream.getGraphics();
        Gdx.gl = Gdx.gl20 = GLStandIn.gl20();
        graphics.onSurfaceChanged(GLStandIn.gl10(), WIDTH, HEIGHT);
        return this;
    }

    public ShapesStage stage() {
        return dream.getRenderer().renderer;
    }

    /** The stage of any renderer, for the other starts. */
    public static ShapesStage stage(DitalixWallpaper2 renderer) {
        return renderer.renderer;
    }

    /** Draws a frame 1/30 s after the last one, as a screen would, on the Android clock and in real time. */
    public void frame() throws InterruptedException {
        SystemClock.sleep(33);
        Thread.sleep(Math.max(0, lastFrame + 33 - System.currentTimeMillis()));
        lastFrame = System.currentTimeMillis();
        graphics.onDrawFrame(GLStandIn.gl10());
        frame++;
    }

    public void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        touched = stage().screenToStageCoordinates(new Vector2(x, y));
    }

    /** The distinct tiles on the board's grid within 32 of the point, or all with none. */
    public LinkedHashSet<WallpaperActor> tiles(Vector2 at) {
        LinkedHashSet<WallpaperActor> tiles = new LinkedHashSet<>();
        ShapesGroup group = (ShapesGroup) stage().getRoot();
        if (group.grid != null)
            for (int x = 0; x < group.granWidth; x++)
                for (int y = 0; y < group.granHeight; y++)
                    if (group.grid[x][y] != null && (at == null || Math.abs((x + 0.5f) * group.gran - at.x) < 32 + group.gran / 2f
                            && Math.abs((y + 0.5f) * group.gran - at.y) < 32 + group.gran / 2f))
                        tiles.add(group.grid[x][y]);
        return tiles;
    }

    public static String state(WallpaperActor tile) throws Exception {
        Field state = WallpaperActor.class.getDeclaredField("state");
        state.setAccessible(true);
        return String.valueOf(state.get(tile));
    }

    /** Tiles counted by depth and state, e.g. "depth 2 Idle=156". */
    public static Map<String, Integer> count(Iterable<WallpaperActor> tiles) throws Exception {
        Map<String, Integer> counts = new TreeMap<>();
        for (WallpaperActor tile : tiles)
            counts.merge("depth " + tile.getIndex() + " " + state(tile), 1, Integer::sum);
        return counts;
    }

    /** The board's tiles by depth and state, and those under the last touch. */
    public String summary() throws Exception {
        return "frame " + frame + ": " + tiles(null).size() + " tiles " + count(tiles(null))
                + (touched == null ? "" : ", under the touch " + count(tiles(touched)));
    }

    /** One character a cell, top row first: the depth, or '*' for a tile that is not Idle. */
    public String map() throws Exception {
        ShapesGroup group = (ShapesGroup) stage().getRoot();
        StringBuilder map = new StringBuilder();
        for (int y = group.granHeight - 1; y >= 0; y--, map.append('\n'))
            for (int x = 0; x < group.granWidth; x++) {
                WallpaperActor tile = group.grid[x][y];
                map.append(tile == null ? ' ' : state(tile).equals("Idle") ? (char) ('0' + tile.getIndex()) : '*');
            }
        return map.toString();
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("daydream", "frames 20; board; touch 1020 480; frames 130; "
                + "touch 1020 480; frames 130; touch 1020 480; frames 20; board");
        // -Ddaydream.theme picks the current theme by name, as the theme catalogue does.
        for (DitalixTheme theme : DataFactory.INSTANCE.getThemes())
            if (theme.name.equals(System.getProperty("daydream.theme"))) AppPrefs.instance.setThemeId((int) theme._id);
        start();
        for (String step : script.split(";")) {
            String[] words = step.trim().split("\\s+");
            if (words[0].equals("frames"))
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    frame();
                    System.out.println(summary());
                }
            else if (words[0].equals("touch")) touch(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
            else if (words[0].equals("board")) System.out.print(map());
        }
    }
}
