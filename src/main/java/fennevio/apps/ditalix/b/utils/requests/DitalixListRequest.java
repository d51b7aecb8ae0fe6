package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.x;

import fennevio.apps.ditalix.core.utils.ApiConfig;

/**
 * Base for list requests. Scheme, host, root, version and app are read from ApiConfig.instance
 * once, in the constructor, so later config changes do not reach existing requests.
 */
public abstract class DitalixListRequest<T> extends ApiListRequest<T> {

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

    public DitalixListRequest(String path) {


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
        // These headers are added after the parent's changes. They match the ones DitalixRequest
        // adds, so the two classes must change together.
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
