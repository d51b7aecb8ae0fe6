package fennevio.apps.ditalix.shapes;

import android.app.Activity;
import android.os.SystemClock;
import android.service.dreams.DreamService;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GLStandIn;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.b.ui.DayDreamService;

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

    public final DayDreamService dream;
    final AndroidGraphics graphics;
    int frame;
    long lastFrame;

    /**
     * Binds the dream, gives it a window, attaches it (initialize) and starts dreaming; then the
     * GL thread's first surface runs the renderer's create() and resize().
     */
    public DayDreamRun() throws Exception {
        dream = Robolectric.buildService(DayDreamService.class).create().get();
        Method windowCreated = DreamService.class.getDeclaredMethod("onWindowCreated", android.view.Window.class);
        windowCreated.setAccessible(true);
        windowCreated.invoke(dream, Robolectric.buildActivity(Activity.class).setup().get().getWindow());
        dream.onAttachedToWindow();
        dream.onDreamingStarted();
        graphics = (AndroidGraphics) dream.getGraphics();
        Gdx.gl = Gdx.gl20 = GLStandIn.gl20();
        graphics.onSurfaceChanged(GLStandIn.gl10(), WIDTH, HEIGHT);
    }

    public ShapesStage stage() {
        return dream.getRenderer().renderer;
    }

    /** Draws a frame about 1/30 s after the last one, as a screen would. */
    public void frame() {
        SystemClock.sleep(Math.max(0, lastFrame + 33 - System.currentTimeMillis()));
        lastFrame = System.currentTimeMillis();
        graphics.onDrawFrame(GLStandIn.gl10());
        frame++;
    }

    public void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The distinct tiles on the board's grid. */
    public LinkedHashSet<WallpaperActor> tiles() {
        LinkedHashSet<WallpaperActor> tiles = new LinkedHashSet<>();
        ShapesGroup group = (ShapesGroup) stage().getRoot();
        if (group.grid != null)
            for (WallpaperActor[] column : group.grid)
                for (WallpaperActor tile : column) if (tile != null) tiles.add(tile);
        return tiles;
    }

    public static String state(WallpaperActor tile) throws Exception {
        Field state = WallpaperActor.class.getDeclaredField("state");
        state.setAccessible(true);
        return String.valueOf(state.get(tile));
    }

    /** Tiles counted by depth and state, e.g. "depth 2 Idle: 156". */
    public String summary() throws Exception {
        Map<String, Integer> counts = new TreeMap<>();
        for (WallpaperActor tile : tiles())
            counts.merge("depth " + tile.getIndex() + " " + state(tile), 1, Integer::sum);
        return "frame " + frame + ": " + tiles().size() + " tiles " + counts;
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
        String script = System.getProperty("daydream", "frames 30; board; touch 960 540; frames 50; board; "
                + "touch 960 540; frames 50; board; touch 700 300; frames 10");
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
