package fennevio.apps.ditalix.core.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.FileOutputStream;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

/**
 * Computes the content directory path. It is invoked through invoke.
 */
final class ContentDirProvider
        extends Lambda
        implements Function0 {
    public static final ContentDirProvider INSTANCE;

    // Generate path for app's content directory
    // This path are storage-type independent
    public final String computeContentPath() {
        Ref.ObjectRef dir = new Ref.ObjectRef();
        //region find dir
        // Primary try to access external storage
        dir.element = AppContext.context.getExternalFilesDir(null);

        // Is it available
        if(dir.element == null || !((File) dir.element).canWrite()) {
            // Fall back to internal storage
            dir.element = AppContext.context.getFilesDir();
        }

        // Is available (accessible) dir found
        if(((File) dir.element) != null && ((File) dir.element).canWrite()) {
            // For example, dir "/x/files" gives "/x/files/content". The .nomedia file goes into
            // dir, not into this subdirectory. When neither dir is writable, an empty path is
            // returned instead.
            String path = dir.element + "/content";
            // Create ".nomedia" to prevent scanning by internal system
            AppContext.context.getThreadPool().submit(new NoMediaFileTask(dir));

            Logger.log("FileStorage", ("Initialize storage dir in " + path));
            return path;
        } else {
			//Valid dir wasn't found
            return "";
        }
        //endregion
    }

    @Override
    public Object invoke() {
        return computeContentPath();
    }

    ContentDirProvider() {
        super(0);
    }

    static {
        INSTANCE = new ContentDirProvider();
    }

    /**
     * Creates ".nomedia" file in the found directory
     */
    private static final class NoMediaFileTask
            extends Lambda
            implements Function0 {
        final Ref.ObjectRef dir;

        NoMediaFileTask(Ref.ObjectRef dir) {
            super(0);
            this.dir = dir;
        }

        @Override
        public Object invoke() {
            createNoMediaFile();
            return Unit.INSTANCE;
        }

        public final void createNoMediaFile() {
            try {
                // This creates an empty file, or truncates an existing one. Any failure is
                // rethrown unchecked inside the executor task.
                new FileOutputStream(new File(((File) dir.element), ".nomedia")).close();
            } catch(Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Because of erasure, this cast lets checked exceptions escape undeclared. The
            // RuntimeException return type lets callers write "throw rethrow(...)".
            throw (T) thrown;
        }
    }
}
