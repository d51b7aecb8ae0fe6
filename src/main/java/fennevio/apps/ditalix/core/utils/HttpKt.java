/*
 * HTTP helpers that build an OkHttp request from a URL string, wrap its execution in an RxJava
 * Observable, and copy a stream with progress reporting. A request from buildRequest can be passed
 * to createResponseObservable, which runs it on the shared client from ApiResourceLoader.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HttpKt {
    /**
     * The cache control is optional. When it is null, the builder keeps its default caching.
     */
    public static final Request buildRequest(String $receiver, CacheControl headers) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Request.Builder builder = (Request.Builder) new Request.Builder().url($receiver);
        if(headers != null)
            builder.cacheControl(headers);
        Request temp = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(temp, "it.build()");
        Request request = temp;
        Intrinsics.checkExpressionValueIsNotNull(request, "Request.Builder().url(th\u2026\n        it.build()\n    }");
        return request;
    }

    public static final Observable<Response> createResponseObservable(final Request receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // Nothing runs until subscription. Each subscriber triggers a separate blocking execute on
        // the subscribing thread, then receives one Response followed by onCompleted. An
        // IOException is rethrown wrapped in a RuntimeException, so onCompleted is not reached in
        // that case.
        Observable temp = Observable.create((Observable.OnSubscribe) new Observable.OnSubscribe() {
            @Override
            public void call(Object obj) {
                emitResponse((Subscriber) obj);
            }

            public void emitResponse(Subscriber<? super Response> target) {
                Subscriber<? super Response> subscriber = target;
                try {
                    subscriber.onNext(ApiResourceLoader.INSTANCE.getClient().newCall(receiver).execute());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                subscriber.onCompleted();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(temp, "Observable.create(object\u2026scriber)\n        }\n    })");
        return temp;
    }

    /**
     * Copies in chunks of up to bufferSize bytes until read returns -1, reporting the running
     * total after each write, and stops early if progress returns false. Neither stream is closed
     * here. For example, a 10000-byte stream with bufferSize 4096 and full reads reports 4096,
     * 8192 and 10000, then returns 10000.
     */
    public static final long copyStream(InputStream $receiver, OutputStream out, int bufferSize, Function1<? super Long, Boolean> progress) throws IOException {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(out, "out");
        Intrinsics.checkParameterIsNotNull(progress, "progress");
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        int read = $receiver.read(buffer);
        while(read >= 0) {
            out.write(buffer, 0, read);
            total += (long) read;
            if(!((Boolean) progress.invoke(Long.valueOf(total))).booleanValue())
                break;
            read = $receiver.read(buffer);
        }
        return total;
    }
}
