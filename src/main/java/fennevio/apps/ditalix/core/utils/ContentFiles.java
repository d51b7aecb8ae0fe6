package fennevio.apps.ditalix.core.utils;

import android.net.Uri;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import com.badlogic.gdx.files.FileHandle;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.texture.loader.PixmapLoader;

import java.io.File;
import java.util.Iterator;

import tiny.lib.sorm.Db;
import tiny.lib.sorm.ModelQueries;

/**
 * Builds and resolves paths under the app content directory, and deletes the files of shapes,
 * backgrounds and theme thumbnails.
 */
public final class ContentFiles {
    /**
     * Lazily computed path of the content directory
     */
    private static final Lazy contentPathLazy;

    private ContentFiles() {}

    private static final KProperty[] delegates = { (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ContentFiles.class), "contentPath",
                                                                  "getContentPath()Ljava/lang/String;")) };

    public static final ContentFiles INSTANCE;

    /**
     * @param root common directory where file will contain ("thumbnails", "shapes", "backgrounds")
     * @param name file's name it not necessarily have name of item it represents (its ID is better)
     * @param ext  file's extension including leading dot
     * @return path in string format
     */
    public final String buildPath(final String root, final String name, final String ext) {
        Intrinsics.checkParameterIsNotNull(root, "root");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(ext, "ext");
        // The name passes through StringsKt.take with 1 and then 2 to form two directory levels between
        // root and the file. For example, root "shapes", name N and ext ".png" give
        // content/shapes/<level1>/<level2>/N.png.
        return getContentPath() + '/' + root + '/' + StringsKt.take(name, 1) + '/' + StringsKt.take(name, 2) + '/' + name + ext;
    }

    /**
     * This funciton is a proxy for buildPath function
     *
     * @param root common directory where file will contain ("thumbnails", "shapes", "backgrounds")
     * @param name file's name it not necessarily have name of item it represents (its ID is better)
     * @param ext  file's extension including leading dot
     * @return generated path + given name
     */
    public final File createFile(final String root, final String name, final String ext) {
        Intrinsics.checkParameterIsNotNull(root, "root");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(ext, "ext");
        // Only the parent directories are created. The file itself may not exist on return, and
        // the result of mkdirs is ignored.
        final File file = new File(buildPath(root, name, ext));
        // This is never null, because buildPath always puts separators before the name.
        final File parentDir = file.getParentFile();

        // Make parent dir if it isn't exists
        parentDir.mkdirs();

        return file;
    }

    public static String buildPath$default(ContentFiles files, String root, String name, String ext, int mask,
                                           Object object) {
        // Bit 4 of the mask marks ext as omitted, so the default is no extension.
        return files.buildPath(root, name, (mask & 4) != 0 ? "" : ext);
    }

    public static File createFile$default(ContentFiles files, String root, String name, String ext, int mask,
                                          Object object) {
        // Bit 4 of the mask marks ext as omitted, so the default is no extension.
        if((mask & 4) != 0)
            ext = "";

        return files.createFile(root, name, ext);
    }

    /**
     * Checks if the size of file on disk matches expected size
     *
     * @param file      File instance
     * @param exrpSize  expected size or {@code null} to skip the size check
     * @return {@code true} if file exists and {@code exrpSize == null} or size of file == {@code
     * exrpSize}, {@code false} otherwise
     */
    public final boolean isUpToDate(File file, Long exrpSize) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        // A missing file is never up to date. A null size means existence alone counts.
        if(file.exists())
            if(exrpSize != null)
                return ((Long) exrpSize).longValue() == file.length();
            else
                return true;
        else
            return false;
    }

    /**
     * Resolves URI to Uri (encoded URL)
     *
     * @param file URI to resolve
     * @return Uri
     */
    public final Uri resolveUri(String file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        Uri uri;
        // When StringsKt.startsWith matches the "asset:/" prefix, the path maps into the app's assets. Any
        // other path is treated as a filesystem path.
        if(StringsKt.startsWith((CharSequence) file, (CharSequence) "asset:/", false)) {
            uri = Uri.parse(("file:///android_asset/" + PixmapLoader.resolvePath(file)));
            Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(\"file:///andro\u2026ader.resolveFile(file)}\")");
        } else {
            uri = Uri.parse(("file:///" + PixmapLoader.resolvePath(file)));
            Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(\"file:///${ExP\u2026ader.resolveFile(file)}\")");
        }
        return uri;
    }

    /**
     * Resolves URI to FileHandle
     *
     * @param file URI to resolve
     * @return FileHandle
     */
    public final FileHandle resolveFileHandle(String file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
		// Let the pixmap loader resolve the handle
        FileHandle resolve = PixmapLoader.resolveFileHandle(file);
        Intrinsics.checkExpressionValueIsNotNull(resolve, "ExPixmapLoader.resolveFileHandle(file)");
        return resolve;
    }

    // Delete files of shape from disk
    public final void deleteShapeFiles(DitalixShape ditalixShape) {
        Intrinsics.checkParameterIsNotNull(ditalixShape, "shape");
        // File.delete returns false without throwing for a missing file. Results are ignored, so
        // absent files are not an error.
        new File(ditalixShape.glowFile).delete();
        new File(ditalixShape.shapeFile).delete();
    }

    /**
     * Delets associated theme's thumbnal if it isn't used
     *
     * @param theme
     */
    public final void deleteThumbnailIfUnused(DitalixTheme theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        // Every theme is loaded to check for sharing, so the cost grows with the number of themes.
        Iterator iterator = ((Iterable) ModelQueries.findAll(DitalixTheme.class, Db.getReadable(), 0, -1, null, null,
                                                             new String[0])).iterator();

        DitalixTheme theme2;
        do {
            if(!iterator.hasNext()) {
                theme2 = null;
                break;
            }

            theme2 = (DitalixTheme) iterator.next();
            // The theme itself is excluded by _id. Any other theme with an equal thumbnailFile
            // keeps the file alive.
            if(theme2._id != theme._id && Intrinsics.areEqual((Object) theme2.thumbnailFile, (Object) theme.thumbnailFile))
                break;
        } while(true);

        if(theme2 == null)
			// Theme's thumbnail is unused
            new File(theme.thumbnailFile).delete(); // Delete it
    }

    // Delete files of background from disk
    public final void deleteBackgroundFiles(DitalixBackground ditalixBackground) {
        Intrinsics.checkParameterIsNotNull(ditalixBackground, "background");
        new File(ditalixBackground.thumbnail).delete();
        new File(ditalixBackground.file).delete();
    }

    public final String getContentPath() {
        Lazy lb = contentPathLazy;
        KProperty g = delegates[0];
        return (String) lb.getValue();
    }

    static {
        INSTANCE = new ContentFiles();
        // getContentPath returns the value that contentPathLazy yields from ContentDirProvider.
        contentPathLazy = LazyKt.lazy((Function0) ContentDirProvider.INSTANCE);
    }
}
