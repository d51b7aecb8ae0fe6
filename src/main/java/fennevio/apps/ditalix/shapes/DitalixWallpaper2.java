/*
 * Builds and runs a libGDX live-wallpaper scene of animated shapes, picking its theme and effect
 * chain from stored app data. The constructor can load the saved theme, and then create() runs
 * once with a live graphics context. It warms the object pools a single time per process and sizes
 * a FillViewport to the chosen quality. It then builds a ShapesStage whose hit-effect chain
 * depends on the theme's restart mode, and hooks that stage into a shared input multiplexer. After
 * that, render() advances and draws the stage each frame unless paused. A theme that arrives while
 * paused is held in themePending until resume() applies it.
 */
package fennevio.apps.ditalix.shapes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.backends.android.AppDependListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import tiny.lib.log.Logger;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.DitalixThemes;
import fennevio.apps.ditalix.effect.decorator.NeighborHitEffect;
import fennevio.apps.ditalix.effect.decorator.HitMode;
import fennevio.apps.ditalix.effect.decorator.LimitedHitEffect;
import fennevio.apps.ditalix.effects.base.ExplosionEffect;
import fennevio.apps.ditalix.board.fill.BoardFiller;
import fennevio.apps.ditalix.effects.implode.ImplodeEffect;
import fennevio.apps.ditalix.effects.BounceSpinEffect;
import fennevio.apps.ditalix.effects.SpinBounceEffect;
import fennevio.apps.ditalix.effects.WobbleEffect;
import fennevio.apps.ditalix.effects.tremor.TremorEffect;
import fennevio.apps.ditalix.shape.RectBounds;
import fennevio.apps.ditalix.touch.TouchRouter;
import fennevio.apps.ditalix.render.WeakInputMultiplexer;
import fennevio.apps.ditalix.shapes.actions.ShapeEffectAction;
import fennevio.apps.ditalix.shapes.actions.StageAction;
import fennevio.apps.ditalix.shapes.actions.VisibilityAction;
import fennevio.apps.ditalix.core.utils.AppPrefs;

public class DitalixWallpaper2 implements ApplicationListener, AppDependListener {

    /**
     * Wallpaper rendering quality, used for the viewport size and the stage.
     */
    public static final Quality quality = Quality.High;

    /**
     * Static, so pool warming in registerPools happens only once per process however many
     * wallpaper instances are created.
     */
    private static boolean initialized;

    public enum Quality {
        /**
         * Each level halves the previous one's viewport width, height and cell size, so High gives
         * a 2048x1280 viewport with 128-unit cells.
         */
        Ultra(4096, 2560, 256), High(2048, 1280, 128), Medium(1024, 640, 64), Low(512, 320, 32);

        Quality(int w, int h, int cs) {
            viewportWidth = w;
            viewportHeight = h;
            cellSize = cs;
        }

        public final int viewportWidth;
        public final int viewportHeight;
        public final int cellSize;
    }

    /**
     * isPrimary compares against this slot, and dispose clears whichever of the three slots still
     * points at the disposed instance.
     */
    public static DitalixWallpaper2 primary;
    public static DitalixWallpaper2 secondary;
    public static DitalixWallpaper2 tertiary;

    // "asset://" maps to internal files, "resource://<id>" is stripped and resolved again, anything else is absolute
    public static final FileHandleResolver fileResolver = new FileHandleResolver() {

        @Override
        public FileHandle resolve(String fileName) {
            // Returns null before libGDX has set up its file module or when no name is given.
            if (Gdx.files == null || fileName == null)
                return null;
            if (fileName.startsWith("asset://"))
                return Gdx.files.internal(fileName.substring("asset://".length()));
            else if (fileName.startsWith("resource://"))
                return resolve(fileName.replaceFirst("resource://\\d*", ""));
            return Gdx.files.absolute(fileName);
        }
    };

    /**
     * Callback that create() runs once, after the viewport is sized and before the stage is built.
     */
    public static interface Listener {
        void run();
    }

