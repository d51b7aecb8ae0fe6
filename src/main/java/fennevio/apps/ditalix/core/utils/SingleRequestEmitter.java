/*
 * OnSubscribe behind fetch: when the request is marked to be processed it signals onStart, runs
 * the call synchronously with the shared client and emits the parsed response as one item;
 * otherwise it completes with no onStart and no item. Any throwable ends the stream through
 * onError.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.VerifiedRequest;

import rx.Observable;
import rx.Subscriber;

public final class SingleRequestEmitter implements Observable.OnSubscribe {
    final ApiRequest request;

    SingleRequestEmitter(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void call(Object obj) {
        emitResponse((Subscriber) obj);
    }

    public void emitResponse(Subscriber subscriber) {
        try {
            if (request.getShouldProcess()) {
                subscriber.onStart();
                Response response = ApiResourceLoader.INSTANCE.getClient().newCall(request.request().build()).execute();
                // A rejected signed request is repeated once with a fresh token.
                if (request instanceof VerifiedRequest && response.code() == 400 && AppPrefs.instance.hasSignedAccount()
                        && ((VerifiedRequest) request).getToken().length() > 0) {
                    ((VerifiedRequest) request).setToken(AppPrefs.instance.fetchAuthToken());
                    // The token is replaced before the request is rebuilt, and the rejected body
                    // is closed so its connection is released.
                    response.body().close();
                    response = ApiResourceLoader.INSTANCE.getClient().newCall(request.request().build()).execute();
                }
                // Only one repeat is made, and its response is parsed whatever its code.
                subscriber.onNext(request.response(response));
            }
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }
}
