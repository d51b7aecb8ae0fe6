package fennevio.apps.ditalix.core.utils;

import android.net.Uri;

import com.c.a.v;
import com.c.a.x;
import com.c.a.z;

public final class ClientDownloader implements com.c.b.j
{
  public ClientDownloader(v client)
  {
    super();
    this.client = client;
  }
  @Override
  public com.c.b.j.a_2 a(Uri uri, boolean localCacheOnly)
  {

    if(uri != null) {
      z response = client.a(new x.a_2().a().a(uri.toString()).b()).a();
      return new com.c.b.j.a_2(response.h().d(), response.k()!=null, response.h().b());
    }
    else
      return null;
  }
  private final v client;
}
