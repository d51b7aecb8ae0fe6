/*
 * Contract for holding observers and notifying them, where a visitor chooses the callback to call
 * on each observer.
 */
package tiny.lib.sorm.collection;

public interface Observable<T> {
    void addObserver(T o);

    void removeObserver(T o);

    void notifyObservers(ObserverVisitor<T> v);

    void clearObservers();

    interface ObserverVisitor<T> {
        void visit(T observer);
    }
}
