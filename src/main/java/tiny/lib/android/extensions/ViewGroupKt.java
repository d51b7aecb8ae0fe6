package tiny.lib.android.extensions;

import android.view.View;
import android.view.ViewGroup;

import b.e.b.j;
import b.i.d_2;

import java.util.Iterator;

public final class ViewGroupKt {
   /**
    * Walks children by index. getChildCount() is re-read on each hasNext, so adding or removing
    * children mid-walk skips or repeats views.
    */
   public static final Iterator<View> childIterator(final ViewGroup group) {
      j.b(group, "$receiver");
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

   public static final d_2<View> asSequence(final ViewGroup group) {
      j.b(group, "$receiver");
      return (d_2)(new d_2<View>() {
         // Every call builds a new iterator that starts again at the first child.
         public Iterator<View> a() {
            return ViewGroupKt.childIterator(group);
         }
      });
   }
}
