/*
 * Lets a holder of a weak reference report whether its target is still usable. isAlive resolves
 * the reference once and decides from that one snapshot: an Activity is checked for finishing
 * first, a Fragment then needs both an activity and isAdded, and any other object passes.
 * AsyncContext.runAsync calls it on the main thread before running its block.
 */
package tiny.lib.android.extensions;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public interface WeakContextHolder<T> {
   WeakReference<T> getCtx();

   public static final class ContextLiveness {
      // Alive unless the context is gone, a finishing activity, or a fragment that is detached.
      public static <T> boolean isAlive(WeakContextHolder<T> holder) {
         Object context = holder.getCtx().get();
         boolean result = false;
         if(context != null) {
            if(context instanceof Activity) {
               Activity activity = (Activity)context;
               result = false;
               if(activity.isFinishing()) {
                  return result;
               }
            }

            boolean alive;
            if(context instanceof Fragment) {
               Fragment fragment = (Fragment)context;
               if(fragment.getActivity() != null) {
                  Fragment addedFragment = (Fragment)context;
                  if(addedFragment.isAdded()) {
                     alive = true;
                     return alive;
                  }
               }
            } else {
               alive = true;
               return alive;
            }

            alive = false;
            return alive;
         }

         return result;
      }
   }
}
