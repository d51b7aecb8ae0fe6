package tiny.lib.android.extensions;

import android.content.Context;
import android.support.v4.app.Fragment;

import b.e.a.b_2;
import b.e.b.j;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;

public final class AsyncKt {
   // An already completed future that yields null.
   private static final Future<Object> emptyFuture;

   /**
    * When bit 0 of mask is set, the shared background executor replaces the passed one. The marker
    * argument is ignored.
    */
   public static Future doAsyncContext(Context context, ExecutorService executor, b_2 block, int mask, Object marker) {
      if((mask & 1) != 0) {
         executor = BackgroundExecutor.Companion.getInstance().getExecutor();
      }

      return doAsyncContext(context, executor, block);
   }

   /**
    * The context is held weakly. If it has been collected by the time the task runs, block is
    * skipped and the future yields null. Note that block receives the AsyncContext wrapper, not
    * the context itself.
    */
   public static final <C extends Context, T> Future<T> doAsyncContext(final C context, final ExecutorService executor, final b_2<? super AsyncContext<C>, ? extends T> block) {
      j.b(context, "$receiver");
      j.b(executor, "executor");
      j.b(block, "block");
      final AsyncContext async = new AsyncContext(WeakReferenceKt.asWeakReference((Context)context));
      Future future = executor.submit((Callable)(new Callable<T>() {
         public final T call() {
            // Unlike runAsync, this only checks that the reference is not cleared. A finishing
            // activity still runs block.
            Context current = (Context)async.getCtx().get();
            return current != null?block.invoke(async):null;
         }
      }));
      j.a(future, "executor.submit<T> {\n   …t { async.block() }\n    }");
      return future;
   }

   /**
    * Bit 0 of mask selects the shared background executor. The marker argument is ignored.
    */
   public static Future doAsyncFragment(Fragment fragment, ExecutorService executor, b_2 block, int mask, Object marker) {
      if((mask & 1) != 0) {
         executor = BackgroundExecutor.Companion.getInstance().getExecutor();
      }

      return doAsyncFragment(fragment, executor, block);
   }

   public static final <C extends Fragment, T> Future<T> doAsyncFragment(final C fragment, final ExecutorService executor, final b_2<? super AsyncContext<C>, ? extends T> block) {
      j.b(fragment, "$receiver");
      j.b(executor, "executor");
      j.b(block, "block");
      final AsyncContext async = new AsyncContext(WeakReferenceKt.asWeakReference((Fragment)fragment));
      Future future = executor.submit((Callable)(new Callable<T>() {
         public final T call() {
            // Only a cleared reference skips block. A detached fragment that is still reachable
            // still runs it.
            Fragment current = (Fragment)async.getCtx().get();
            return current != null?block.invoke(async):null;
         }
      }));
      j.a(future, "executor.submit<T> {\n   …t { async.block() }\n    }");
      return future;
   }

   static {
      // Always done and never cancelled. get returns null without blocking, and cancel always
      // reports failure.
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
            j.b(unit, "unit");
            return null;
         }

         public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
         }
      });
   }
}