    protected ShapesStage renderer;
    protected Viewport viewport;
    /**
     * Set at the end of create(); render and showTheme do nothing to the stage until it is true.
     */
    protected boolean ready; 
    private Application application;
    private boolean lowPower;
    private boolean paused = false;
    private Listener listener;
    /**
     * Set when showTheme is called while paused; resume clears it and re-runs showTheme with the
     * stored theme.
     */
    private boolean themePending;
    protected DitalixTheme theme;

    @Override
    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Looks up the theme whose id is stored in the app prefs; an empty catalogue is only logged,
     * and the lookup still runs.
     */
    private DitalixTheme createDefaultTheme() {
        DitalixThemes themes = DataFactory.INSTANCE.getThemes();
        if (themes.size() == 0)
            Logger.log("DitalixWallpaper", "createDefaultTheme(): no themes found!");

        DitalixTheme theme = themes.get(AppPrefs.instance.getThemeId());
        Logger.logf("DitalixWallpaper", "createDefaultTheme(): loading theme %s(%s)", theme, theme._id);
        return theme;
    }

    public DitalixWallpaper2() {
        this(true);
    }

    /**
     * With false the theme stays null until showTheme stores one.
     */
    public DitalixWallpaper2(boolean loadDefaultTheme) {
        if (loadDefaultTheme) {
            this.theme = createDefaultTheme();
        }
    }

    public DitalixTheme getTheme() {
        return theme;
    }

    /**
     * Forwards to the stage's screenshot capture, so create() must already have built the
     * renderer.
     */
    public void layout(int x, int y, int width, int height, String path, ShapesStage.BitmapCallback bitmapCallback) {
        renderer.captureScreenshot(x, y, width, height, path, bitmapCallback);
    }

    /**
     * Pauses or resumes the stage's own updates when it exists; create() later overwrites this
     * flag from the pan-locked preference.
     */
    public void setLowPower(boolean value) {
        this.lowPower = value;
        final ShapesStage renderer = this.renderer;
        if (renderer != null) {
            renderer.setPaused(value);
        }
    }

    public boolean isPrimary() {
        return primary == this;
    }

    /**
     * Synchronized so theme changes from other threads don't interleave. A null theme is ignored.
     * If the wallpaper is ready, not paused and has a stage, the theme is applied at once. If it
     * is paused, it is flagged pending. Otherwise it is only stored, and create() applies the
     * stored theme when it builds the stage.
     */
    public synchronized void showTheme(DitalixTheme theme) {
        Logger.logf("DitalixWallpaper", "ShowTheme() : wallpaper: %s", isPrimary());
        if (theme != null) {
            this.theme = theme;
            if (ready && !paused && renderer != null) {
                Logger.logf("DitalixWallpaper", "ShowTheme(): showing theme : wallpaper: %s", isPrimary());
                themePending = false;
                renderer.applyTheme(theme);
            } else if (paused) {
                Logger.logf("DitalixWallpaper", "ShowTheme(): added theme to pending : wallpaper: %s", isPrimary());
                themePending = true;
            }
        }
    }

    @Override
    public void create() {
        // A second create() keeps the existing stage and input wiring and only sets ready again.
        if (renderer == null) {
            registerPools();

            if (viewport == null)
                viewport = new FillViewport(quality.viewportWidth, quality.viewportHeight);

            // Passing true centres the camera on the virtual 2048x1280 area (at High quality).
            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

            if (listener != null)
                listener.run();

            // Cycle combines explosion, implode and tremor effects through NeighborHitEffect.
            // Percent uses LimitedHitEffect with the theme's percentOnlyExplode setting. Both
            // modes use a 64x64 touch bound with HitMode.All.
            if (theme != null)
                switch (theme.settings.restartModeNew) {
                    case Cycle:
                        renderer = new ShapesStage(application, new BoardFiller(), new NeighborHitEffect(new ExplosionEffect(
                                new BounceSpinEffect()), new ImplodeEffect(new SpinBounceEffect()), new TremorEffect(
                                new WobbleEffect())), new TouchRouter(new RectBounds(0, 0, 64, 64), HitMode.All), viewport, quality);
                        break;
                    case Percent:
                        renderer = new ShapesStage(application, new BoardFiller(), new LimitedHitEffect(
                                new ExplosionEffect(new WobbleEffect()), new ImplodeEffect(new SpinBounceEffect()), new TremorEffect(
                                new WobbleEffect()), theme.settings.percentOnlyExplode), new TouchRouter(new RectBounds(0, 0, 64, 64),
                                HitMode.All), viewport, quality);
                        break;
                }

            if (theme != null)
                renderer.applyTheme(theme);

            // Low-power mode is taken from the pan-locked preference, overriding any earlier
            // setLowPower call.
            lowPower = AppPrefs.instance.getPanLocked();
            renderer.setPaused(lowPower);
            setupInput();
        }

        ready = true;
    }

