/*
 * A singleton error callback that logs a Throwable at debug level under the tag "Http" and the
 * message "onRequest()". ThemePreviewActivity uses it as the error handler for its download
 * request.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.log.Logger;

final class ErrorLogger extends Lambda implements Function1 {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public Object invoke(Object p) {
        this.logError((Throwable) p);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable e) {
        Logger.d("Http", "onRequest()", e, new Object[0]);
    }

    ErrorLogger() {
        super(1);
    }
}
