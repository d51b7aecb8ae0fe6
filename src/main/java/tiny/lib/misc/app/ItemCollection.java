package tiny.lib.misc.app;

import java.util.Collection;

/**
 * A collection of items shown by a list screen.
 */
public interface ItemCollection<E> extends Collection<E> {
}