    @Override
    public void resize(int width, int height) {
        // Unlike create(), false keeps the current camera position when the surface size changes.
        viewport.update(width, height, false);
    }

    @Override
    public void render() {
        // Nothing is updated or drawn before create(), while paused or after dispose has cleared
        // the renderer.
        if (ready == true && !paused && renderer != null) {
            renderer.act();
            renderer.draw();
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        // paused is cleared first so the showTheme call below takes its apply-now branch instead
        // of flagging the theme pending again.
        paused = false;
        Logger.logf("DitalixWallpaper", "resume(): wallpaper: %s", isPrimary());
        if (themePending) {
            Logger.logf("DitalixWallpaper", "resume(): applying pending theme : wallpaper: %s", isPrimary());
            themePending = false;
            showTheme(theme);
        }
        // Asks for a frame so the scene is redrawn right away when rendering is not continuous.
        Gdx.graphics.requestRendering();
    }

    @Override
    public void dispose() {
        try {
            // Marked paused first so render() stops touching the stage being disposed; any
            // Throwable is swallowed, so a failure skips the remaining steps.
            paused = true;
            renderer.dispose();
            renderer = null;
            if (DitalixWallpaper2.primary == this) {
                DitalixWallpaper2.primary = null;
            }
            if (DitalixWallpaper2.secondary == this) {
                DitalixWallpaper2.secondary = null;
            }
            if (DitalixWallpaper2.tertiary == this) {
                DitalixWallpaper2.tertiary = null;
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * A single WeakInputMultiplexer is shared across instances: an installed one is reused,
     * otherwise a new one is created and installed with this stage.
     */
    private synchronized void setupInput() {
        InputProcessor input = Gdx.input.getInputProcessor();
        if (input instanceof WeakInputMultiplexer) {
            ((WeakInputMultiplexer) input).addProcessor(renderer);
        } else {
            WeakInputMultiplexer multiplexer = new WeakInputMultiplexer();
            multiplexer.addProcessor(renderer);
            Gdx.input.setInputProcessor(multiplexer);
        }
    }

    /**
     * Pre-creates actors, actions and input events in their libGDX pools, so early obtains in the
     * animations reuse pooled objects.
     */
    private void registerPools() {
        if (!initialized) {
            initialized = true;
            warmPool(8192, WallpaperActor.class);
            warmPool(8192, ExParallelAction.class);
            warmPool(8192, ExSequenceAction.class);
            warmPool(8192, ScaleToAction.class);
            warmPool(8192, MoveToAction.class);
            warmPool(4096, AlphaAction.class);
            warmPool(4096, DelayAction.class);
            warmPool(8192, RotateToAction.class);
            warmPool(4096, VisibilityAction.class);
            warmPool(4096, StageAction.class);
            warmPool(4096, InputEvent.class);
            warmPool(4096, ShapeEffectAction.class);
            warmPool(4096, VisibleAction.class);
            warmPool(4096, RemoveActorAction.class);
        }
    }

    private void warmPool(int count, Class type) {
        // Pool capacity is twice the warm count, so 8192 objects are created up front and up to
        // 16384 can be kept when freed.
        Pools.get(type, count * 2).fill(count);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
