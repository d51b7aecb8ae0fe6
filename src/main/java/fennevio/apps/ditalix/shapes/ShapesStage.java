/*
 * Drives a live-wallpaper scene of shapes laid over a background image, and handles theme changes,
 * touch input, horizontal scrolling and screenshots. A theme change runs as two chained actions on
 * the shapes group: one loads the assets, the other builds the atlas, the background and the
 * animations. While this runs, the stage moves through Empty, LoadingTheme, DrawingTheme and then
 * Ready. Drawing and touch handling only act in Ready. The color map filled while the background
 * loads is read later by applyShapeColor and applyGlowColor, which createShape and placeShape
 * call. Touches on pointer 0 feed VelocityTracker, and act turns its velocity into scrollBy steps
 * that move the viewport sideways.
 */
package fennevio.apps.ditalix.shapes;

import android.graphics.Bitmap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.ExPixmapPacker;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.GlowType;
import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.b.data.TileMode;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.core.shapes.effect.ShapeSet;
import fennevio.apps.ditalix.effect.decorator.HitDispatcher;
import fennevio.apps.ditalix.effect.decorator.HitCollector;
import fennevio.apps.ditalix.effect.decorator.HitMode;
import fennevio.apps.ditalix.effect.decorator.TileColorizer;
import fennevio.apps.ditalix.effect.decorator.ShapeSource2;
import fennevio.apps.ditalix.effect.decorator.BoardBuilder;
import fennevio.apps.ditalix.effect.decorator.TouchInput;
import fennevio.apps.ditalix.shape.RectShape;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.render.BlendMode;
import fennevio.apps.ditalix.render.ColorConvert;
import fennevio.apps.ditalix.shapes.actions.DirectionalSweepAction;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;
import fennevio.apps.ditalix.shapes.actions.ZigZagAction;
import fennevio.apps.ditalix.texture.loader.PixmapLoader;
import fennevio.apps.ditalix.texture.loader.WorkPixmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiny.lib.b.assets.ResolutionAwareAssetManager;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.util.BitmapUtils;

public class ShapesStage extends Stage implements TileColorizer {

    /**
     * Upper bound on the pointer indices that the per-pointer touch arrays can hold; a pointer
     * index of 20 or more would fall outside those arrays.
     */
    private static final int MAX_POINTERS = 20;

    public boolean paused;

    /**
     * Loading progress of the current theme; draw and the touch handlers do nothing unless the
     * state is Ready.
     */
    private enum StageState {
        Empty, Ready, LoadingTheme, DrawingTheme
    }

    private final Application application;

    /**
     * Per-pointer touch records, indexed by the pointer id that the touch callbacks receive.
     */
    private final boolean[] pressed = new boolean[MAX_POINTERS];
    private final int[] touchDownX = new int[MAX_POINTERS];
    private final int[] touchLastX = new int[MAX_POINTERS];
    private final int[] touchLastY = new int[MAX_POINTERS];

    /**
     * Scratch vector reused by every touch callback to convert screen coordinates into stage
     * coordinates.
     */
    private final Vector2 stageCoords = new Vector2();

    /**
     * Scratch hue, saturation and value triple shared by the two color methods; those methods are
     * not reentrant.
     */
    private final float[] hsvBuffer = new float[3];

    private FpsLogger fpsLogger = new FpsLogger();
    private StageState state = StageState.Empty;
    /**
     * Always empty here: no code in this class pushes to it or reads from it.
     */
    private Stack<DitalixTheme> themeStack = new Stack<DitalixTheme>();
    /**
     * When true, drags stop feeding the velocity tracker and act does not fling-scroll.
     */
    public boolean scrollLocked = false;
    private HitDispatcher effects;

    public ShapesStage(Application application, BoardBuilder stageListener, HitDispatcher effects, TouchInput inputHandler,
                       Viewport viewport, DitalixWallpaper2.Quality renderSettings) {
        // Uses a CPU sprite batch sized for 5460 sprites, and registers the WorkPixmap loader
        // before any theme load queues WorkPixmap assets.
        super(viewport, new CpuSpriteBatch(5460));
        this.assets.setLoader(WorkPixmap.class, new PixmapLoader(assets.getResolver()));
        this.viewport = viewport;

        // The fade color is the group's own Color object, not a copy, so fade actions on the group
        // change the alpha that draw reads.
        shapesGroup = new ShapesGroup(this);
        fadeColor = shapesGroup.getColor();

        this.stageListener = stageListener;
        this.effects = effects;
        this.inputHandler = inputHandler;
        shapeGrid = new ShapeSet();
        settingsProvider = renderSettings;
        this.application = application;

        // replaces the stage's root group with the shapes group
        setRoot(shapesGroup);

        // With continuous rendering off, frames are only drawn after requestRendering, so callers
        // that change the scene must request a frame.
        Gdx.graphics.setContinuousRendering(false);
    }


    /**
     * Drops all actions and shape actors, then asks the board builder to fill the group again,
     * passing false as its flag.
     */
    public void reset() {
        getRoot().clearActions();
        getRoot().clearChildren();
        stageListener.build(this, false);
    }

