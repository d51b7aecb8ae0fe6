/*
 * OkHttp interceptor that logs each request under the tag HTTP, passes it down the chain, and logs
 * the response with its timing, source and headers before returning it unchanged.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public final class LoggingInterceptor implements Interceptor
{
  public LoggingInterceptor()
  {
    super();
    this.logTag = "HTTP";
  }
  @Override
  public Response intercept(Interceptor.Chain r)
  {
    Response httpResponse = null;
    Request httpRequest = null;
    // A null chain skips logging and returns null.
    if (r != null) {
      try {
        httpRequest = r.request();
        long t1 = java.lang.System.nanoTime();
        tiny.lib.log.Logger.log(this.logTag, "%s", new java.lang.Object[]{httpRequest});
        Response response = r.proceed(httpRequest);
        long t2 = java.lang.System.nanoTime();
        // The nanosecond delta divided by 1,000,000 gives milliseconds, so 2,500,000 ns prints
        // 2.5ms. The line is labelled cache when response.cacheResponse() is non-null.
        tiny.lib.log.Logger.log(this.logTag, "%s %.1fms from %s %n%s", new java.lang.Object[]{response, ((double)(t2-t1))/((double)1000000), response.cacheResponse()!=null ? "cache" : "network", response.headers()});
        httpResponse = response;
      } catch (Throwable ex) {
        tiny.lib.log.Logger.logError(this.logTag, "Error processing request: %s", ex, new java.lang.Object[]{httpRequest});
        // Any failure, including a checked IOException from proceed, is logged with the request
        // (null if r.request() itself threw) and rethrown as is.
        LoggingInterceptor.<RuntimeException>rethrow(ex);
      }
    }
    return httpResponse;
  }
  /**
   * The cast to the erased type parameter lets a checked Throwable leave intercept without a
   * throws clause.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void rethrow(Throwable ex) throws T
  {
    throw (T) ex;
  }
  private final String logTag;
}
