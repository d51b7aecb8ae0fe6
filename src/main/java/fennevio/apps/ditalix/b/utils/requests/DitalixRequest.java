package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.x;

import fennevio.apps.ditalix.core.utils.ApiConfig;

/**
 * Base for single requests. The URI parts come from ApiConfig.instance at construction and stay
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

    public DitalixRequest(String path) {


        j.b(path, "path");

        this.path = path;

        this.scheme = ApiConfig.instance.getProtocol();

        this.root = ApiConfig.instance.getApiPath();

        this.version = ApiConfig.instance.getApiVersion();

        this.app = ApiConfig.instance.getAppName();

        this.host = ApiConfig.instance.getHost();

    }

    @Override
    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        // Unlike the URI parts, the installation id and client info are read again on every call.
        request.b("X-Ditalix-Client", ApiConfig.instance.getInstallationId());
        request.b("X-Ditalix-Info", ApiConfig.instance.getClientInfo2());
    }

    private final String path;

    private final String scheme;

    private final String root;

    private final String version;

    private final String app;

    private final String host;
}