    /**
     * Posts the change to the render thread. The action sequence does a fade-out for 0.1 seconds
     * alongside the asset loading, and only then draws the theme.
     */
    public void applyTheme(final DitalixTheme theme) {

        postRunnable2(new Runnable() {
            @Override
            public void run() {
                Logger.debug("ShapesStage", "run(): applyTheme inside runnable");
                // A theme equal to the one already shown is ignored, so applying the same theme
                // again causes no reload or fade.
                if (theme.isEqual(ShapesStage.this.theme)) return;

                LoadAssetsAction loadCimsAction = new LoadAssetsAction();
                DrawThemeAction drawCimsAction = new DrawThemeAction();

                // Both actions get the same immutable copy, so later edits to the caller's theme
                // object cannot change a load that is already under way.
                DitalixTheme immutableTheme = theme.createImmutableCopy();
                loadCimsAction.setTheme(immutableTheme);
                drawCimsAction.setTheme(immutableTheme);

                //TODO: hard coded time
                shapesGroup.addExclusiveOp(ShapeActions.createSequence(
                        ShapeActions.createParallel(
                                loadCimsAction,
                                ShapeActions.attach(shapesGroup, Actions.fadeOut(0.1f))),
                        drawCimsAction));

                // Continuous rendering is off, so a frame is requested here to make the stage act
                // and start the new sequence.
                Gdx.graphics.requestRendering();
            }

        });

    }


    /**
     * Clears the stage and queues every asset the theme needs on the asset manager without waiting
     * for them. LoadAssetsAction then calls assets.update until the queue is done. The return
     * value is always true.
     */
    boolean loadThemeAssets(DitalixTheme theme) {
        // Setting Empty first makes draw and touch handling stop while the old resources are being
        // replaced.
        state = StageState.Empty;
        getRoot().clearActions();
        glowRenderer = glowRendererFor(theme.settings.glowType);
        glowRenderer.setSrcFactor(theme.settings.glowBlend.src);
        glowRenderer.setDstFactor(theme.settings.glowBlend.dst);

        shapesGroup.clearChildren();
        // The color map is reallocated only when its length no longer matches colorMapSize, either
        // after initGrid returns true or when no map exists yet. Otherwise the old array is
        // reused, and the background loader overwrites it.
        if (shapesGroup.initGrid(theme, settingsProvider) || colorMap == null) {
            if (colorMap == null || colorMap.length != shapesGroup.colorMapSize)
                colorMap = new int[shapesGroup.colorMapSize];
        }

        shapesGroup.setTouchEffect(theme.settings.touchEffect);
        // Every asset loaded for the previous theme is unloaded before the new ones are queued, so
        // at most one theme's pixmaps are held at a time.
        Array<String> allAssets = assets.getAssetNames();
        for (int i = 0; i < allAssets.size; ++i) {
            String assetFileName = allAssets.get(i);
            Logger.debug("ShapesStage", "unloading %s...", assetFileName);
            assets.unload(assetFileName);
        }

        PixmapLoader.PixmapParameters backParams = new PixmapLoader.PixmapParameters(theme.background.backgroundData.color);
        // The background loader fills colorMap with colors sampled from the background, using the
        // color area and the viewport size. The color methods below index this map per actor.
        backParams.colorMap = colorMap;
        backParams.colorCount = shapesGroup.colorMapArea;
        backParams.colorMapX = settingsProvider.viewportWidth;
        backParams.colorMapY = settingsProvider.viewportHeight;
        backParams.tileMode = theme.background.backgroundData.tileMode;
        backParams.hsvFirst = theme.settings.useModifiedBackColors;
        backParams.cropInfo = theme.background.backgroundData.crop;
        backParams.unusedFlag = theme.background.backgroundData.from.equals(BackgroundSource.ColourLovers);

         // An untiled background has its height capped at the smaller of the screen height and the
         // viewport height; onlyIfSmaller is set along with the cap.
         if(theme.background.backgroundData.tileMode == TileMode.None) {
             backParams.height = Math.min(getViewport().getScreenHeight(), settingsProvider.viewportHeight);
             backParams.onlyIfSmaller = true;
         }
        assets.load(theme.background.file, WorkPixmap.class, backParams);

        // Queues two pixmaps per shape: the shape tinted with its own color, and the glow tinted
        // by the theme glow settings. The glow hue and saturation are the theme values plus the
        // shape's own offsets.
        for (int i = 0; i < theme.shapesData.size(); ++i) {
            DitalixShape shape = theme.shapesData.get(i);
            PixmapLoader.PixmapParameters shapeParams = new PixmapLoader.PixmapParameters(shape.shapeData.shapeColor);
              assets.load(shape.shapeFile, WorkPixmap.class, shapeParams);

            PixmapLoader.PixmapParameters glowParams = new PixmapLoader.PixmapParameters();
            glowParams.brightness = theme.settings.glowBrightness;
            glowParams.hue = theme.settings.glowHue + shape.shapeData.shapeColor.hue;
            glowParams.saturation = theme.settings.glowSaturation + shape.shapeData.shapeColor.saturation;
            assets.load(shape.glowFile, WorkPixmap.class, glowParams);
        }

        // LoadingTheme stays set until drawTheme runs after the asset manager reports that all
        // loads are done.
        state = StageState.LoadingTheme;
        return true;
    }

    /**
     * Maps each glow type to a blend-mode factory; any type not listed falls back to the default
     * blend mode.
     */
    private BlendMode glowRendererFor(GlowType type) {
        BlendMode result;
        switch (type) {
            case Eclipse:
                result = BlendMode.createTripleGlow();
                break;
            case Normal:
                result = BlendMode.createDefault();
                break;
            case Exact:
                result = BlendMode.createAlternate();
                break;
            case OverPowered:
                result = BlendMode.createGlowOverlay();
                break;
            default:
                result = BlendMode.createDefault();
        }
        return result;
    }

    private BlendMode glowRenderer;

