/*
 * Checks that inject folds each element exactly once through an accumulator. The check runs on a
 * LinkedList, which has no random access, and on the list from Arrays.asList, which has it, both
 * wrapped by FunctionalWrappers.wrapList. It also checks inject with a starting value.
 */
package tiny.lib.misc.collect;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

/** inject folds every element once, on lists with and without random access. */
public class AbstractFunctionalCollectionTest {

    @Test
    public void injectCountsEachElementOnce() {
        // A null accumulator takes the first element as it is. For 1, 2, 3 the fold gives 1, 3, 6;
        // with the seed 10 it gives 11, 13, 16.
        Functions.Accumulator<Integer> sum = (a, b) -> a == null ? b : a + b;
        AbstractFunctionalCollection<Integer> linked = (AbstractFunctionalCollection<Integer>)
                FunctionalWrappers.wrapList(new LinkedList<>(Arrays.asList(1, 2, 3)));
        AbstractFunctionalCollection<Integer> array = (AbstractFunctionalCollection<Integer>)
                FunctionalWrappers.wrapList(Arrays.asList(1, 2, 3));
        assertEquals(Integer.valueOf(6), linked.inject(sum));
        assertEquals(Integer.valueOf(6), array.inject(sum));
        assertEquals(Integer.valueOf(16), linked.inject(10, sum));
    }
}
