/*
 * Wraps the app thread pool's executor as an RxJava scheduler. Every subscribeOn in the loader
 * uses it, so requests and file writes run on pool threads rather than on the caller's thread.
 */
package fennevio.apps.ditalix.core.utils;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import rx.Scheduler;
import rx.schedulers.Schedulers;

import tiny.lib.misc.AppContext;

final class SchedulerFactory extends Lambda implements Function0 {
    public static final SchedulerFactory INSTANCE = new SchedulerFactory();

    @Override
    public Scheduler invoke() {
        return createScheduler();
    }

    public final Scheduler createScheduler() {
        return Schedulers.from((Executor) AppContext.context.getThreadPool().getExecutor());
    }

    SchedulerFactory() {
        super(0);
    }
}
