/*
 * Adapts an OkHttp client to Picasso's Downloader interface: load issues a GET for the image URI,
 * optionally restricted to the local cache, and hands back the body stream together with whether
 * it came from cache and its content length.
 */
package fennevio.apps.ditalix.core.utils;

import android.net.Uri;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Downloader;

import java.io.IOException;

public final class ClientDownloader implements Downloader
{
  public ClientDownloader(OkHttpClient client)
  {
    super();
    this.client = client;
  }
  @Override
  public Downloader.Response load(Uri uri, boolean localCacheOnly) throws IOException
  {

    if(uri != null) {
      Request.Builder builder = new Request.Builder().get().url(uri.toString());
      if (localCacheOnly)
        builder.cacheControl(CacheControl.FORCE_CACHE);
      com.squareup.okhttp.Response response = client.newCall(builder.build()).execute();
      // Any status of 300 or more closes the body so the connection is released, then reaches
      // Picasso as a ResponseException such as "404 Not Found".
      if (response.code() >= 300) {
        response.body().close();
        throw new Downloader.ResponseException(response.code() + " " + response.message());
      }
      return new Downloader.Response(response.body().byteStream(), response.cacheResponse()!=null, response.body().contentLength());
    }
    else
      return null;
  }
  @Override
  public void shutdown()
  {
  }
  private final OkHttpClient client;
}
