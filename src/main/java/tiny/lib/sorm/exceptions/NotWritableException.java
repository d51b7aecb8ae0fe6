/*
 * An unchecked exception that carries only its message, with no cause.
 */
package tiny.lib.sorm.exceptions;

public class NotWritableException extends RuntimeException {
    public NotWritableException(String message) {
        super(message);
    }
}
