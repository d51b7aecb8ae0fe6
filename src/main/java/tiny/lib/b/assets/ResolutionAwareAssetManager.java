/*
 * Extends the libGDX AssetManager so that, on screens with density 2 or more, an asset under
 * "<root>-hd/" is loaded in place of "<root>/" when that file exists. The choice is made by a
 * shared file resolver that the no-argument constructor passes to the base class. Calls to load
 * that pass null parameters fall back to a per-type entry in loaderParameters before reaching the
 * base manager.
 */
package tiny.lib.b.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import tiny.lib.b.logging.GdxLog;

public class ResolutionAwareAssetManager extends AssetManager {

    // On high-density screens, prefers "<root>-hd/..." over "<root>/..." when such a file exists.
    private static final FileHandleResolver hdAwareResolver = new InternalFileHandleResolver() {
        // Example: "textures/ball.png" first tries "textures-hd/ball.png". A name without "/"
        // makes root the whole name, so "ball.png" tries "ball.png-hd". Any exception is logged
        // and the plain path is used.
        @Override
        public FileHandle resolve(String fileName) {
            if (isHighDensity()) {
                try {
                    String root = fileName.split("/")[0];
                    FileHandle hdHandle = super.resolve(root + "-hd" + fileName.substring(root.length()));
                    if (hdHandle.exists()) {
                        return hdHandle;
                    }
                } catch(Exception e) {
                    GdxLog.error(TAG, "resolve()");
                }
            }
            return super.resolve(fileName);
        }

    };

    /**
     * Reads the libGDX density scale, which needs Gdx.graphics to be set up before any asset is
     * resolved.
     */
    private static boolean isHighDensity() {
        return Gdx.graphics.getDensity() >= 2;
    }

    private final ObjectMap<Class<?>, AssetLoaderParameters<?>> loaderParameters;
    private final FileHandleResolver resolver;

    public ResolutionAwareAssetManager() {
        this(hdAwareResolver);
    }

    public ResolutionAwareAssetManager(FileHandleResolver resolver) {
        super(resolver);
        this.loaderParameters = new ObjectMap<Class<?>, AssetLoaderParameters<?>>();
        this.resolver = resolver;
    }

    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameters) {
        if (parameters == null) {
            // ObjectMap.get gives null when type has no entry, so the base load then receives null
            // parameters exactly as before.
            parameters = (AssetLoaderParameters<T>) loaderParameters.get(type);
        }
        super.load(fileName, type, parameters);
    }

    /**
     * Returns the resolver given to the constructor, which is the shared hd-aware one when the
     * no-argument constructor was used.
     */
    public FileHandleResolver getResolver() {
        return resolver;
    }

    private static final String TAG = "ExAssetManager";

}
