/*
 * Loads the themes, shapes and backgrounds bundled as JSON in the app assets into the database,
 * and gives lazy, shared access to the four item collections. The singleton INSTANCE is created in
 * the static initializer, and its constructor sets up one Lazy per collection. Each getter builds
 * its collection on first call. createInternalThemes walks three asset folders in order: themes,
 * which also carry their nested shapes and background, then standalone shapes, then standalone
 * backgrounds. It runs inside one transaction on the helper it is given, and stores the id of the
 * theme from default.json in AppPrefs.
 */
package fennevio.apps.ditalix.b.data;

import android.content.res.AssetManager;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixBackgrounds;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixShapes;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.DitalixThemes;
import fennevio.apps.ditalix.b.data.model.UserRating;
import fennevio.apps.ditalix.b.data.model.UserRatings;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.InputStream;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DbConfig;
import tiny.lib.sorm.SqliteHelper;

/**
 * Used only through INSTANCE, because the constructor is private.
 */
public final class DataFactory {

    /**
     * The four Lazy fields are static but are assigned by the private constructor, which runs once
     * when the static block creates INSTANCE. Each holds nothing until its getter is first called.
     */
    private static Lazy backgroundsDelegate;
    private static Lazy ratingsDelegate;

    public static final DataFactory INSTANCE;
    private static Lazy shapesDelegate;
    private static Lazy themesDelegate;

    static {
        // Static initializers run in text order, so this runs before delegatedProperties is
        // filled. The constructor never reads that array, so the order does no harm.
        INSTANCE = new DataFactory();
    }

    private DataFactory() {
        // LazyKt.lazy uses Kotlin's default synchronized mode, so each collection is built at most
        // once even if threads race on the first call. Each collection receives the element class
        // it manages.
        themesDelegate = LazyKt.lazy(() -> new DitalixThemes(DitalixTheme.class));
        shapesDelegate = LazyKt.lazy(() -> new DitalixShapes(DitalixShape.class));
        backgroundsDelegate = LazyKt.lazy(() -> new DitalixBackgrounds(DitalixBackground.class));
        ratingsDelegate = LazyKt.lazy(() -> new UserRatings(UserRating.class));
    }

