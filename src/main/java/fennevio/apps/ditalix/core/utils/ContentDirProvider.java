package fennevio.apps.ditalix.core.utils;

import b.e.b.k;
import b.e.b.r;
import b.m;

import java.io.File;
import java.io.FileOutputStream;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

/**
 * Computes the content directory path. It is invoked through invoke.
 */
final class ContentDirProvider
        extends k
        implements b.e.a.a_2 {
    public static final ContentDirProvider INSTANCE;

    // Generate path for app's content directory
    // This path are storage-type independent
    public final String computeContentPath() {
        r.c_2 dir = new r.c_2();
        //region find dir
        // Primary try to access external storage
        dir.a = AppContext.context.getExternalFilesDir(null);

        // Is it available
        if(dir.a == null || !((File) dir.a).canWrite()) {
            // Fall back to internal storage
            dir.a = AppContext.context.getFilesDir();
        }

        // Is available (accessible) dir found
        if(((File) dir.a) != null && ((File) dir.a).canWrite()) {
            // For example, dir "/x/files" gives "/x/files/content". The .nomedia file goes into
            // dir, not into this subdirectory. When neither dir is writable, an empty path is
            // returned instead.
            String path = dir.a + "/content";
            // Create ".nomedia" to prevent scanning by internal system
            AppContext.context.getThreadPool().submit((b.e.a.a_2) new NoMediaFileTask(dir));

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
            extends k
            implements b.e.a.a_2 {
        final r.c_2 dir;

        NoMediaFileTask(r.c_2 dir) {
            super(0);
            this.dir = dir;
        }

        @Override
        public Object invoke() {
            createNoMediaFile();
            return m.a;
        }

        public final void createNoMediaFile() {
            try {
                // This creates an empty file, or truncates an existing one. Any failure is
                // rethrown unchecked inside the executor task.
                new FileOutputStream(new File(((File) dir.a), ".nomedia")).close();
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
