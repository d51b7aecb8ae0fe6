/*
 * Error handler for fire-and-forget requests: it logs the throwable under the "Http" tag with the
 * "onRequest()" message and returns Unit, as the Kotlin function type requires.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.log.Logger;

final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public Object invoke(Object obj) {
        logError((Throwable) obj);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable it) {
        Logger.error("Http", "onRequest()", it, new Object[0]);
    }

    ErrorLogger() {
        super(1);
    }
}