    /**
     * Imports the themes, shapes and backgrounds bundled in the assets into the database
     * within a single transaction.
     */
    public final void createInternalThemes(SqliteHelper db, DbConfig schemaInfo) {
        // Every Throwable from the body, including checked IOException from AssetManager, ends up
        // at sneakyThrow and is rethrown unchanged.
        try {
            Intrinsics.checkParameterIsNotNull(db, "db");
            Intrinsics.checkParameterIsNotNull(schemaInfo, "schemaInfo");
            // The three import loops below share this one transaction. setTransactionSuccessful is
            // reached only after every file has been read and saved.
            db.beginTransaction();
            try {
                // Requires AppContext.context to be set before the schema inserts its data.
                AssetManager assets = AppContext.context.getResources().getAssets();
                // Only names ending in ".json" are read, with case-sensitive matching (ignoreCase
                // false), so "blue.JSON" is skipped. Each match is opened from the same folder it
                // was listed from.
                Iterator<String> themeFiles = SequencesKt.filter(ArraysKt.asSequence(assets.list("resources/themes")),
                        (String name) -> StringsKt.endsWith(name, ".json", false)).iterator();
                while (themeFiles.hasNext()) {
                    String themeFile = themeFiles.next();
                    InputStream stream = assets.open("resources/themes/" + themeFile);
                    // Tracks whether the catch block already closed the stream, so the finally
                    // block does not close it a second time.
                    boolean closed = false;
                    try {
                        ThemeData themeData = (ThemeData) JsonMapper.instance.readValue(stream, ThemeData.class);
                        DitalixTheme theme = new DitalixTheme(themeData);
                        // Nested shapes get the same preparation as standalone ones. Their file
                        // names are taken straight from the parsed source and glow values, and
                        // they are marked downloaded because the files ship with the app. Each is
                        // then added to the theme.
                        for (ShapeData shapeData : themeData.shapesData) {
                            DitalixShape shape = new DitalixShape(shapeData);
                            shape.shapeFile = shape.shapeData.source;
                            shape.glowFile = shape.shapeData.glow;
                            shape.shapeData.downloaded = true;
                            theme.shapesData.add(shape);
                        }
                        // The theme's background is prepared the same way, with its thumbnail and
                        // file taken from the parsed data.
                        DitalixBackground background = new DitalixBackground(themeData.background);
                        background.thumbnail = background.backgroundData.thumbnail;
                        background.file = background.backgroundData.source;
                        background.backgroundData.downloaded = true;
                        theme.background = background;
                        theme.remoteTheme.downloaded = true;
                        theme.thumbnailFile = theme.remoteTheme.thumbnail;

                        // The int returned by update is what gets stored as the theme id. For
                        // example, if default.json saves with a result of 3, setThemeId(3) makes
                        // that theme the selected one.
                        int updateResult = theme.update(db);
                        if (Intrinsics.areEqual(themeFile, "default.json")) {
                            AppPrefs.instance.setThemeId(updateResult);
                        }
                    } catch (Exception e) {
                        // Any failure to close is swallowed, so the original exception e is the
                        // one rethrown.
                        closed = true;
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (Exception ignored) {
                        }
                        // Rethrowing leaves all loops, so setTransactionSuccessful is skipped and
                        // endTransaction runs without it.
                        throw e;
                    } finally {
                        if (!closed && stream != null) {
                            stream.close();
                        }
                    }
                }
                // Standalone shapes are saved one by one and are not linked to any theme.
                Iterator<String> shapeFiles = SequencesKt.filter(ArraysKt.asSequence(assets.list("resources/shapes")),
                        (String name) -> StringsKt.endsWith(name, ".json", false)).iterator();
                while (shapeFiles.hasNext()) {
                    InputStream stream = assets.open("resources/shapes/" + shapeFiles.next());
                    boolean closed = false;
                    try {
                        ShapeData shapeData = (ShapeData) JsonMapper.instance.readValue(stream, ShapeData.class);
                        DitalixShape shape = new DitalixShape(shapeData);
                        shape.shapeFile = shape.shapeData.source;
                        shape.glowFile = shape.shapeData.glow;
                        shape.shapeData.downloaded = true;
                        shape.update(db);
                    } catch (Exception e) {
                        closed = true;
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (Exception ignored) {
                        }
                        throw e;
                    } finally {
                        if (!closed && stream != null) {
                            stream.close();
                        }
                    }
                }
                // Standalone backgrounds follow the same steps, and are also not linked to a
                // theme.
                Iterator<String> backgroundFiles = SequencesKt.filter(ArraysKt.asSequence(assets.list("resources/backgrounds")),
                        (String name) -> StringsKt.endsWith(name, ".json", false)).iterator();
                while (backgroundFiles.hasNext()) {
                    InputStream stream = assets.open("resources/backgrounds/" + backgroundFiles.next());
                    boolean closed = false;
                    try {
                        BackgroundData backgroundData = (BackgroundData) JsonMapper.instance.readValue(stream, BackgroundData.class);
                        DitalixBackground background = new DitalixBackground(backgroundData);
                        background.thumbnail = background.backgroundData.thumbnail;
                        background.file = background.backgroundData.source;
                        background.backgroundData.downloaded = true;
                        background.update(db);
                    } catch (Exception e) {
                        closed = true;
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (Exception ignored) {
                        }
                        throw e;
                    } finally {
                        if (!closed && stream != null) {
                            stream.close();
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // Runs on success and on failure, so the transaction begun above is always ended.
                db.endTransaction();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only satisfies the compiler that this
            // path exits.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The first call builds DitalixBackgrounds; later calls return that same object.
     */
    public final DitalixBackgrounds getBackgrounds() {
        Lazy lazy = backgroundsDelegate;
        KProperty property = delegatedProperties[2];
        return (DitalixBackgrounds) lazy.getValue();
    }

    /**
     * The first call builds UserRatings; later calls return that same object.
     */
    public final UserRatings getRatings() {
        Lazy lazy = ratingsDelegate;
        KProperty property = delegatedProperties[3];
        return (UserRatings) lazy.getValue();
    }


    /**
     * The first call builds DitalixShapes; later calls return that same object.
     */
    public final   DitalixShapes getShapes() {
        Lazy lazy = shapesDelegate;
        KProperty property = delegatedProperties[1];
        return (DitalixShapes) lazy.getValue();
    }

    /**
     * The first call builds DitalixThemes; later calls return that same object.
     */
    public final   DitalixThemes getThemes() {
        Lazy lazy = themesDelegate;
        KProperty property = delegatedProperties[0];
        return (DitalixThemes) lazy.getValue();
    }
    /**
     * The index order is themes 0, shapes 1, backgrounds 2, ratings 3. Each getter reads its own
     * index.
     */
    private static final KProperty[] delegatedProperties = new KProperty[]{
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "themes", "getThemes()Lfahrbot/apps/ditalix/b/data/model/DitalixThemes;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "shapes", "getShapes()Lfahrbot/apps/ditalix/b/data/model/DitalixShapes;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "backgrounds", "getBackgrounds()Lfahrbot/apps/ditalix/b/data/model/DitalixBackgrounds;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "ratings", "getRatings()Lfahrbot/apps/ditalix/b/data/model/UserRatings;"))
    };

    /** Rethrows any throwable, including checked ones, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at run time, so a checked exception
        // passes through without being wrapped. The RuntimeException return type lets callers
        // write "throw sneakyThrow(x)".
        throw (T) thrown;
    }

}
