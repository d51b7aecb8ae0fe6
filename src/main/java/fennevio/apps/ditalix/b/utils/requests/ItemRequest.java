/*
 * Base for GET requests that fetch one item by id. The id is added to the query of the subclass's
 * path, and the request is sent as a GET after the DitalixRequest headers. Subclasses that
 * override getId supply the id that is sent.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

public abstract class ItemRequest<T> extends DitalixRequest<T> {

    private String id;

    public ItemRequest(String path, String id) {
        super(path);

        Intrinsics.checkParameterIsNotNull(path, "path");

        Intrinsics.checkParameterIsNotNull(id, "id");

        this.id = id;

    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        // With id "abc", the query gains id=abc after whatever the base added.
        // appendQueryParameter encodes the value, so reserved characters in the id are escaped.
        uri.appendQueryParameter("id", this.getId());
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The GET is set after the base's headers.
        request.get();
    }

}
