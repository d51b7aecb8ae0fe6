/*
 * An unchecked database failure, with or without the exception that caused it.
 */
package tiny.lib.sorm.exceptions;

public class DbException extends RuntimeException {
    public DbException() {
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
