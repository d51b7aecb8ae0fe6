/*
 * Converts any value to a string through one method.
 */
package tiny.lib.sorm;

public interface Stringifier {
    String stringify(Object value);
}
