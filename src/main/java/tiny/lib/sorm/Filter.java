package tiny.lib.sorm;

/**
 * Used by loadInto and findFirstWhere; returning false drops the loaded object.
 */
public interface Filter<T extends PersistentDbObject> {
    boolean accept(T value);
}
