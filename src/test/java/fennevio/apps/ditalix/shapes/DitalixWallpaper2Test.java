/*
 * Runs the wallpaper inside libGDX's headless backend one frame at a time from the test thread,
 * and checks how its tiles split, merge, tremble, react to a sight burst and take the background's
 * colours. Host's render() takes a step from a SynchronousQueue, runs it, renders one wallpaper
 * frame and releases a semaphore. frame() hands a step over and waits for that release, so the two
 * threads take turns. Settings are changed between constructing a Host and calling start(), so
 * they are in place before create() runs. Each test builds its own Host, and the @After method
 * exits its application.
 */
package fennevio.apps.ditalix.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLStandIn;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.utils.GdxNativesLoader;

import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.b.data.ThemeSettingsData.ModeRestartShape;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DitalixWallpaper2Test {

    /** Hosts the wallpaper in libGDX's headless backend on a 1920x1080 screen; a frame lasts 1/30 s and runs when asked. */
    static class Host extends ApplicationAdapter {
        /**
         * The theme's settings object is shared with the wallpaper, so the constructor's writes,
         * and any a test makes before start(), are in place before create() runs.
         */
        final DitalixWallpaper2 wallpaper = new DitalixWallpaper2(true);
        final ThemeSettingsData settings = wallpaper.getTheme().settings;
        /**
         * Hands a step from the test thread to the render thread; offer succeeds only while
         * render() is polling, so steps cannot pile up ahead of frames.
         */
        final SynchronousQueue<Runnable> steps = new SynchronousQueue<>();
        /**
         * Counts finished frames and starts at zero, so frame() blocks until the frame carrying
         * its step has rendered.
         */
        final Semaphore done = new Semaphore(0);
        HeadlessApplication app;

        Host(ModeRestartShape mode, int startDepth, int endDepth) {
            settings.restartModeNew = mode;
            settings.startDepth = startDepth;
            settings.endDepth = endDepth;
            settings.animationStrength = 0;
            // A test that needs another touch effect overwrites this after construction and before
            // start().
            settings.touchEffect = ThemeSettingsData.TouchEffect.None;
        }

        Host start() {
            // GLStandIn.gl20 gives a GL whose calls draw nothing, but it returns fresh handles and
            // reports shaders compiled, programs linked and framebuffers complete, so the
            // wallpaper's textures and shaders can be built without a GPU.
            Gdx.gl = Gdx.gl20 = GLStandIn.gl20();
            app = new HeadlessApplication(this);
            // An empty step: once it returns, the backend has called create() and one wallpaper
            // frame has rendered.
            frame(() -> {});
            // Waits for the board to have children and be fully opaque; at 1/30 s a frame, the
            // 600-frame cap in framesUntil gives 20 s of animation time.
            framesUntil(() -> board().getChildrenSize() > 0 && board().getColor().a == 1);
            // Then waits until no tile in the grid has a running action, so each test starts from
            // still tiles.
            framesUntil(() -> java.util.Arrays.stream(board().grid).flatMap(java.util.Arrays::stream).noneMatch(WallpaperActor::hasActions));
            return this;
        }

        @Override
        public void create() {
            // A fixed screen size and a constant delta make each frame advance by 1/30 s, whatever
            // real time has passed.
            Gdx.graphics = new MockGraphics() {
                public int getWidth() { return 1920; }
                public int getHeight() { return 1080; }
                public float getDeltaTime() { return 1 / 30f; }
            };
            wallpaper.setApplication(Gdx.app);
            wallpaper.create();
            wallpaper.resize(1920, 1080);
        }

        @Override
        public void render() {
            try {
                // The short poll timeout lets render() return when no step is waiting, so the
                // backend loop keeps turning and exit() can end it. Without a step the wallpaper
                // is not rendered, so it only moves when a test asks.
                Runnable step = steps.poll(50, TimeUnit.MILLISECONDS);
                if (step == null) return;
                // The step runs on the render thread just before the frame, so touches are handled
                // on the thread that draws.
                step.run();
                wallpaper.render();
                // Released only after rendering, so the test thread reads the board between frames
                // and not during one.
                done.release();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        void frame(Runnable before) {
            try {
                // Either wait failing within 10 s fails the test; the && skips the acquire when
                // the offer timed out.
                assertTrue("frame drawn", steps.offer(before, 10, TimeUnit.SECONDS) && done.tryAcquire(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        void framesUntil(BooleanSupplier condition) {
            // The condition is checked between frames; after at most 600 empty frames, the
            // assertion fails if the condition still does not hold.
            for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) frame(() -> {});
            assertTrue(condition.getAsBoolean());
        }

        ShapesGroup board() {
            return (ShapesGroup) wallpaper.renderer.getRoot();
        }

        /** Touches the screen over the tile's centre and lets one frame run. */
        void touch(WallpaperActor tile) {
            // Stage coordinates of the tile's centre, turned into screen coordinates on the test
            // thread before the frame.
            Vector2 at = wallpaper.renderer.stageToScreenCoordinates(new Vector2(tile.getX() + tile.getWidth() / 2, tile.getY() + tile.getHeight() / 2));
            frame(() -> {
                // Down and up go in one step, so the tap is complete before that frame renders.
                wallpaper.renderer.touchDown((int) at.x, (int) at.y, 0, 0);
                wallpaper.renderer.touchUp((int) at.x, (int) at.y, 0, 0);
            });
        }

        WallpaperActor centre() {
            // Integer division picks the middle cell; with an even count such as 10, it picks cell
            // 5, just past the centre.
            return board().getShape(board().granWidth / 2, board().granHeight / 2);
        }

        HashSet<WallpaperActor> under(WallpaperActor tile) {
            HashSet<WallpaperActor> tiles = new HashSet<>();
            int gran = board().gran;
            // Walks the cells under the tile's bounds. For a tile at x 4*gran and 2*gran wide, the
            // bound (x + width) / gran is 6.0, so x covers cells 4 and 5. The set keeps each
            // distinct tile once, so a size of 1 means a single tile covers the whole area.
            for (int x = (int) tile.getX() / gran; x < (tile.getX() + tile.getWidth()) / gran; x++)
                for (int y = (int) tile.getY() / gran; y < (tile.getY() + tile.getHeight()) / gran; y++)
                    tiles.add(board().getShape(x, y));
            return tiles;
        }
    }

    Host host;

    @After
    public void stop() {
        // app is null when a test fails before start(), so only a backend that was started gets
        // exited.
        if (host != null && host.app != null) host.app.exit();
    }

    @Test
    public void cycleFillsTheBoardAndTouchesExplodeThenImplode() throws Exception {
        host = new Host(ModeRestartShape.Cycle, 1, 2).start();
        int gran = host.board().gran;
        // With depths 1 to 2 in Cycle mode, each tile is asserted to be two cells wide once
        // start() returns.
        for (WallpaperActor[] column : host.board().grid)
            for (WallpaperActor tile : column) assertEquals(2 * gran, (int) tile.getWidth());

        WallpaperActor tile = host.centre();
        host.touch(tile);
        // Right after the touch frame, the touched tile's area holds four distinct tiles, each
        // with index 2 and with getChild returning the touched tile.
        HashSet<WallpaperActor> children = host.under(tile);
        assertEquals(4, children.size());
        for (WallpaperActor child : children) {
            assertEquals(2, child.getIndex());
            assertSame(tile, child.getChild());
        }
        // The four new tiles must become touchable before one of them can take the next touch.
        host.framesUntil(() -> children.stream().allMatch(WallpaperActor::isTouchable));

        host.touch(children.iterator().next());
        // Touching one of the four puts the original tile into the Imploding state within that
        // frame, and its grid cell already maps back to it.
        assertEquals("Imploding", DayDreamRun.state(tile));
        assertSame(tile, host.board().getShape((int) tile.getX() / gran, (int) tile.getY() / gran));
        // The original tile then becomes touchable and alone again under its area.
        host.framesUntil(() -> tile.isTouchable() && host.under(tile).size() == 1);
    }

    @Test
    public void percentAppliesTheThemeAndTremblesTilesThatCannotExplode() throws Exception {
        // In Percent mode with both depths at 2, the centre tile is expected to tremble rather
        // than split, and one tile still covers its area.
        host = new Host(ModeRestartShape.Percent, 2, 2).start();
        WallpaperActor tile = host.centre();
        host.touch(tile);
        assertEquals("Tremor", DayDreamRun.state(tile));
        assertEquals(1, host.under(tile).size());
        host.framesUntil(tile::isTouchable);
    }

    @Test
    public void touchesOffTheBoardHitNothing() {
        host = new Host(ModeRestartShape.Cycle, 1, 1).start();
        ShapesGroup board = host.board();
        // A point past the left edge and a point past the top-right corner, in board coordinates,
        // both hit no actor.
        assertNull(board.hit(-board.gran - 1, 0, true));
        assertNull(board.hit(board.granWidth * board.gran + 1, board.granHeight * board.gran + 1, true));
    }

    @Test
    public void sightBurstsFiveTilesEachWay() {
        host = new Host(ModeRestartShape.Cycle, 3, 3);
        // Set after construction so that the Sight effect is in place before create().
        host.settings.touchEffect = ThemeSettingsData.TouchEffect.Sight;
        host.start();
        WallpaperActor tile = host.centre();
        host.touch(tile);
        ShapesGroup board = host.board();
        int x = board.granWidth / 2, y = board.granHeight / 2, up = 0, down = 0, left = 0, right = 0;
        // For each of the four directions, counts the cells 1 to 9 away from the centre that have
        // a running action right after the touch frame; the test expects 5 in each direction.
        for (int i = 1; i < 10; i++) {
            up += board.getShape(x, y + i).hasActions() ? 1 : 0;
            down += board.getShape(x, y - i).hasActions() ? 1 : 0;
            left += board.getShape(x - i, y).hasActions() ? 1 : 0;
            right += board.getShape(x + i, y).hasActions() ? 1 : 0;
        }
        assertEquals("up, down, left, right", "5 5 5 5", up + " " + down + " " + left + " " + right);
    }

    @Test
    public void tilesTakeTheBackgroundColourUnderThem() throws Exception {
        host = new Host(ModeRestartShape.Cycle, 1, 1);
        // Pixmap uses libGDX's native code, loaded here because this Pixmap is built before
        // start().
        GdxNativesLoader.load();
        Pixmap background = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        background.setColor(Color.RED);
        // Pixmap rows count from the top, so rows 0 to 31 are the top half: red above, blue below.
        background.fillRectangle(0, 0, 64, 32);
        background.setColor(Color.BLUE);
        background.fillRectangle(0, 32, 64, 32);
        File file = File.createTempFile("background", ".png");
        PixmapIO.writePNG(new FileHandle(file), background);
        // The PNG's path becomes the theme's background before start().
        host.wallpaper.getTheme().background.file = file.getPath();
        host.start();
        // Board row granHeight - 1 is the top row and row 0 is the bottom row. The check compares
        // colour channels rather than exact colours.
        Color top = host.board().getShape(0, host.board().granHeight - 1).getFrontColor();
        Color bottom = host.board().getShape(0, 0).getFrontColor();
        assertTrue(top + " over " + bottom, top.r > top.b && bottom.b > bottom.r);
    }
}
