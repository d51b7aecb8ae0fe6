/*
 * Loads one page from fetchPage, using the page number and size the caller chooses, and delivers
 * it on the main thread either as one list or item by item. Both loaders subscribe through a
 * subscriber bound to the host. If page 0 fails, they show the host's error view, whose retry
 * repeats the same load; a failure on any later page shows nothing. loadList clears the host's
 * loading flag on completion, while loadItem clears it as each item arrives and signals the end
 * through done.
 */
package fennevio.apps.ditalix.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import fennevio.apps.ditalix.ui.base.ErrorViewHolder;
import fennevio.apps.ditalix.ui.base.ErrorViewHolder.ErrorViewDefaults;

import tiny.lib.android.extensions.LogKt;
import tiny.lib.android.extensions.SubscriberFactory;
import tiny.lib.log.Logger;

import java.util.List;

public interface PagedSource<T> extends ErrorViewHolder {
    /**
     * Emits the items of one page. Both loaders rely on this observable completing before they
     * call their list or done callback.
     */
    Observable<T> fetchPage(int page, int pageSize);

    void loadList(int page, int pageSize, Function1<? super List<? extends T>, Unit> results);

    void loadItem(int page, int pageSize, Function1<? super T, Unit> result, Function0<Unit> done);

    public final class DefaultImpls {
        public static <T> void loadList(final PagedSource<T> $this, final int page, final int pageSize, final Function1<? super List<? extends T>, Unit> results) {
            Intrinsics.checkParameterIsNotNull(results, "results");
            // toList gathers every item of the page into one list emitted at completion. An empty
            // page still yields an empty list, so results is called.
            Observable<List<T>> observable = $this.fetchPage(page, pageSize).toList().observeOn(AndroidSchedulers.mainThread());
            final rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber<>(SubscriberFactory.create($this));
            subscriber.onNext(new Function1<List<T>, Unit>() {
                @Override
                public final Unit invoke(List<T> list) {
                    if (Logger.enabled) {
                        LogKt.logInfoForObject(subscriber, "Got list results", (Throwable) null);
                    }

                    Intrinsics.checkExpressionValueIsNotNull(list, "it");
                    results.invoke(list);
                    return Unit.INSTANCE;
                }
            });
            subscriber.onError(new Function1<Throwable, Unit>() {
                @Override
                public final Unit invoke(Throwable error) {
                    // A failure on any page after the first ends without a callback or an error
                    // view.
                    if (page == 0) {
                        ErrorViewDefaults.showErrorDefaults($this, 0, 0, new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                // Retry calls loadList again with the captured page, size and
                                // callback.
                                $this.loadList(page, pageSize, results);
                                return Unit.INSTANCE;
                            }
                        }, 3, (Object) null);
                    }

                    return Unit.INSTANCE;
                }
            });
            subscriber.onComplete(new Function0<Unit>() {
                @Override
                public final Unit invoke() {
                    $this.setLoading(false);
                    return Unit.INSTANCE;
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(observable.subscribe(subscriber), "subscribe(AsyncContextSu\u2026).let { it.block(); it })");
        }

        public static <T> void loadItem(final PagedSource<T> $this, final int page, final int pageSize, final Function1<? super T, Unit> result, final Function0<Unit> done) {
            Intrinsics.checkParameterIsNotNull(result, "result");
            Intrinsics.checkParameterIsNotNull(done, "done");
            // There is no toList here, so each item is passed to result on the main thread as it
            // arrives.
            Observable<T> observable = $this.fetchPage(page, pageSize).observeOn(AndroidSchedulers.mainThread());
            rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber<>(SubscriberFactory.create($this));
            subscriber.onNext(new Function1<T, Unit>() {
                @Override
                public final Unit invoke(T item) {
                    // The flag is cleared on every item. With an empty page, result never runs, so
                    // this method leaves the flag unchanged and only done runs.
                    $this.setLoading(false);
                    result.invoke(item);
                    return Unit.INSTANCE;
                }
            });
            subscriber.onError(new Function1<Throwable, Unit>() {
                @Override
                public final Unit invoke(Throwable error) {
                    if (page == 0) {
                        ErrorViewDefaults.showErrorDefaults($this, 0, 0, new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                $this.loadItem(page, pageSize, result, done);
                                return Unit.INSTANCE;
                            }
                        }, 3, (Object) null);
                    }

                    return Unit.INSTANCE;
                }
            });
            subscriber.onComplete(new Function0<Unit>() {
                @Override
                public final Unit invoke() {
                    // Runs after the last item of the page has been passed to result.
                    done.invoke();
                    return Unit.INSTANCE;
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(observable.subscribe(subscriber), "subscribe(AsyncContextSu\u2026).let { it.block(); it })");
        }
    }
}
