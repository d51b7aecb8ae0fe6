/*
 * Downloads a batch of entities in parallel behind a progress dialog and passes the resulting
 * containers to a callback as one list. An implementer supplies downloadItem for a single entity,
 * the table used for saving, and a loading flag. downloadItems reads and sets that flag, so only
 * one batch runs at a time. Each finished container is marked downloaded, optionally saved, and
 * its name is shown in the dialog. On error the user gets either an update prompt or a retry
 * dialog that calls downloadItems again with the same arguments.
 */
package fennevio.apps.ditalix.ui.base.browser;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DownloadItemContainer;
import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.android.extensions.SubscriberFactory;
import tiny.lib.android.extensions.connectivity.ConnectivityHost;
import tiny.lib.android.extensions.connectivity.dialog.AlertBuilder;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ProgressDialogs;
import tiny.lib.sorm.collection.ExDbTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface ItemDownloader<T extends DownloadEntity, V extends DownloadItemContainer<T>> {
    ExDbTable<V> getTable();

    /**
     * Delegates straight to setLoading. The batch logic calls this name, so overriding it changes
     * how the flag is set during downloads.
     */
    default void setLoading2(boolean loading) { setLoading(loading); }

    void setLoading(boolean loading);

    boolean isLoading();

    /**
     * Returns the container for one entity. The merged batch emits its list only after every one
     * of these observables completes.
     */
    Observable<V> downloadItem(T item);

    default void downloadItems(List<? extends T> items, boolean saveToDatabase, Function1<? super List<V>, Unit> results) { DefaultImpls.downloadItems(this, items, saveToDatabase, results); }

    public final class DefaultImpls {
        /**
         * Entry point for calls that omit saveToDatabase. Bit 2 in mask marks it as omitted, and
         * it then becomes true. A non-null handler is rejected with UnsupportedOperationException.
         */
        public static void downloadItems$default(ItemDownloader $this, List items, boolean saveToDatabase, Function1 results, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: downloadItems");
            }

            if ((mask & 2) != 0) {
                saveToDatabase = true;
            }

            $this.downloadItems(items, saveToDatabase, results);
        }

        public static <T extends DownloadEntity, V extends DownloadItemContainer<T>> void downloadItems(final ItemDownloader<T, V> $this, final List<? extends T> items, final boolean saveToDatabase, final Function1<? super List<V>, Unit> results) {
            Intrinsics.checkParameterIsNotNull(items, "items");
            Intrinsics.checkParameterIsNotNull(results, "results");
            // A call made while a batch is loading returns at once, starting no download and never
            // calling results.
            if (!$this.isLoading()) {
                $this.setLoading2(true);
                // items is a List, so the capacity is its size. The 10 is only a fallback for
                // iterables that are not collections.
                Collection<Observable<V>> downloads = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));

                // One observable per entity, in list order. An empty list gives a merge that
                // completes at once, and results receives an empty list.
                for (T item : items) {
                    downloads.add($this.downloadItem(item));
                }

                List<Observable<V>> downloadList = (List<Observable<V>>) downloads;
                final ProgressDialog dialog = ProgressDialogs.createProgressDialog(0, R.string.title_downloading_content, true, true);
                // merge runs all downloads together, so containers arrive in completion order
                // rather than list order, and the first error ends the whole batch.
                Observable observable = Observable.merge(downloadList).map(new Func1<V, V>() {
                    @Override
                    public final V call(V item) {
                        ((DownloadEntity) item.getData()).downloaded = true;
                        // If a stored row's remoteId equals the entity id, its _id is copied onto
                        // the new container before update(), so the update uses the stored row's
                        // id.
                        if (saveToDatabase) {
                            DownloadItemContainer existingItem = (DownloadItemContainer) $this.getTable().map().whereWithArgs("remoteId = ?", new Object[]{((DownloadEntity) item.getData()).id}).first();
                            if (existingItem != null) {
                                item._id = existingItem._id;
                            }

                            item.update();
                        }

                        return item;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<V>() {
                    @Override
                    public final void call(final V item) {
                        ConnectivityHost.INSTANCE.getExecutors();
                        // Each UI step checks the current thread. On the main thread it changes
                        // the dialog directly; on any other thread it posts the same work through
                        // runOnUiThread, because Android views may only be changed on the UI
                        // thread.
                        if (Intrinsics.areEqual(Thread.currentThread(), AppContext.getMainThread())) {
                            dialog.setMessage((CharSequence) ConnectivityHost.INSTANCE.getString(R.string.downloading_item, item.getDataName()));
                        } else {
                            AppContext.runOnUiThread((Runnable) (new Runnable() {
                                @Override
                                public final void run() {
                                    dialog.setMessage((CharSequence) ConnectivityHost.INSTANCE.getString(R.string.downloading_item, item.getDataName()));
                                }
                            }));
                        }

                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public final void call() {
                        ConnectivityHost.INSTANCE.getExecutors();
                        // doOnSubscribe runs on the subscribing thread, which is why the thread
                        // check is repeated here. The dialog appears with progress 0 before any
                        // download emits.
                        if (Intrinsics.areEqual(Thread.currentThread(), AppContext.getMainThread())) {
                            dialog.show();
                            dialog.setProgress(0);
                        } else {
                            AppContext.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dialog.show();
                                    dialog.setProgress(0);
                                }
                            });
                        }

                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public final void call() {
                        ConnectivityHost.INSTANCE.getExecutors();
                        // Dismisses the dialog once every download has completed, before collect
                        // passes the list downstream.
                        if (Intrinsics.areEqual(Thread.currentThread(), AppContext.getMainThread())) {
                            dialog.dismiss();
                        } else {
                            AppContext.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dialog.dismiss();
                                }
                            });
                        }

                    }
                }).collect(ListFactory.INSTANCE, ListAppender.INSTANCE).finallyDo(new Action0() {
                    @Override
                    public final void call() {
                        // With doOnUnsubscribe below, the flag is cleared whether the batch
                        // succeeds, fails or is cancelled, which lets the retry button start a new
                        // batch.
                        $this.setLoading2(false);
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public final void call() {
                        $this.setLoading2(false);
                    }
                });
                // The subscriber is bound to this downloader through SubscriberFactory. The onNext
                // and onError calls below register its callbacks.
                rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber<>(SubscriberFactory.create($this));
                subscriber.onNext(new Function1<ArrayList<V>, Unit>() {
                    @Override
                    public final Unit invoke(ArrayList<V> res) {
                        Intrinsics.checkExpressionValueIsNotNull(res, "res");
                        // Called once with the whole list, because collect emits a single value on
                        // completion.
                        results.invoke(res);
                        return Unit.INSTANCE;
                    }
                });
                subscriber.onError(new Function1<Throwable, Unit>() {
                    @Override
                    public final Unit invoke(Throwable e) {
                        dialog.dismiss();
                        String message;
                        // A Jackson InvalidFormatException means a response value did not fit the
                        // expected model. The user is therefore offered an app update through
                        // AppStoreOpener instead of a retry.
                        if (e instanceof InvalidFormatException) {
                            ConnectivityHost.INSTANCE.reset();
                            AlertBuilder builder = new AlertBuilder();
                            builder.setTitle(R.string.error);
                            builder.setMessage(R.string.message_content_upgrade_needed);
                            builder.setPositiveButton(R.string.update_now, AppStoreOpener.INSTANCE);
                            builder.setNegativeButton(R.string.cancel);
                            builder.create().show();
                        } else {
                            ConnectivityHost.INSTANCE.reset();
                            AlertBuilder builder = new AlertBuilder();
                            builder.setTitle(R.string.error);
                            ConnectivityHost host = ConnectivityHost.INSTANCE;
                            int messageRes = R.string.message_content_download_error;
                            Object[] formatArgs = new Object[1];
                            // If the error or its message is null, the unknown_error string is
                            // used instead. It becomes the only format argument of
                            // message_content_download_error.
                            message = e != null ? e.getMessage() : null;
                            if (message == null) {
                                message = ConnectivityHost.INSTANCE.getString(R.string.unknown_error);
                            }

                            formatArgs[0] = message;
                            builder.setMessage(host.getString(messageRes, formatArgs));
                            builder.setPositiveButton(R.string.retry, new Function1<DialogInterface, Unit>() {
                                @Override
                                public final Unit invoke(DialogInterface dialogInterface) {
                                    // Repeats the call with the same items, flag and callback.
                                    // This works because the loading flag was cleared when the
                                    // failed batch ended.
                                    $this.downloadItems(items, saveToDatabase, results);
                                    return Unit.INSTANCE;
                                }
                            });
                            builder.setNegativeButton(R.string.cancel);
                            Logger.debug("DownloadLogic", e, new Object[0]);
                            builder.create().show();
                        }

                        return Unit.INSTANCE;
                    }
                });
                // Subscribing starts the chain. The subscription is kept so the dismiss listener
                // below can cancel it.
                final Subscription subscription = observable.subscribe(subscriber);
                Intrinsics.checkExpressionValueIsNotNull(subscription, "subscribe(AsyncContextSu\u2026).let { it.block(); it })");
                // Closing the progress dialog cancels the running download
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        // Unsubscribing also fires doOnUnsubscribe, which clears the loading flag.
                        subscription.unsubscribe();
                    }
                });
            }

        }
    }
}
