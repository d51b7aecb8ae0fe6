package fennevio.apps.ditalix.b.ui;

import b.e.b.k;
import b.m;

import tiny.lib.log.Logger;

final class ErrorLogger extends k implements b.e.a.b_2
{

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public Object invoke(Object obj)
    {
        logError((Throwable) obj);
        return m.a;
    }

    /**
     * Stateless and shared. Download failures are only logged; the screen is not updated.
     */
    public final void logError(Throwable th)
    {
        Logger.d("Http", "onRequest()", th, new Object[0]);
    }

    ErrorLogger()
    {
        super(1);
    }
}