    final ResolutionAwareAssetManager assets = new ResolutionAwareAssetManager(DitalixWallpaper2.fileResolver);
    private DitalixTheme theme;

    private Drawable backgroundDrawable;
    private TextureRegion backgroundRegion;

    private ExPixmapPacker pixmapPacker;
    private WorkPixmap backgroundTexture;

    /**
     * Packs each shape pixmap and its glow pixmap into one packer, reusing the packer and the
     * atlas across themes, and returns the refreshed atlas. For shape 2 the region names are
     * "shape_2" and "shape_2_glow_2".
     */
    private TextureAtlas generateShapesAtlas2(DitalixTheme theme) {
        if (pixmapPacker == null)
            pixmapPacker = new ExPixmapPacker(2048, 2048, Pixmap.Format.RGBA8888, 10, false);
        else
            pixmapPacker.clearPages();

        int size = theme.shapesData.size();
        for (int i = 0; i < size; ++i) {
            DitalixShape shape = theme.shapesData.get(i);
            Logger.debug("ShapesStage", "generateShapesAtlas(): Loading %s", shape.shapeFile);

            WorkPixmap shapePixmap = assets.get(shape.shapeFile, WorkPixmap.class);
            pixmapPacker.pack("shape_" + Integer.toString(i), shapePixmap, shape.shapeData.padding);

            // Glow types that use the shape as the glow pack the shape pixmap a second time, and
            // the separately loaded glow pixmap is not read.
            WorkPixmap glowPixmap = shapePixmap;
            if (!theme.settings.glowType.shapeAsGlow)
                glowPixmap = assets.get(shape.glowFile, WorkPixmap.class);
            pixmapPacker.pack("shape_" + Integer.toString(i) + "_glow_" + Integer.toString(i),
                    glowPixmap, shape.shapeData.padding > 0 ? shape.shapeData.padding : 0);
        }

        if (atlas == null) {
            atlas = new TextureAtlas();
        } else {
            // The existing atlas object is emptied and refilled, so holders of the atlas reference
            // see the new regions after the update.
            atlas.getRegions().clear();
            atlas.getTextures().clear();
        }

        // Textures are created with mipmaps, linear-nearest minification and nearest
        // magnification.
        pixmapPacker.updateTextureAtlas(atlas, Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest, true, false);
        return atlas;
    }

    /**
     * Runs once the queued assets are loaded. It configures the hit effects, builds the atlas and
     * background, builds the board and adds the theme's animations. The order matters: the atlas
     * must exist before shapeGrid.load, and shapeGrid before build creates shapes from it.
     */
    void drawTheme(DitalixTheme theme) {
        state = StageState.DrawingTheme;
        this.theme = theme;
        effects.getHandler(EffectType.Explode).setDecorator(theme.getExplosionDecorator(theme.settings.explosionDecoration));
        effects.getHandler(EffectType.Tremor).setDecorator(theme.getExplosionDecorator(theme.settings.explosionDecoration).getNext());
        effects.getHandler(EffectType.Implode).setDecorator(theme.getImplosionDecorator(theme.settings.implosionDecoration));
        // Effect progress falls as speed rises. A speed of 40 gives (100 - 40) / 10 = 6.0, and a
        // speed of 100 gives 0.
        effects.getHandler(EffectType.Explode).getDecorator().setProgress((100 - theme.settings.explosionImplosionSpeed) / 10.0f);
        effects.getHandler(EffectType.Implode).getDecorator().setProgress((100 - theme.settings.explosionImplosionSpeed) / 10.0f);
        effects.getHandler(EffectType.Tremor).getDecorator().setProgress((100 - theme.settings.explosionImplosionSpeed) / 10.0f);

        atlas = generateShapesAtlas2(theme);
        shapeGrid.load(theme.shapesData, atlas);

        // The previous background texture is disposed before a new texture is made from the
        // freshly loaded pixmap, so only one background texture is held.
        backgroundTexture = assets.get(theme.background.file);
        if (backgroundRegion != null) {
            backgroundRegion.getTexture().dispose();
        }

            backgroundRegion = new TextureRegion(new Texture(backgroundTexture, true), 0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight());

        // Tiled backgrounds repeat the region with nearest magnification; any other mode stretches
        // one region over the world with linear magnification.
        if (theme.background.backgroundData.tileMode == TileMode.Tile) {
            backgroundRegion.getTexture().setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
            backgroundDrawable = new TiledDrawable(backgroundRegion);
        } else {
            backgroundRegion.getTexture().setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            backgroundDrawable = new TextureRegionDrawable(backgroundRegion);
        }

        // With no shapes in the theme the board is not built, and the group stays empty.
        if (!theme.shapesData.isEmpty()) stageListener.build(this, true);

        // Strength scales the number of parallel animation actions. With a strength of 60 and two
        // animation types, strength = 9.0 and baseAmount = ceil(9.0 / 2) = 5. Each type then adds
        // getModifAmount() * 5 actions, and a strength of 0 adds none.
        float strength = (theme.settings.animationStrength * 0.15f);
        int baseAmount = (int) Math.ceil(strength / theme.settings.animations.size());

        if (strength > 0)
            for (ThemeSettingsData.AnimationType animationType : theme.settings.animations) {
                for (int modifier = 0; modifier < animationType.getModifAmount() * baseAmount; ++modifier) {
                    shapesGroup.addAction(createAnimation(animationType, theme));
                }
            }
        // Fades the group back in after the fade-out started in applyTheme.
        shapesGroup.addAction(Actions.fadeIn(0.1f)); //TODO: hard coded value

        state = StageState.Ready;
        Gdx.graphics.setContinuousRendering(false);
    }

