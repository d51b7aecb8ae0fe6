package rx;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A subscriber put together from handlers; items, completion and errors without a handler are
 * ignored.
 */
public class SubscriberBuilder<T> extends Subscriber<T> {
    private Function1<? super Throwable, Unit> errorHandler;

    public void onError(Function1<? super Throwable, Unit> handler) {
        errorHandler = handler;
    }

    @Override
    public void onNext(T item) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        if (errorHandler != null) {
            errorHandler.invoke(error);
        }
    }
}
