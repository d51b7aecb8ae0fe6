package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Result is true or false, depending only on the status of a call keyed by id.
 */
public abstract class DownloadRequest extends DitalixRequest<Boolean> {

    private String id;

    public DownloadRequest(String path, String id) {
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
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The id goes into the request through a new FormEncodingBuilder, not into the URI.
        request.post(new FormEncodingBuilder().add("id",this.getId()).build());
    }

    public Boolean response(Response response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Returns true only when response.code() equals exactly 200. Every other value gives false.
        boolean success = response.code() == 200 ? true : false;
        return Boolean.valueOf(success);
    }

}
