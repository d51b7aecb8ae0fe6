package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import b.e.b.j;

import com.c.a.x;

/**
 * Base for single-item lookups. The id is sent as an "id" query parameter.
 */
public abstract class ItemRequest<T> extends DitalixRequest<T> {

    private String id;

    public ItemRequest(String path, String id) {
        super(path);

        j.b(path, "path");

        j.b(id, "id");

        this.id = id;

    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        j.b(id, "<set-?>");
        this.id = id;
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        j.b(uri, "uri");
        super.transformUri(uri);
        // Appended after the parent's parameters. The id is read at this point, so a setId call
        // made before building changes the query.
        uri.appendQueryParameter("id", this.getId());
    }

    @Override
    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        request.a();
    }

}
