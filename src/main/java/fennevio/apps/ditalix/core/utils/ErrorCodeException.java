/*
 * Unchecked exception that carries a numeric error code along with its message.
 */
package fennevio.apps.ditalix.core.utils;

public final class ErrorCodeException extends RuntimeException {

    private final int errorCode;

    public ErrorCodeException(final int code, final String msg) {

        super(msg);

        errorCode = code;
    }
}
