/*
 * Toggles the user's vote on an item. The change is applied to the item at once, then sent to the
 * server after the user picks an account and an auth token is read. Implementers provide the
 * account requester, the source id under which ratings are stored, and the request for an item. A
 * successful response writes the new vote to the local ratings store. A failure shows a toast and
 * reverts the item's vote.
 */
package fennevio.apps.ditalix.ui.base.browser;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.ui.base.AccountRequester;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.SubscriberFactory;
import tiny.lib.android.extensions.connectivity.ConnectivityHost;

public interface RatingHost<T extends DownloadEntity> {
    AccountRequester getDownloader();

    int getSourceId();

    RatingRequest createRatingRequest(T item);

    default void toggleRating(T item, Function0<Unit> completed) { DefaultImpls.toggleRating(this, item, completed); }

    public final class DefaultImpls {
        public static <T extends DownloadEntity> void toggleRating(final RatingHost<T> $this, final T item, final Function0<Unit> completed) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            Intrinsics.checkParameterIsNotNull(completed, "completed");
            int rating;
            // Any nonzero vote counts as rated: 0 becomes 1, while 1 or any other nonzero value
            // becomes 0.
            if (item.userRating == 0) {
                rating = 1;
            } else {
                rating = 0;
            }

            item.userRating = rating;
            // Copied to a final local so the nested callbacks, which run later, all see the value
            // chosen here.
            final int newRating = rating;
            // Everything below waits for the interactive account request to call back; the token
            // is then read from AppPrefs.
            $this.getDownloader().requestAccountInteractive(new Function1<String, Unit>() {
                @Override
                public final Unit invoke(String it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    AppPrefs.instance.withAuthToken(new Function1<String, Unit>() {
                        @Override
                        public final Unit invoke(String token) {
                            Intrinsics.checkParameterIsNotNull(token, "token");
                            // With a non-empty token, completed is submitted to the background
                            // executor before the request is sent, so the caller learns of the new
                            // vote without waiting for the server.
                            if (((CharSequence) token).length() != 0) {
                                ConnectivityHost.INSTANCE.getExecutors().getBackground().submit((Runnable) (new Runnable() {
                                    @Override
                                    public final void run() {
                                        completed.invoke();
                                    }
                                }));
                            }

                            ApiResourceLoader loader = ApiResourceLoader.INSTANCE;
                            RatingRequest request = $this.createRatingRequest(item);
                            request.setRating(newRating);
                            request.setToken(token);
                            Observable observable = loader.fetch((ApiRequest) request).doOnNext(new Action1<Object>() {
                                @Override
                                public final void call(Object response) {
                                    // Uses the same source id and item id key that RatedSource
                                    // reads back into userRating on later page loads.
                                    DataFactory.INSTANCE.getRatings().upsert($this.getSourceId(), item.id, newRating);
                                }
                            }).observeOn(AndroidSchedulers.mainThread());
                            rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber<>(SubscriberFactory.create($this));
                            subscriber.onError(new Function1<Throwable, Unit>() {
                                @Override
                                public final Unit invoke(Throwable e) {
                                    // Duration 0 is Toast.LENGTH_SHORT, and the host itself serves
                                    // as the Context.
                                    Toast.makeText((Context) ConnectivityHost.INSTANCE, R.string.something_goes_wrong, 0).show();
                                    ConnectivityHost.INSTANCE.getExecutors().getBackground().submit((Runnable) (new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Roll back the optimistic rating change
                                            item.userRating = newRating == 0 ? 1 : 0;
                                            // completed runs again after the revert, so the caller
                                            // sees the restored vote: newRating 1 goes back to 0,
                                            // and newRating 0 goes back to 1.
                                            completed.invoke();
                                        }
                                    }));
                                    return Unit.INSTANCE;
                                }
                            });
                            // Success needs no extra step here, because the store is written in
                            // doOnNext and completed already ran on the token path.
                            subscriber.onComplete(NoOpAction.INSTANCE);
                            Intrinsics.checkExpressionValueIsNotNull(observable.subscribe(subscriber), "subscribe(AsyncContextSu\u2026).let { it.block(); it })");
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