    /**
     * Builds one action for an animation type, starting from a random cell or a random edge cell.
     * The time range narrows as strength rises: at a strength of 60, minTime = max(0.1, 40 *
     * 0.005) = 0.2 and maxTime = max(0.1, 40 * 0.05) = 2.0. A type not listed returns null.
     */
    private Action createAnimation(ThemeSettingsData.AnimationType animationType, DitalixTheme themeTransition) {
        float minTime = Math.max(0.1f, (100 - themeTransition.settings.animationStrength) * 0.005f);
        float maxTime = Math.max(0.1f, (100 - themeTransition.settings.animationStrength) * 0.05f);

        Action transformAction = null;
        switch (animationType) {
            case RandomPing:
                transformAction = ShapeActions.createRandomTarget(minTime, maxTime);
                break;
            case RandomTouch:
                transformAction = ShapeActions.createTouchEffect(minTime, maxTime, themeTransition.settings.touchEffect);
                break;
            case RandomStep:
                transformAction = ShapeActions.createRandomTurn(getShape(
                        MathUtils.random(0, shapesGroup.granWidth - 1),
                        MathUtils.random(shapesGroup.granHeight - 1)
                ), 0.2f, 32, ZigZagAction.Direction.Down);
                break;
            case RandomLineStep:
                // Picks one of the four grid edges at random and spawns a zig-zag moving away from
                // it. For example, the right column moves left and the top row moves down.
                switch (MathUtils.random(3)) {
                    case 0:
                        transformAction = ShapeActions.createEdgeSpawn(getShape(
                                        shapesGroup.granWidth - 1,
                                        MathUtils.random(shapesGroup.granHeight - 1)
                                ), 0.2f, 32,
                                ZigZagAction.Direction.Left);
                        break;
                    case 1:
                        transformAction = ShapeActions.createEdgeSpawn(getShape(
                                        MathUtils.random(shapesGroup.granWidth - 1),
                                        shapesGroup.granHeight - 1
                                ), 0.2f, 32,
                                ZigZagAction.Direction.Down);
                        break;
                    case 2:
                        transformAction = ShapeActions.createEdgeSpawn(getShape(
                                        0,
                                        MathUtils.random(shapesGroup.granHeight - 1)
                                ), 0.2f, 32,
                                ZigZagAction.Direction.Right);
                        break;
                    case 3:
                        transformAction = ShapeActions.createEdgeSpawn(getShape(
                                        MathUtils.random(shapesGroup.granWidth - 1),
                                        0
                                ), 0.2f, 32,
                                ZigZagAction.Direction.Up);
                        break;
                    default:
                        transformAction = ShapeActions.createRandomTurn(getShape(
                                MathUtils.random(0, shapesGroup.granWidth - 1),
                                MathUtils.random(shapesGroup.granHeight - 1)
                        ), 0.2f, 32, ZigZagAction.Direction.Down);
                        break;
                }
                break;
            case RandomLine:
                // Like RandomLineStep, this picks a random edge, but it sweeps across the grid
                // with a step equal to the theme's shape size for the current cell size.
                switch (MathUtils.random(3)) {
                    case 0:
                        transformAction = ShapeActions.createEdgeSweep(getShape(
                                        shapesGroup.granWidth - 1,
                                        MathUtils.random(shapesGroup.granHeight - 1)
                                ), 0.1f, themeTransition.settings.getShapeSize(settingsProvider.cellSize),
                                DirectionalSweepAction.Direction.Left);
                        break;
                    case 1:
                        transformAction = ShapeActions.createEdgeSweep(getShape(
                                        MathUtils.random(shapesGroup.granWidth - 1),
                                        shapesGroup.granHeight - 1
                                ), 0.1f, themeTransition.settings.getShapeSize(settingsProvider.cellSize),
                                DirectionalSweepAction.Direction.Down);
                        break;
                    case 2:
                        transformAction = ShapeActions.createEdgeSweep(getShape(
                                        0,
                                        MathUtils.random(shapesGroup.granHeight - 1)
                                ), 0.1f, themeTransition.settings.getShapeSize(settingsProvider.cellSize),
                                DirectionalSweepAction.Direction.Right);
                        break;
                    case 3:
                        transformAction = ShapeActions.createEdgeSweep(getShape(
                                        MathUtils.random(shapesGroup.granWidth - 1),
                                        0
                                ), 0.1f, themeTransition.settings.getShapeSize(settingsProvider.cellSize),
                                DirectionalSweepAction.Direction.Up);
                        break;
                    default:
                        transformAction = ShapeActions.createEdgeSweep(getShape(
                                        shapesGroup.granWidth - 1,
                                        MathUtils.random(shapesGroup.granHeight - 1)
                                ), 0.1f, themeTransition.settings.getShapeSize(settingsProvider.cellSize),
                                DirectionalSweepAction.Direction.Left);
                        break;
                }
                break;
            case CrazyLine:
                transformAction = ShapeActions.createRandomTurn(getShape(
                        MathUtils.random(0, shapesGroup.granWidth - 1),
                        MathUtils.random(shapesGroup.granHeight - 1)
                ), 0.4f, 64, DirectionalSweepAction.Direction.Down);
                break;
            case Matrix:
                // Starts in the row at granHeight - 1 and sweeps down with a random delay between
                // steps.
                transformAction = ShapeActions.createRandomDelaySweep(getShape(
                        MathUtils.random(0, shapesGroup.granWidth - 1),
                        shapesGroup.granHeight - 1
                ), 0.05f, 0.2f, 64, DirectionalSweepAction.Direction.Down);
                break;
        }

        return transformAction;
    }

