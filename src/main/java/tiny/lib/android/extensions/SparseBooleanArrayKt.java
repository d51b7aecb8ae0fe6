/*
 * Exposes a SparseBooleanArray as an iterator or Kotlin sequence of key/value pairs in ascending
 * key order. It also builds an Intent for a component class with an optional action. Iteration
 * reads keyAt and valueAt by a running index and checks size on each hasNext, so changing the
 * array mid-iteration shifts what later steps see. Each call to the sequence's iterator starts
 * again at index 0.
 */
package tiny.lib.android.extensions;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.sequences.Sequence;

import java.util.Iterator;

import tiny.lib.misc.utils.IntentUtils;

public final class SparseBooleanArrayKt {
   public static final Iterator<Pair<Integer, Boolean>> pairIterator(final SparseBooleanArray array) {
      Intrinsics.checkParameterIsNotNull(array, "$receiver");
      return (Iterator)(new Iterator() {
         private int index;

         public Object next() {
            return this.nextPair();
         }

         public boolean hasNext() {
            return array.size() > this.index;
         }

         public Pair<Integer, Boolean> nextPair() {
            SparseBooleanArray source = array;
            int position = this.index++;
            // Example: keys 3 to true and 7 to false yield (3, true) and then (7, false).
            return new Pair(source.keyAt(position), array.valueAt(position));
         }

         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      });
   }

   public static final Sequence<Pair<Integer, Boolean>> asSequence(final SparseBooleanArray array) {
      Intrinsics.checkParameterIsNotNull(array, "$receiver");
      return (Sequence)(new Sequence<Pair<Integer, Boolean>>() {
         public Iterator<Pair<Integer, Boolean>> iterator() {
            return SparseBooleanArrayKt.pairIterator(array);
         }
      });
   }

   public static Intent intentWithAction(Class type, String action, int mask, Object marker) {
      // Bit 1 of mask resets the action to null, leaving the intent without an action; marker is
      // ignored.
      if((mask & 1) != 0) {
         action = null;
      }

      return intentWithAction(type, action);
   }

   public static Intent intentWithAction$default(Class type, String action, int mask, Object marker) {
      return intentWithAction(type, action, mask, marker);
   }

   public static final <T extends Context> Intent intentWithAction(Class<T> type, String action) {
      Intrinsics.checkParameterIsNotNull(type, "$receiver");
      // setAction returns the same intent, so the result is the one IntentUtils built, with the
      // action applied.
      Intent intent = IntentUtils.getIntent(type).setAction(action);
      Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtils.getIntent(this).setAction(action)");
      return intent;
   }
}
