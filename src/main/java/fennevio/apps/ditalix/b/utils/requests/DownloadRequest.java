package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Result is true or false, depending only on the status of a call keyed by id.
 */
public abstract class DownloadRequest extends DitalixRequest<Boolean> {

    private String id;

    public DownloadRequest(String path, String id) {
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
    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        // The id goes into the request through a new o instance, not into the URI.
        request.a(new o().a("id",this.getId()).a());
    }

    public Boolean response(z response) {
        j.b(response, "response");
        // Returns true only when response.c() equals exactly 200. Every other value gives false.
        boolean success = response.c() == 200 ? true : false;
        return Boolean.valueOf(success);
    }

}
