/*
 * Base for every request in this package. It assembles the request URL from abstract parts, offers
 * two hooks for subclasses to change the URI and the request builder, and leaves reply parsing to
 * response. request() builds the URL from scheme, host, app, root, version and path, runs
 * transformUri, sets the URL and then runs transformRequest, so the hooks fire in that fixed
 * order. toBundle stores the request as JSON under a key, and Companion.fromBundle reads it back.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public abstract class ApiRequest<T> {

	public static final Companion Companion = new Companion(null);

	public abstract String getHost();
	public abstract String getScheme();
	public abstract String getVersion();
	public abstract String getRoot();
	public abstract String getPath();
	public abstract String getApp();

	/**
	 * Stored and exposed here, and read nowhere in this class.
	 */
	private boolean shouldProcess = true;
	public final boolean getShouldProcess() {
		return shouldProcess;
	}
	public final void setShouldProcess(boolean value) {
		shouldProcess = value;
	}

	/**
	 * Called with the HTTP reply. Implementations either return the parsed value or throw.
	 */
	abstract public T response(Response response) throws Throwable;

	public void transformUri(Uri.Builder uri) {
		Intrinsics.checkParameterIsNotNull(uri, "uri");
	}

	public void transformRequest(Request.Builder request) {
		Intrinsics.checkParameterIsNotNull(request, "request");
	}

	public final Request.Builder request() throws Throwable {
		Request.Builder requestBuilder = new Request.Builder();

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(getScheme());
		builder.encodedAuthority(getHost());
		// Empty parts add no segment, so an empty app, root or version leaves no extra slash.
		if (getApp().length() > 0) {
			builder.appendPath(getApp());
		}

		if (getRoot().length() > 0)
			builder.appendPath(getRoot());
		if (getVersion().length() > 0)
			builder.appendPath(getVersion());
		if (getPath().length() > 0)
			for (String segment: (List<String>) StringsKt.split((CharSequence) getPath(), new String[] {"/"}, false, 0)) {
				String part = segment;
				if (part.length() > 0)
					builder.appendPath(segment);
		}

		// transformUri runs before the URL is fixed so that its query parameters become part of
		// it. transformRequest runs after, so it sees a builder that already has the URL.
		transformUri(builder);
		requestBuilder.url(builder.build().toString());
		transformRequest(requestBuilder);

		return requestBuilder;
	}

	/**
	 * The whole request object is serialized with the shared mapper. An IOException is rethrown
	 * unchecked, so callers need no checked exception handling.
	 */
	public final Bundle toBundle(String key, Bundle bundle) {
		Intrinsics.checkParameterIsNotNull(key, "key");
		Intrinsics.checkParameterIsNotNull(bundle, "bundle");
		try {
			bundle.putString(key, JsonMapper.instance.writeValueAsString(this));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bundle;
	}

	public static final class Companion {

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Decoding targets Object.class, so the result is whatever generic form the mapper
		 * produces for that JSON. It is then cast to T without any check.
		 */
		private final <T> T fromBundle(String key, Bundle bundle) {
			JsonMapper jsonmapper = JsonMapper.instance;
			String json = bundle.getString(key);
			Object obj;
			try {
				obj = jsonmapper.readValue(json, Object.class);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			Intrinsics.checkExpressionValueIsNotNull(obj, "JsonProcessor.readValue(\u2026ring(key), T::class.java)");
			return (T) obj;
		}
	}

}
