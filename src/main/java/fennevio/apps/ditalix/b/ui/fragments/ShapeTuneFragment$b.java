/*
 * Builds the preview handler for ShapeTuneFragment: a handler over a serial executor that wraps
 * the shared default executor. The fragment's handlerLazy calls this once per fragment, and both
 * preview dispatchers are built from the resulting handler.
 */
package fennevio.apps.ditalix.b.ui.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.Executor;

import tiny.lib.kt.ext.ex.ExThreads;
import tiny.lib.kt.ext.ex.ExThreadsExtension;

final class ShapeTuneFragment$b extends Lambda implements Function0 {
    public static final ShapeTuneFragment$b INSTANCE = new ShapeTuneFragment$b();

    ShapeTuneFragment$b() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createHandler();
    }

    public final ExThreadsExtension.Handler createHandler() {
        return ExThreads.Companion.getInstance().createHandler(ExThreads.Companion.getInstance().createSerialExecutor((Executor) ExThreads.Companion.getInstance().getDefaultExecutor()));
    }
}
