/*
 * OnSubscribe behind fetchList: on each subscription it runs the request synchronously with the
 * shared client, parses the response, emits every element of the resulting Iterable and then
 * completes. An empty result gives only onCompleted. Any throwable, from the call, the parsing or
 * a subscriber's onNext, ends the stream through onError.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.VerifiedRequest;

import rx.Observable;
import rx.Subscriber;

public final class RequestEmitter implements Observable.OnSubscribe {
    final ApiRequest request;

    RequestEmitter(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void call(Object obj) {
        emitResponses((Subscriber) obj);
    }

    public void emitResponses(Subscriber subscriber) {
        try {
            // Runs on the subscribing thread, which fetchList moves to the pool scheduler.
            Response response = ApiResourceLoader.INSTANCE.getClient().newCall(request.request().build()).execute();
            // A rejected signed request is repeated once with a fresh token.
            if (request instanceof VerifiedRequest && response.code() == 400 && AppPrefs.instance.hasSignedAccount()
                    && ((VerifiedRequest) request).getToken().length() > 0) {
                // The rejected body is closed before the second call so its connection is
                // released; only one repeat is made, and its response is parsed whatever its code.
                response.body().close();
                ((VerifiedRequest) request).setToken(AppPrefs.instance.fetchAuthToken());
                response = ApiResourceLoader.INSTANCE.getClient().newCall(request.request().build()).execute();
            }
            for (Object item : (Iterable) request.response(response)) {
                subscriber.onNext(item);
            }
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }
}
