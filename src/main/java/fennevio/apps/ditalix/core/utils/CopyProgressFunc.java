/*
 * Passes the stream copier's byte count to the writer's progress callback, with the expected
 * length first. For a 24576-byte body after 8192 bytes it calls progress(24576, 8192); with an
 * unknown length the first value is -1. The callback's boolean is returned unchanged.
 */
package fennevio.apps.ditalix.core.utils;

import java.io.InputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CopyProgressFunc extends Lambda implements Function1 {
    final InputStream stream;
    final ResourceFileWriter writer;
    final long length;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(reportProgress(((Number) obj).longValue()));
    }

    public final boolean reportProgress(long copied) {
        return ((Boolean) this.writer.progress.invoke(Long.valueOf(this.length), Long.valueOf(copied))).booleanValue();
    }

    CopyProgressFunc(InputStream inputStream, ResourceFileWriter resourceFileWriter, long length) {
        super(1);
        this.stream = inputStream;
        this.writer = resourceFileWriter;
        this.length = length;
    }
}
