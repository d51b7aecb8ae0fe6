/*
 * An unchecked persistence error with a message and, optionally, the exception that caused it.
 */
package tiny.lib.sorm.exceptions;

public class PersistenceException extends RuntimeException {
    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
