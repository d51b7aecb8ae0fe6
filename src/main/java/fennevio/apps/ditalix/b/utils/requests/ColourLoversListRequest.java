/*
 * Base for list requests sent to the colourlovers API rather than the app's own server. The URI
 * parts are fixed at construction: scheme http, root "api", and empty version and app, with only
 * the path coming from the subclass. Each request is a GET with format=json in its query and
 * carries the 4-hour cache rule from ColourLovers. It adds no X-Ditalix headers.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

public abstract class ColourLoversListRequest<T> extends ApiListRequest<T> {

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public String getScheme() {
        return this.scheme;
    }

    @Override
    public String getHost() {
        return this.host;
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

    public ColourLoversListRequest(String path) {


        Intrinsics.checkParameterIsNotNull(path, "path");

        this.path = path;

        // Plain http is fixed here and is not read from any configuration.
        this.scheme = "http";

        // The system property ditalix.colourlovers.host points it elsewhere, e.g. at a local stand-in.
        this.host = System.getProperty("ditalix.colourlovers.host", "www.colourlovers.com");

        this.root = "api";

        // Version and app are empty strings, so they add no value of their own to the URI.
        this.version = "";

        this.app = "";

    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        // This is appended after the base has added its parameters, so every colourlovers list
        // query asks for JSON.
        uri.appendQueryParameter("format", "json");
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // Reading the cache rule forces ColourLovers to initialize if it has not yet, so the
        // 4-hour rule always exists here.
        request.get().cacheControl(ColourLovers.INSTANCE.getCacheControl());
    }

    private final String path;

    private final String scheme;

    private final String host;

    private final String root;

    private final String version;

    private final String app;
}
