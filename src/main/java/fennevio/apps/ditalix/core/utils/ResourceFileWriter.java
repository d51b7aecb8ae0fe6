/*
 * Writes an HTTP response body to a target file and returns that file, checking the stored file
 * against the declared content length before and after. If the existing file already passes the
 * check, the body is closed unread and the file is reused. Otherwise the body is copied in
 * 8192-byte chunks with progress reports. A file that still fails the check afterwards is deleted
 * and an error is raised, which the retry in downloadToFile then repeats.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function2;

import rx.functions.Func1;

final class ResourceFileWriter<T, R> implements Func1<T, R> {
    final File outFile;
    final Function2 progress;

    @Override
    public Object call(Object obj) {
        return writeResponseToFile((Response) obj);
    }

    public final File writeResponseToFile(Response response) {
        try {
            ResponseBody body = response.body();
            // OkHttp reports -1 when the length is unknown; then no size is checked.
            long contentLength = body.contentLength();
            Long expectedSize = contentLength < 0 ? null : Long.valueOf(contentLength);
            // Downloads only when the stored file does not match the content length yet.
            if (!ContentFiles.INSTANCE.isUpToDate(this.outFile, expectedSize)) {
                this.outFile.getParentFile().mkdirs();
                InputStream content = body.byteStream();
                boolean contentClosed = false;
                try {
                    this.outFile.getParentFile().mkdirs();
                    OutputStream output = new FileOutputStream(this.outFile);
                    boolean outputClosed = false;
                    try {
                        // The raw contentLength, which is -1 when unknown, goes to the progress
                        // callback as the total.
                        HttpKt.copyStream(content, output, 8192, new CopyProgressFunc(content, this, contentLength));
                    } catch (Exception e) {
                        // On a copy failure the output is closed quietly, and the flag keeps the
                        // finally block from closing it again, so the copy error, not a close
                        // error, propagates.
                        outputClosed = true;
                        try {
                            output.close();
                        } catch (Exception ignored) {
                        }
                        throw e;
                    } finally {
                        if (!outputClosed) {
                            output.close();
                        }
                    }
                } catch (Exception e) {
                    // The same pattern for the body stream: a failed copy or file open closes it
                    // quietly and rethrows the first error.
                    contentClosed = true;
                    try {
                        if (content != null) {
                            content.close();
                        }
                    } catch (Exception ignored) {
                    }
                    throw e;
                } finally {
                    if (!contentClosed && content != null) {
                        content.close();
                    }
                }
            } else {
                // An unread body must still be closed, or its connection stays in use.
                body.close();
            }
            // Runs even when nothing was downloaded, so a file is returned only after it passes
            // the check.
            if (!ContentFiles.INSTANCE.isUpToDate(this.outFile, expectedSize)) {
                this.outFile.delete();
                throw new RuntimeException("Invalid file content received.");
            }
            return this.outFile;
        } catch (Throwable thrown) {
            // Checked exceptions leave unwrapped because Func1 cannot declare them; RxJava's map
            // delivers them as onError.
            throw rethrow(thrown);
        }
    }

    ResourceFileWriter(File file, Function2 progress) {
        this.outFile = file;
        this.progress = progress;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
