/*
 * Runs a block on an executor while holding its Context or Fragment only through a weak reference
 * inside an AsyncContext, so the queued task does not keep the target reachable. Each entry point
 * may swap in the shared background executor, then submits a Callable that reads the reference
 * when the task starts. If the target has been collected by then, the block is skipped and the
 * task yields null. The executor's own Future is returned, so get and cancel behave as that
 * executor defines.
 */
package tiny.lib.android.extensions;

import android.content.Context;
import android.support.v4.app.Fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;

public final class AsyncKt {
   // An already completed future that yields null.
   private static final Future<Object> emptyFuture;

   public static Future doAsyncContext$default(Context context, ExecutorService executor, Function1 block, int mask, Object marker) {
      return doAsyncContext(context, executor, block, mask, marker);
   }

   public static Future doAsync(Context context, ExecutorService executor, Function1 block, int mask, Object marker) {
      return doAsyncContext(context, executor, block, mask, marker);
   }

   /**
    * Bit 1 of mask replaces the passed executor with the one from the BackgroundExecutor
    * singleton; marker and other bits are ignored. For example, mask 1 with a null executor still
    * runs on the shared executor.
    */
   public static Future doAsyncContext(Context context, ExecutorService executor, Function1 block, int mask, Object marker) {
      if((mask & 1) != 0) {
         executor = BackgroundExecutor.Companion.getInstance().getExecutor();
      }

      return doAsyncContext(context, executor, block);
   }

   public static final <C extends Context, T> Future<T> doAsyncContext(final C context, final ExecutorService executor, final Function1<? super AsyncContext<C>, ? extends T> block) {
      Intrinsics.checkParameterIsNotNull(context, "$receiver");
      Intrinsics.checkParameterIsNotNull(executor, "executor");
      Intrinsics.checkParameterIsNotNull(block, "block");
      // The task captures only the weak holder, and the block receives the AsyncContext, so inside
      // the block the target must be fetched again through getCtx, runAsync or uiThread, and may
      // be null.
      final AsyncContext<C> async = new AsyncContext(WeakReferenceKt.asWeakReference((Context)context));
      Future future = executor.submit((Callable)(new Callable<T>() {
         public final T call() {
            Context current = (Context)async.getCtx().get();
            // The target is checked once, at task start; if it is collected while the block runs,
            // nothing here notices.
            return current != null?block.invoke(async):null;
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(future, "executor.submit<T> {\n   …t { async.block() }\n    }");
      return future;
   }

   /**
    * Applies the same mask rule as the Context form, but routes to the Fragment variant.
    */
   public static Future doAsyncContext(Fragment fragment, ExecutorService executor, Function1 block, int mask, Object marker) {
      if((mask & 1) != 0) {
         executor = BackgroundExecutor.Companion.getInstance().getExecutor();
      }

      return doAsyncFragment(fragment, executor, block);
   }

   public static final <C extends Fragment, T> Future<T> doAsyncFragment(final C fragment, final ExecutorService executor, final Function1<? super AsyncContext<C>, ? extends T> block) {
      Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
      Intrinsics.checkParameterIsNotNull(executor, "executor");
      Intrinsics.checkParameterIsNotNull(block, "block");
      final AsyncContext<C> async = new AsyncContext(WeakReferenceKt.asWeakReference((Fragment)fragment));
      Future future = executor.submit((Callable)(new Callable<T>() {
         public final T call() {
            Fragment current = (Fragment)async.getCtx().get();
            return current != null?block.invoke(async):null;
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(future, "executor.submit<T> {\n   …t { async.block() }\n    }");
      return future;
   }

   static {
      // Reports itself done and never cancelled, and both get forms return null at once without
      // blocking.
      emptyFuture = (Future)(new Future<Object>() {
         public boolean isCancelled() {
            return false;
         }

         public boolean isDone() {
            return true;
         }

         public Object get() {
            return (Object)null;
         }

         public Object get(long timeout, TimeUnit unit) {
            Intrinsics.checkParameterIsNotNull(unit, "unit");
            return null;
         }

         public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
         }
      });
   }
}
