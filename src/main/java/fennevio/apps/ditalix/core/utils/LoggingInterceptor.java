package fennevio.apps.ditalix.core.utils;

import com.c.a.s;
import com.c.a.x;
import com.c.a.z;

public final class LoggingInterceptor implements s
{
  public LoggingInterceptor()
  {
    super();
    this.logTag = "HTTP";
  }
  @Override
  public z a(s.a_2 r)
  {
    z httpResponse = null;
    x httpRequest = null;
    if (r != null) {
      try {
        httpRequest = r.a();
        long t1 = java.lang.System.nanoTime();
        tiny.lib.log.Logger.log(this.logTag, "%s", new java.lang.Object[]{httpRequest});
        z response = r.a(httpRequest);
        long t2 = java.lang.System.nanoTime();
        // The nanosecond delta divided by 1,000,000 gives milliseconds, so 2,500,000 ns prints
        // 2.5ms. The line is labelled cache when response.k() is non-null.
        tiny.lib.log.Logger.log(this.logTag, "%s %.1fms from %s %n%s", new java.lang.Object[]{response, ((double)(t2-t1))/((double)1000000), response.k()!=null ? "cache" : "network", response.g()});
        httpResponse = response;
      } catch (Throwable ex) {
        tiny.lib.log.Logger.logError(this.logTag, "Error processing request: %s", ex, new java.lang.Object[]{httpRequest});
      }
    }
    return httpResponse;
  }
  private final String logTag;
}
