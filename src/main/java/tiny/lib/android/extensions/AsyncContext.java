package tiny.lib.android.extensions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;
import tiny.lib.misc.AppContext;

/**
 * Keeps its target only through a weak reference, so work submitted here does not keep the target
 * reachable.
 */
public final class AsyncContext<T> implements WeakContextHolder<T> {
   private final WeakReference<T> contextRef;

   public boolean isAlive() {
      return ContextLiveness.isAlive(this);
   }

   public AsyncContext(WeakReference<T> ctx) {
      Intrinsics.checkParameterIsNotNull(ctx, "ctx");
      this.contextRef = ctx;
   }

   public WeakReference<T> getCtx() {
      return this.contextRef;
   }

   /** Runs block with the target on the main thread, posted to its queue. */
   public final Future<Object> runAsync(final Function1<? super T, ?> block) {
      Intrinsics.checkParameterIsNotNull(block, "block");
      // The block only runs while the referenced context is still alive.
      return AppContext.submitOnUiThread(new Function0<Object>() {
         public Object invoke() {
            // Liveness is checked when the task runs, not when it is submitted. The reference is
            // read again because it can be cleared after the check. A dead target gives a null
            // result.
            if(AsyncContext.this.isAlive()) {
               T context = AsyncContext.this.getCtx().get();
               if(context != null) {
                  return block.invoke(context);
               }
            }

            return null;
         }
      });
   }

   /**
    * Runs block with the target on the main thread (at once when called there), unless the target
    * is gone; false then.
    */
   public final boolean uiThread(final Function1<? super T, ?> block) {
      final T context = this.contextRef.get();
      if(context == null) {
         return false;
      }
      if(Thread.currentThread() == AppContext.getMainThread()) {
         block.invoke(context);
      } else {
         AppContext.runOnUiThread(new Runnable() {
            public void run() {
               block.invoke(context);
            }
         });
      }
      return true;
   }
}
