package fennevio.apps.ditalix.core.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.c.b.r;
import com.c.b.v;
import com.c.b.x;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves requests whose URI scheme is media. Thumbnail paths are answered from MediaStore
 * thumbnails.
 */
public final class MediaStoreRequestHandler extends x
{
  public static final class MediaStoreHelper extends java.lang.Object
  {
    private MediaStoreHelper()
    {
      super();
    }
    public MediaStoreHelper(b.e.b.g r)
    {
      this();
    }
    /**
     * Opens the external image with this id. The caller owns the returned stream, and a missing
     * row throws FileNotFoundException.
     */
    public final InputStream openMediaStream(long id) throws FileNotFoundException
    {
      InputStream stream = tiny.lib.misc.AppContext.context.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
      return stream;
    }
  }
  public static final fennevio.apps.ditalix.core.utils.MediaStoreRequestHandler.MediaStoreHelper helper = new fennevio.apps.ditalix.core.utils.MediaStoreRequestHandler.MediaStoreHelper(null);

  @Override
  public x.a_2 b(v request)
  {
    x.a_2 result = null;
    // The result stays null unless there are at least two path segments and b.a.g.e(segments)
    // gives "thumbnails".
    List<String> segments = request.d.getPathSegments();
    if(segments.size()>=2) {
      java.lang.String kind = b.a.g.e(segments);
      if(kind==null)
        return null;
      switch(kind) {
        case "thumbnails":
          // The image id is parsed as a long from the third path segment.
          return this.loadThumbnail(java.lang.Long.parseLong(segments.get(2)), "", request);
        default:
          break;
      }
    }
    return result;
  }
  @Override
  public boolean a(v request)
  {
    // Only requests with the media scheme are handled here.
    return b.e.b.j.a((Object) request.d.getScheme(), (Object) "media");
  }
  public final x.a_2 loadThumbnail(long id, java.lang.String volume, v request)
  {
    // The thumbnail is fetched through the content resolver, and the result is reported as loaded
    // from DISK.
    Bitmap bitmap = android.provider.MediaStore.Images.Thumbnails.getThumbnail(tiny.lib.misc.AppContext.context.getContentResolver(), id, 1, null); // MINI_KIND
    return new x.a_2(bitmap, r.d_2.DISK);
  }
}
