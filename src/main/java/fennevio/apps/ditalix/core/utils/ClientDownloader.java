package fennevio.apps.ditalix.core.utils;

import android.net.Uri;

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
      com.squareup.okhttp.Response response = client.newCall(new Request.Builder().get().url(uri.toString()).build()).execute();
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