    @Override
    public void setViewport(Viewport viewport) {
        super.setViewport(viewport);
        this.viewport = viewport;
    }

    private Viewport viewport;

    private final ShapesGroup shapesGroup;
    private int[] colorMap;
    private final Color fadeColor;

    /**
     * First phase of a theme change. Its first act call starts the loading, and each later call
     * advances the asset manager. The action finishes, letting the sequence move on, only when
     * update reports that all assets are loaded.
     */
    private class LoadAssetsAction extends Action {
        DitalixTheme theme;
        boolean started;

        @Override
        public boolean act(float delta) {
            if (!started) {
                Logger.debug("ShapesStage", "act(): Loading Assets");
                started = true;
                loadThemeAssets(theme);
            }

            boolean loaded = assets.update();
            if (loaded) {
                Logger.debug("ShapesStage", "act():Assets loaded");
            }
            return loaded;
        }

        public void setTheme(DitalixTheme theme) {
            this.theme = theme;
        }

    }

    /**
     * Second phase of a theme change: it builds the theme in a single act call and finishes at
     * once.
     */
    private class DrawThemeAction extends Action {
        DitalixTheme theme;

        @Override
        public boolean act(float delta) {
            Logger.debug("ShapesStage", "act(): Drawing theme");
            drawTheme(theme);
            return true;
        }

        public void setTheme(DitalixTheme theme) {
            this.theme = theme;
        }
    }

    public HitDispatcher getEffects() {
        return effects;
    }

    @Override
    public void act(float delta) {
        if (!paused) {
            float velocity = velocityTracker.getVelocity() / 100f;
            if (!scrollLocked && Math.abs(velocity) >= 0.5f) {
                scrollBy((int) velocity);
                Gdx.graphics.requestRendering();
            }
        }
        super.act(delta);
    }

    @Override
    public void draw() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The group's alpha falls below 1 during a theme fade, and only then does the background
        // need blending.
        boolean requiresBlend = fadeColor.a < 1.0f;

        if (state == StageState.Ready && theme != null) {
            Camera camera = getViewport().getCamera();
            camera.update();

            if (!getRoot().isVisible()) {
                return;
            }

            Batch batch = getBatch();
            if (batch != null) {
                batch.setProjectionMatrix(camera.combined);
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                // The background is drawn only when its brightness setting is above -99.5;
                // otherwise the batch starts with just the shapes.
                if (theme.background.backgroundData.color.brightness > -99.5f) {
                    // An opaque background is drawn with blending off, and blending is switched
                    // back on before the glow renderer draws the shapes on top of it.
                    if (!requiresBlend) batch.disableBlending();
                    batch.begin();
                    // The background is tinted only by the fade alpha, so a fade dims the
                    // background along with the shapes.
                    batch.setColor(1.0f, 1.0f, 1.0f, fadeColor.a);

                    backgroundDrawable.draw(batch, 0, 0, viewport.getWorldWidth(), viewport.getWorldHeight());
                    if (!requiresBlend) batch.enableBlending();
                } else {
                    batch.begin();
                }

                if (glowRenderer != null) {
                    glowRenderer.draw(batch, shapesGroup, theme);
                }
                batch.end();
            }
        }

