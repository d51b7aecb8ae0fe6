/*
 * Creates an empty ".nomedia" file in the cache directory; on Android this file keeps the media
 * scanner from indexing the directory. Opening a FileOutputStream creates or truncates the file,
 * and closing it at once leaves it empty. An I/O failure is rethrown unchecked on the pool thread.
 */
package fennevio.apps.ditalix.core.utils;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoMediaFileCreator extends Lambda implements Function0 {
    final File directory;

    @Override
    public Object invoke() {
        createNoMediaFile();
        return Unit.INSTANCE;
    }

    public final void createNoMediaFile() {
        try {
            new FileOutputStream(new File(this.directory, ".nomedia")).close();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    NoMediaFileCreator(File file) {
        super(0);
        this.directory = file;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
