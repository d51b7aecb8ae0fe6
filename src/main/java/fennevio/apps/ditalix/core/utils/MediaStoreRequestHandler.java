/*
 * Lets Picasso load device images through URIs with the media scheme: canHandleRequest claims
 * those URIs, load picks the thumbnail branch from the path, and loadThumbnail asks MediaStore for
 * the image's thumbnail through the app-wide content resolver. MediaStoreHelper separately opens a
 * raw stream for an external image id.
 */
package fennevio.apps.ditalix.core.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreRequestHandler extends RequestHandler
{
  public static final class MediaStoreHelper extends java.lang.Object
  {
    private MediaStoreHelper()
    {
      super();
    }
    public MediaStoreHelper(DefaultConstructorMarker r)
    {
      this();
    }
    public final InputStream openMediaStream(long id) throws FileNotFoundException
    {
      // For id 42 the URI is the external images content URI with 42 appended as its last path
      // segment.
      InputStream stream = tiny.lib.misc.AppContext.context.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
      return stream;
    }
  }
  /**
   * Shared helper, built through the constructor that takes a DefaultConstructorMarker, passed
   * null.
   */
  public static final fennevio.apps.ditalix.core.utils.MediaStoreRequestHandler.MediaStoreHelper helper = new fennevio.apps.ditalix.core.utils.MediaStoreRequestHandler.MediaStoreHelper(null);

  @Override
  public RequestHandler.Result load(Request request)
  {
    RequestHandler.Result result = null;
    // The result stays null unless there are at least two path segments and CollectionsKt.firstOrNull(segments)
    // gives "thumbnails".
    List<String> segments = request.uri.getPathSegments();
    if(segments.size()>=2) {
      java.lang.String kind = CollectionsKt.firstOrNull(segments);
      if(kind==null)
        return null;
      switch(kind) {
        case "thumbnails":
          // The id is the third path segment parsed as a long: for path /thumbnails/x/42 it is 42,
          // and a non-numeric segment throws NumberFormatException.
          return this.loadThumbnail(java.lang.Long.parseLong(segments.get(2)), "", request);
        default:
          break;
      }
    }
    return result;
  }
  @Override
  public boolean canHandleRequest(Request request)
  {
    // Intrinsics.areEqual accepts a null scheme and then returns false.
    return Intrinsics.areEqual((Object) request.uri.getScheme(), (Object) "media");
  }
  public final RequestHandler.Result loadThumbnail(long id, java.lang.String volume, Request request)
  {
    Bitmap bitmap = android.provider.MediaStore.Images.Thumbnails.getThumbnail(tiny.lib.misc.AppContext.context.getContentResolver(), id, 1, null); // MINI_KIND
    return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
  }
}
