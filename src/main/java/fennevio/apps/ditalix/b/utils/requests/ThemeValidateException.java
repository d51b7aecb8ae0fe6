/*
 * Unchecked exception that carries the HTTP status code and the response body text of a rejected
 * theme upload. Its message combines both, for example code 400 with body "bad" gives "Error: 400,
 * bad".
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeValidateException extends RuntimeException {
    private final int code;
    private final String text;

    public ThemeValidateException(int code, String text) {
        // The message is built before the null check, so a null text would briefly appear as
        // "null" in the message before being rejected.
        super("Error: " + code + ", " + text);
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.code = code;
        this.text = text;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getText() {
        return this.text;
    }
}
