/*
 * Iterates a ViewGroup's direct children by index, as an Iterator or as a Kotlin sequence that can
 * be iterated again. The child count is read on each hasNext, so adding or removing children
 * during iteration changes which views are visited. Each sequence pass starts at index 0 with a
 * new iterator, and remove throws.
 */
package tiny.lib.android.extensions;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class ViewGroupKt {
   public static final Iterator<View> childIterator(final ViewGroup group) {
      Intrinsics.checkParameterIsNotNull(group, "$receiver");
      return (Iterator)(new Iterator() {
         private int index;

         public Object next() {
            return this.nextChild();
         }

         public boolean hasNext() {
            return this.index < group.getChildCount();
         }

         public View nextChild() {
            ViewGroup parent = group;
            int position = this.index++;
            return parent.getChildAt(position);
         }

         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      });
   }

   public static final Sequence<View> asSequence(final ViewGroup group) {
      Intrinsics.checkParameterIsNotNull(group, "$receiver");
      return (Sequence)(new Sequence<View>() {
         public Iterator<View> iterator() {
            return ViewGroupKt.childIterator(group);
         }
      });
   }
}
