/*
 * The Subscriber overrides run the stored blocks, each only if it was set and ContextLiveness
 * finds this holder alive at that moment. onError and onCompleted both end in runFinally from a
 * finally clause, so the finally block still runs when the error or completion block throws, as
 * long as the owner is alive.
 */
package rx;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import tiny.lib.android.extensions.WeakContextHolder;

/**
 * A Subscriber whose callbacks are set as blocks and that holds its owner (activity, fragment or
 * presenter) only weakly. Once the owner is gone (see ContextLiveness) every block is skipped.
 */
public class AsyncContextSubscriber<T> extends Subscriber<T> implements WeakContextHolder<Object> {
    private final WeakReference<Object> ctx;
    private Function0<Unit> startBlock;
    private Function1<? super T, Unit> nextBlock;
    private Function1<? super Throwable, Unit> errorBlock;
    private Function0<Unit> completeBlock;
    private Function0<Unit> finallyBlock;

    @SuppressWarnings("unchecked")
    public AsyncContextSubscriber(WeakReference<?> ctx) {
        // The unchecked cast lets a reference of any element type serve as the Object-typed holder
        // that getCtx hands to ContextLiveness.
        this.ctx = (WeakReference<Object>) ctx;
    }

    @Override
    public WeakReference<Object> getCtx() {
        return ctx;
    }

    /**
     * These setters only store blocks. RxJava calls onStart on subscribe, so the start block must
     * be set before subscribing, and a block set later is seen only by the calls after it.
     */
    public final void onStart(Function0<Unit> block) {
        startBlock = block;
    }

    public final void onNext(Function1<? super T, Unit> block) {
        nextBlock = block;
    }

    public final void onError(Function1<? super Throwable, Unit> block) {
        errorBlock = block;
    }

    public final void onComplete(Function0<Unit> block) {
        completeBlock = block;
    }

    /** Runs after onError or onComplete. */
    public final void finallyDo(Function0<Unit> block) {
        finallyBlock = block;
    }

    /**
     * Liveness is checked on every call, so an owner that goes mid-stream stops every block after
     * that point.
     */
    private boolean isAlive() {
        return ContextLiveness.isAlive(this);
    }

    @Override
    public void onStart() {
        if (startBlock != null && isAlive()) {
            startBlock.invoke();
        }
    }

    @Override
    public void onNext(T t) {
        if (nextBlock != null && isAlive()) {
            nextBlock.invoke(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (errorBlock != null && isAlive()) {
                errorBlock.invoke(e);
            }
        } finally {
            // This is also reached when the error block throws, and that exception then propagates
            // once runFinally returns.
            runFinally();
        }
    }

    @Override
    public void onCompleted() {
        try {
            if (completeBlock != null && isAlive()) {
                completeBlock.invoke();
            }
        } finally {
            runFinally();
        }
    }

    private void runFinally() {
        if (finallyBlock != null && isAlive()) {
            finallyBlock.invoke();
        }
    }
}