        // Runs even when the stage is not Ready, but it returns before this when the root is
        // hidden.
        fpsLogger.logStats(this);
    }


    private final VelocityTracker velocityTracker = new VelocityTracker();
    private boolean touchActive = false;


    public WallpaperActor getShape(int x, int y) {
        return shapesGroup.getShape(x, y);
    }

    /**
     * Hit tests go straight to the shapes group rather than the default actor traversal.
     */
    @Override
    public Actor hit(float stageX, float stageY, boolean touchable) {
        return shapesGroup.hit(stageX, stageY, touchable);
    }

    public void hitShape(RectShape rect, HitCollector result, boolean touchableOnly, HitMode mode) {
        shapesGroup.hit(rect, result, touchableOnly, mode);
    }

    /**
     * Pausing centers the viewport horizontally; for a 1080-pixel screen and a 2160-pixel
     * viewport, screenX becomes -540. Resuming clears the velocity history so an old fling does
     * not restart.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            viewport.setScreenX(Math.round((Gdx.graphics.getWidth() - viewport.getScreenWidth()) / 2));
            viewport.apply();
        } else velocityTracker.clear2();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (state == StageState.Ready) {
            if (screenX < viewport.getScreenX() || screenX >= viewport.getScreenX() + viewport.getScreenWidth()
                    || Gdx.graphics.getHeight() - screenY < viewport.getScreenY()
                    || Gdx.graphics.getHeight() - screenY >= viewport.getScreenY() + viewport.getScreenHeight()) return false;

            pressed[pointer] = true;
            touchDownX[pointer] = screenX;
            // Only pointer 0 on an unpaused stage starts a velocity sample run; other pointers
            // never affect scrolling.
            if (pointer == 0 && !paused) {
                velocityTracker.start(screenX, Gdx.input.getCurrentEventTime());
            }
            touchLastX[pointer] = screenX;
            touchLastY[pointer] = screenY;
            screenToStageCoordinates(stageCoords.set(screenX, screenY));
            return inputHandler.touchDown(this, stageCoords.x, stageCoords.y, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (state == StageState.Ready) {
            // Drags on pointer 0 add samples unless scrolling is locked or the stage is paused;
            // without samples, act sees no velocity.
            if (!scrollLocked && pointer == 0 && !paused) {
                velocityTracker.addSample(screenX, Gdx.input.getCurrentEventTime());
            }

            touchLastX[pointer] = screenX;
            touchLastY[pointer] = screenY;
            screenToStageCoordinates(stageCoords.set(screenX, screenY));
            return inputHandler.touchDragged(this, stageCoords.x, stageCoords.y, pointer);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (state == StageState.Ready) {
            // The touch is marked inactive before the bounds check, so a release outside the
            // viewport still clears it.
            touchActive = false;
            if (screenX < viewport.getScreenX() || screenX >= viewport.getScreenX() + viewport.getScreenWidth()
                    || Gdx.graphics.getHeight() - screenY < viewport.getScreenY()
                    || Gdx.graphics.getHeight() - screenY >= viewport.getScreenY() + viewport.getScreenHeight()) return false;
            touchDownX[pointer] = 0;
            pressed[pointer] = true;
            touchLastX[pointer] = screenX;
            touchLastY[pointer] = screenY;
            screenToStageCoordinates(stageCoords.set(screenX, screenY));
            return inputHandler.touchUp(this, stageCoords.x, stageCoords.y, pointer, button);
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    public DitalixTheme getTheme() {
        return theme;
    }

    public ShapeSource2 getShapeGrid() {
        return shapeGrid;
    }

    private TextureAtlas atlas;
    private BoardBuilder stageListener;
    private final TouchInput inputHandler;

    private ShapeSource2 shapeGrid;

    /**
     * Colors a shape from the background color map at the actor's position, boosts its saturation,
     * then lightens it. The map is indexed with rows flipped: with an area of 10 and a map 108
     * wide by 192 high, an actor at (25, 35) reads index 2 + (192 - 3 - 1) * 108 = 20306.
     */
    @Override
    public void applyShapeColor(WallpaperActor actor, Color out) {
        int x = (int) actor.getX(), y = (int) actor.getY();
        out.set(1.0f, 1.0f, 1.0f, 1.0f);
        Color.argb8888ToColor(out, colorMap[x / shapesGroup.colorMapArea + (shapesGroup.colorMapHeight - y / shapesGroup.colorMapArea - 1) * shapesGroup.colorMapWidth]);

        ColorConvert.rgbToHsv(out.r, out.g, out.b, hsvBuffer);
        // Shape saturation is a percentage, divided by 100, and the result is clamped to 0 to 1.
        hsvBuffer[1] = MathUtils.clamp(hsvBuffer[1] + theme.settings.shapeSaturation / 100f, 0, 1);
        ColorConvert.hsvToRgb(hsvBuffer[0], hsvBuffer[1], hsvBuffer[2], out);

        //shape intensity
        out.add(1 - theme.settings.shapeColorIntensity, 1 - theme.settings.shapeColorIntensity, 1 - theme.settings.shapeColorIntensity, 0);

    }

    /**
     * Uses the same map lookup as applyShapeColor, then shifts hue and saturation by the glow
     * settings. These are added directly, without dividing by 100, and clamped to 0 to 1.
     */
    @Override
    public void applyGlowColor(WallpaperActor actor, Color out) {
        int x = (int) actor.getX(), y = (int) actor.getY();
        out.set(1.0f, 1.0f, 1.0f, 1.0f);
        Color.argb8888ToColor(out, colorMap[x / shapesGroup.colorMapArea + (shapesGroup.colorMapHeight - y / shapesGroup.colorMapArea - 1) * shapesGroup.colorMapWidth]);


        ColorConvert.rgbToHsv(out.r, out.g, out.b, hsvBuffer);
        hsvBuffer[0] = MathUtils.clamp(hsvBuffer[0] + theme.settings.glowHue, 0, 1);
        hsvBuffer[1] = MathUtils.clamp(hsvBuffer[1] + theme.settings.glowSaturation, 0, 1);
        ColorConvert.hsvToRgb(hsvBuffer[0], hsvBuffer[1], hsvBuffer[2], out);

        // Glow brightness is a percentage: 20 multiplies each channel by 1.2 and -50 by 0.5,
        // before the intensity lift.
        float glowBrightness = 1 + theme.settings.glowBrightness / 100f;
        out.mul(glowBrightness, glowBrightness, glowBrightness, 1f);
        out.add(1 - theme.settings.shapeColorIntensity, 1 - theme.settings.shapeColorIntensity, 1 - theme.settings.shapeColorIntensity, 0);
    }

    public TileColorizer getRenderer() {
        return this;
    }


    /**
     * Takes a shape actor from the pool and sets it up the same way placeShape does. The random
     * variant index chosen by the shape grid picks the shape region, the glow region and the
     * rotation step, and the colors come from the color map at the actor's position.
     */
    public WallpaperActor createShape(float x, float y, int index, int lodIndex) {
        WallpaperActor shape = (WallpaperActor) Pools.get(WallpaperActor.class).obtain();
        shape.setGroup(theme.settings.endDepth);
        shape.setIndex(index);
        // The level-of-detail value is used as both the width and the height of the shape.
        shape.setSize(lodIndex, lodIndex);

        shape.setPosition(x, y);
        // The position must be set before this call and before the color calls, because both read
        // the actor's coordinates.
        int zOrder = getShapeGrid().randomIndex(shape);

        shape.setZOrder(zOrder);
        shape.setRegions(getShapeGrid().getRegion(zOrder), getShapeGrid().getGlowRegion(zOrder), 1.0f, theme.settings.glowType.glowScale);

        shape.setProgress((float) randomRotation(getShapeGrid().getShape(zOrder).shapeData.rotation));
        // The color methods write into the actor's own color objects, and the setters are then
        // called with those same objects so that syncLayers sees the updated values.
        getRenderer().applyShapeColor(shape, shape.getFrontColor());
        shape.setFrontColor(shape.getFrontColor());
        getRenderer().applyGlowColor(shape, shape.getBackColor());
        shape.setBackColor(shape.getBackColor());
        shape.syncLayers();
        return shape;
    }


    /**
     * Does the same set-up as createShape, but on an actor the caller already holds, so a shape
     * can be re-rolled in place without taking a new one from the pool.
     */
    public void placeShape(WallpaperActor shape, float x, float y, int index, int lodIndex) {
        shape.setGroup(theme.settings.endDepth);
        shape.setIndex(index);
        shape.setSize(lodIndex, lodIndex);

        shape.setPosition(x, y);
        int zOrder = getShapeGrid().randomIndex(shape);

        shape.setZOrder(zOrder);
        shape.setRegions(getShapeGrid().getRegion(zOrder), getShapeGrid().getGlowRegion(zOrder), 1.0f, theme.settings.glowType.glowScale);

        shape.setProgress((float) randomRotation(getShapeGrid().getShape(zOrder).shapeData.rotation));
        getRenderer().applyShapeColor(shape, shape.getFrontColor());
        shape.setFrontColor(shape.getFrontColor());
        getRenderer().applyGlowColor(shape, shape.getBackColor());
        shape.setBackColor(shape.getBackColor());
        shape.syncLayers();
    }

    private final DitalixWallpaper2.Quality settingsProvider;

    /**
     * Returns a random multiple of rotation from 0 up to 360 / rotation steps, both inclusive. A
     * rotation of 90 gives one of 0, 90, 180, 270 or 360, and 0 disables rotation.
     */
    private int randomRotation(int rotation) {
        return rotation == 0 ? 0 : MathUtils.random(360 / rotation) * rotation;
    }

    /**
     * Reads the framebuffer on the render thread and flips its rows, since OpenGL stores them
     * bottom-up. It then writes a PNG on the background executor, replaces the file with a scaled
     * re-encode, and reports the bitmap on the UI thread.
     */
    public void captureScreenshot(final int x, final int y, final int width, final int height, final String path, final BitmapCallback callback) {
        postRunnable2(new Runnable() {
            @Override
            public void run() {
                Pixmap screen = ScreenUtils.getFrameBufferPixmap(x, y, width, height);

                // flip the rows vertically
                ByteBuffer screenPixels = screen.getPixels();
                // The buffer holds the whole image. Row i of the output takes source row height -
                // i - 1, and each row is width * 4 bytes for RGBA.
                byte[] tmpLine = new byte[width * height * 4];
                int swapPos = width * 4;
                for (int i = 0; i < height; ++i) {
                    ((Buffer) screenPixels).position((height - i - 1) * swapPos);
                    screenPixels.get(tmpLine, i * swapPos, swapPos);
                }
                ((Buffer) screenPixels).clear();
                screenPixels.put(tmpLine);

                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        OutputStream out = null;
                        Bitmap bitmap = null;
                        try {
                            try {
                                PixmapIO.writePNG(new FileHandle(path), screen);
                            } finally {
                                screen.dispose();
                            }
                            // The full-size PNG is decoded scaled to 320 by 240, and the same path
                            // is overwritten with the smaller image. If decoding returns null, the
                            // full-size file stays.
                            bitmap = BitmapUtils.decodeScaled(path, 320, 240);
                            if (bitmap != null) {
                                out = new BufferedOutputStream(new FileOutputStream(path), 8192);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            }
                        } catch (Exception e) {
                            Logger.error("Screen", "run()", e);
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException io) {
                                }
                            }
                            // The callback is called even when an exception was logged, and then
                            // it can receive a null bitmap.
                            if (callback != null) {
                                final Bitmap finalBitmap = bitmap;
                                AppContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onBitmap(finalBitmap);
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * A single worker thread, so screenshot writes run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs the task on the application's render thread. With no application it does nothing, and
     * any exception from posting is logged and swallowed.
     */
    public void postRunnable2(Runnable runnable) {
        try {
            if (application != null) application.postRunnable(runnable);
        } catch (Exception ex) {
            Logger.error("ShapesStage", "postRunnable()", ex);
        }
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bmp);
    }

    /**
     * Releases the textures, the atlas, the packer, the assets, the executor and the batch. When
     * called on the thread whose id is 1, it returns at once and releases nothing.
     */
    @Override
    public void dispose() {
        Logger.debug("ShapesStage", "dispose(%s)", Thread.currentThread().getId());
        if (Thread.currentThread().getId() == 1) {
            return;
        }
        colorMap = null;
        backgroundDrawable = null;
        executor.shutdown();
        shapesGroup.clearActions();
        shapesGroup.clearChildren();
        shapesGroup.grid = null;
        shapesGroup.dispose();
        assets.dispose();
        if (backgroundRegion != null) {
            backgroundRegion.getTexture().dispose();
            backgroundRegion = null;
        }
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (backgroundTexture != null) {
            backgroundTexture = null;
        }

        if (pixmapPacker != null) {
            pixmapPacker.dispose();
            pixmapPacker = null;
        }
        super.dispose();

        // The batch is disposed here, after the base class dispose, because the stage was built
        // with its own CpuSpriteBatch.
        getBatch().dispose();
        Runtime.getRuntime().gc();
    }

    /**
     * Writes the frame rate, the batch counters, the pool counters and the acted-actor counts to
     * the log, at most once per second.
     */
    private static class FpsLogger {
        long lastLogTime = TimeUtils.nanoTime();

        public void logStats(ShapesStage stage) {
            if (TimeUtils.nanoTime() - lastLogTime > 1000000000L) {
                SpriteBatch batch = (SpriteBatch) stage.getBatch();
                int actors = stage == null ? 0 : ((ShapesGroup) stage.getRoot()).getChildrenSize();

                Gdx.app.log("StatsLogger", "fps: " + Gdx.graphics.getFramesPerSecond() + ", max sprites: " + batch.maxSpritesInBatch + ", render calls: " + batch.renderCalls + ", total: " + batch.totalRenderCalls + ", total actors: " + actors);
                Gdx.app.log("StatsLogger", "Actors pool: peek: " + Pools.get(WallpaperActor.class).peak + ", free: " + Pools.get(WallpaperActor.class).getFree());
                Gdx.app.log("StatsLogger", "Acting actors count: " + stage.shapesGroup.childrenCulledActed + "/" + stage.shapesGroup.childrenActed);
                lastLogTime = TimeUtils.nanoTime();
            }
        }
    }

    /**
     * Keeps the last 10 horizontal position and time deltas of pointer 0 in a ring buffer.
     * getVelocity returns their average in pixels per second.
     */
    private static class VelocityTracker {
        int sampleCount;
        float lastPosition;
        long lastTime;
        float positionDelta;
        float[] deltas;
        long[] timeDeltas;
        int windowSize = 10;

        public VelocityTracker() {
            deltas = new float[windowSize];
            timeDeltas = new long[windowSize];
        }

        /**
         * Starts a new gesture from a first position and zeroes the whole window, so deltas from
         * an earlier gesture are not averaged in.
         */
        public void start(float position, long time) {
            this.lastPosition = position;
            this.positionDelta = 0;
            this.sampleCount = 0;
            for (int i = 0; i < windowSize; i++) {
                deltas[i] = 0;
                timeDeltas[i] = 0;
            }
            this.lastTime = time;
        }

        public void addSample(float position, long time) {
            positionDelta = position - lastPosition;
            lastPosition = position;
            long timeDelta = time - lastTime;
            lastTime = time;
            // The window index wraps at windowSize, so from sample 11 onward each new sample
            // overwrites the oldest.
            int index = sampleCount % windowSize;
            deltas[index] = positionDelta;
            timeDeltas[index] = timeDelta;
            sampleCount++;
        }

        /**
         * Averages the position deltas and the nanosecond time deltas over the filled part of the
         * window. For example, 12 pixels every 16 ms gives 12 / 0.016 = 750 pixels per second. A
         * zero average time returns 0.
         */
        public float getVelocity() {
            float positionDelta = average(deltas, sampleCount);
            float timeDelta = average(timeDeltas, sampleCount) / 1000000000.0f;
            return timeDelta == 0 ? 0 : positionDelta / timeDelta;
        }

        /**
         * Besides summing, this shrinks each stored position delta by 1/20 on every call. Repeated
         * getVelocity calls from act therefore make a fling decay; the time deltas are not shrunk.
         */
        private float average(float[] values, int value) {
            int count = Math.min(windowSize, value);
            float result = 0;
            for (int i = 0; i < count; i++) {
                result += values[i];
                values[i] -= values[i] / 20f;
            }
            return result / count;
        }

        private long average(long[] values, int value) {
            int count = Math.min(windowSize, value);
            long result = 0;
            for (int i = 0; i < count; i++) {
                result += values[i];
            }
            return count == 0 ? 0 : result / count;
        }

        /**
         * Unlike start, this also zeroes lastTime, so a later addSample without start measures its
         * time delta from 0.
         */
        public void clear2() {
            positionDelta = 0;
            this.sampleCount = 0;
            for (int i = 0; i < windowSize; i++) {
                deltas[i] = 0;
                timeDeltas[i] = 0;
            }
            this.lastTime = 0;
        }
    }

    /**
     * Sets the viewport's left edge from a scroll fraction: with a 1080-pixel screen and a
     * 2160-pixel viewport, 0.5 puts screenX at -540 and 1.0 at -1080. Does nothing while paused.
     */
    public void panViewport(float percentX, float percentY, float deltaX, float deltaY, int startX, int pointer) {
        if (paused) return;
        float screenWidth = Gdx.graphics.getWidth();
        float posX = (screenWidth - viewport.getScreenWidth()) * percentX;
        viewport.setScreenX(Math.round(posX));
        viewport.apply();
    }

    public void scrollBy(int amount) {
        if (paused) return;
        // The step applies only if the viewport's left edge stays at or left of 0 and its right
        // edge stays past the screen width. For example, with screenX -500, amount 100, a
        // 1080-pixel screen and a 2160-pixel viewport: -400 <= 0 and 500 + 1080 - 100 = 1480 <
        // 2160, so it applies. A step that would fail either test is dropped whole, not clamped.
        if (viewport.getScreenX() + amount <= 0 && (-viewport.getScreenX() + (float) Gdx.graphics.getWidth() - amount) < viewport.getScreenWidth()) {
            viewport.setScreenX(viewport.getScreenX() + amount);
            viewport.apply();
        }
    }

    public DitalixWallpaper2.Quality getSettingsProvider() {
        return settingsProvider;
    }
}
