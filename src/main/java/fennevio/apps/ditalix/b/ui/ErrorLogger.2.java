/*
 * Stateless singleton error callback for the background download request: each throwable it
 * receives is written as a debug log entry under the "Http" tag.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import tiny.lib.log.Logger;

final class ErrorLogger extends Lambda implements kotlin.jvm.functions.Function1
{

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public Object invoke(Object obj)
    {
        logError((Throwable) obj);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable th)
    {
        Logger.d("Http", "onRequest()", th, new Object[0]);
    }

    ErrorLogger()
    {
        super(1);
    }
}
