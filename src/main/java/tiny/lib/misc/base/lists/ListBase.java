package tiny.lib.misc.base.lists;

import java.util.ArrayList;

/**
 * A plain growable list to extend.
 */
public class ListBase<E> extends ArrayList<E> {
}
