package fennevio.apps.ditalix.core.utils;

import com.c.a.d_2;
import com.c.a.x;
import com.c.a.z;

import d.g_2;
import d.n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class HttpKt {
    /**
     * The receiver is the URL string. Headers are optional and are only applied when non-null.
     */
    public static final x buildRequest(String $receiver, d_2 headers) {
        b.e.b.j.b($receiver, "$receiver");
        x.a_2 builder = (x.a_2) new x.a_2().a($receiver);
        if(headers != null)
            builder.a(headers);
        x temp = builder.b();
        b.e.b.j.a(temp, "it.build()");
        x request = temp;
        b.e.b.j.a(request, "Request.Builder().url(th\u2026\n        it.build()\n    }");
        return request;
    }

    public static final g_2<z> createResponseObservable(final x receiver) {
        b.e.b.j.b(receiver, "$receiver");
        g_2 temp = g_2.create((g_2.a_2) new g_2.a_2() {
            @Override
            public void call(Object obj) {
                emitResponse((n) obj);
            }

            public void emitResponse(n<? super z> target) {
                n<? super z> subscriber = target;
                // Runs once per subscription and emits exactly one response before completing.
                subscriber.onNext(ApiResourceLoader.INSTANCE.getClient().a(receiver).a());
                subscriber.onCompleted();
            }
        });
        b.e.b.j.a(temp, "Observable.create(object\u2026scriber)\n        }\n    })");
        return temp;
    }

    public static final long copyStream(InputStream $receiver, OutputStream out, int bufferSize, b.e.a.b_2<? super Long, Boolean> progress) throws IOException {
        b.e.b.j.b($receiver, "$receiver");
        b.e.b.j.b(out, "out");
        b.e.b.j.b(progress, "progress");
        // bufferSize must be positive. With 0, read returns 0 on a non-empty stream and the loop
        // only ends when progress returns false.
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        int read = $receiver.read(buffer);
        while(read >= 0) {
            out.write(buffer, 0, read);
            total += (long) read;
            // progress receives the running total after each write, e.g. 4096, 8192, 10000 for a
            // 10000-byte stream with a 4096 buffer. Returning false stops early.
            if(!((Boolean) progress.invoke(Long.valueOf(total))).booleanValue())
                break;
            read = $receiver.read(buffer);
        }
        // Only the bytes written are counted. Neither stream is closed here.
        return total;
    }
}
