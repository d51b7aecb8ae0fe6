package tiny.lib.android.extensions;

import b.e.a.a_2;
import b.e.a.b_2;
import b.e.b.j;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;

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
      j.b(ctx, "ctx");
      this.contextRef = ctx;
   }

   public WeakReference<T> getCtx() {
      return this.contextRef;
   }

   public final Future<Object> runAsync(final b_2<? super T, ?> block) {
      j.b(block, "block");
      // The block only runs while the referenced context is still alive.
      return BackgroundExecutor.Companion.getInstance().submit(new a_2<Object>() {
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
}
