/*
 * Base for requests with one result that are sent to the app's own server. It pairs the path from
 * the subclass with URI parts from ApiConfig and adds the X-Ditalix headers to every call.
 * ItemRequest builds on it for GETs by id, and VerifiedTokenRequest-based requests build on it for
 * token posts.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

import fennevio.apps.ditalix.core.utils.ApiConfig;

/**
 * Base for single requests. The URI parts come from ApiConfig.INSTANCE at construction and stay
 * fixed for the life of the request.
 */
public abstract class DitalixRequest<T> extends ApiRequest<T> {

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public String getScheme() {
        return this.scheme;
    }

    @Override
    public String getRoot() {
        return this.root;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public String getApp() {
        return this.app;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    /**
     * Each subclass passes only its path, for example "/backgrounds/get" through ItemRequest.
     * Scheme, root, version, app and host are copied from ApiConfig.INSTANCE here.
     */
    public DitalixRequest(String path) {


        Intrinsics.checkParameterIsNotNull(path, "path");

        this.path = path;

        this.scheme = ApiConfig.INSTANCE.getProtocol();

        this.root = ApiConfig.INSTANCE.getApiPath();

        this.version = ApiConfig.INSTANCE.getApiVersion();

        this.app = ApiConfig.INSTANCE.getAppName();

        this.host = ApiConfig.INSTANCE.getHost();

    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The header values, unlike the URI parts, are read on every call. Subclasses call this
        // first and then set the method, for example a GET in ItemRequest.
        request.addHeader("X-Ditalix-Client", ApiConfig.INSTANCE.getInstallationId());
        request.addHeader("X-Ditalix-Info", ApiConfig.INSTANCE.getClientInfo());
    }

    private final String path;

    private final String scheme;

    private final String root;

    private final String version;

    private final String app;

    private final String host;
}
