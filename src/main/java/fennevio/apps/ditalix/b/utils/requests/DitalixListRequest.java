/*
 * Base for list requests sent to the app's own server. ApiListRequest builds the URI and call from
 * the getters, and subclasses such as BackgroundsListRequest add query parameters and set the
 * method after calling these overrides. Every request gets two X-Ditalix headers with the
 * installation id and client info.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

import fennevio.apps.ditalix.core.utils.ApiConfig;

/**
 * Base for list requests. Scheme, host, root, version and app are read from ApiConfig.INSTANCE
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

    /**
     * A subclass passes only the path. The other five URI parts are copied here, so a request
     * built before ApiConfig changes keeps the old host, scheme, root, version and app.
     */
    public DitalixListRequest(String path) {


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
        // Unlike the URI parts, both header values are read from ApiConfig on each call, so a
        // changed installation id or client info reaches requests that already exist. addHeader
        // appends, so each call adds the two headers again.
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
