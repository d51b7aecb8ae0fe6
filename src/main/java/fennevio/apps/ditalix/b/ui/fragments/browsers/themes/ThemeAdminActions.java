/*
 * Runs admin operations on a single theme: showing its details, toggling approval and publication,
 * deleting it, and routing menu clicks to these actions. The interface's default methods forward
 * to DefaultImpls with the implementing object as receiver, so overriding one replaces that action
 * everywhere, including in handleMenuItem and in retry buttons. Each network action gets an auth
 * token from AppPrefs, fetches an admin request through ApiResourceLoader with results observed on
 * the Android main thread, and registers the subscription with the app-wide holder. On success,
 * approve and publish update the ThemeData flags that updateMenuTitles reads to label the toggles.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.content.DialogInterface;
import android.view.Menu;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.b.utils.requests.AdminApproveThemeRequest;
import fennevio.apps.ditalix.b.utils.requests.AdminDeleteThemeRequest;
import fennevio.apps.ditalix.b.utils.requests.AdminPublishThemeRequest;

import java.text.DateFormat;

import tiny.lib.kotlin.android.References;
import tiny.lib.misc.AppContext;
import tiny.lib.kotlin.android.app.Dialogs;

/**
 * Admin actions on a single theme. DefaultImpls holds the shared bodies that implementations
 * delegate to with themselves as receiver.
 */
public interface ThemeAdminActions {
    /** Default implementations of the admin theme actions. */
    final static class DefaultImpls {
        /**
         * Builds a read-only dialog listing the theme's stored fields, with a single dismiss
         * button and no network call.
         */
        public static void showInfo(@NotNull ThemeAdminActions receiver, @NotNull ThemeData theme) {
            AppContext.context.getTopActivity();
            Dialogs.Builder builder = new Dialogs.Builder();
            builder.setTitle(fennevio.apps.ditalix.free.R.string.adm_menu_info);
            // DateFormat.getInstance() uses the default locale's short date and time style, so the
            // "Uploaded" line differs between devices.
            builder.setMessage("Name: " + theme.name + "\n"
                    +"Author: " + theme.author +"\n"
                    +"Uploaded: " +  DateFormat.getInstance().format(theme.updated) +"\n"
                    +"Downloads: " + theme.downloads +"\n"
                    +"Rating: " + theme.rating +"\n"
                    +"Rating count: " + theme.ratingCount +"\n"
                    +"Approved: " + theme.approved +"\n"
                    +"Published: " + theme.published +"\n"
                    +"Sane: " + theme.sane);
            builder.setDismissButton(fennevio.apps.ditalix.free.R.string.ok);
            builder.create().show();
        }

        /**
         * Sends the new approval state to the server and changes the local theme object only after
         * the server call completes, so a failed request leaves theme.approved as it was.
         */
        public static void approve(@NotNull final ThemeAdminActions receiver, @NotNull final ThemeData theme, final boolean approved) {
            // The whole request is built inside this callback because it needs the auth token that
            // withAuthToken supplies.
            AppPrefs.instance.withAuthToken(new Function1<String, Unit>() {
                @Override
                public Unit invoke(@NotNull final String token) {
                    // The request is handed over as a factory of its Subscription, registered with
                    // the shared AppContext subscription holder rather than with a screen.
                    AppContext.context.getSubscriptions().add(new Function0<Subscription>() {
                        @NotNull
                        @Override
                        public Subscription invoke() {
                            // observeOn moves the completion and error callbacks onto the main
                            // thread, which the toast and dialog code below require.
                            Observable<?> observable = ApiResourceLoader.INSTANCE.fetch(new AdminApproveThemeRequest(token, theme.id, approved))
                                    .observeOn(AndroidSchedulers.mainThread());
                            // The receiver is passed through References.weakRef as the
                            // subscriber's context.
                            rx.AsyncContextSubscriber<Object> subscriber = new rx.AsyncContextSubscriber<Object>(References.weakRef(receiver));
                            subscriber.onComplete(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    Toast.makeText(AppContext.context, "Success!", Toast.LENGTH_LONG).show();
                                    // Updating the flag here keeps the local model matching the
                                    // server, so a later updateMenuTitles shows "unapprove" after
                                    // a successful approve.
                                    theme.approved = approved;
                                    return Unit.INSTANCE;
                                }
                            });
                            subscriber.onError(new Function1<Throwable, Unit>() {
                                @Override
                                public Unit invoke(@Nullable Throwable error) {
                                    AppContext.context.getTopActivity();
                                    Dialogs.Builder builder = new Dialogs.Builder();
                                    builder.setTitle(fennevio.apps.ditalix.free.R.string.error);
                                    // A null error gives the message "Error: null" through string
                                    // concatenation.
                                    builder.setMessage("Error: " + (error != null ? error.getMessage() : null));
                                    // Retry goes back through receiver.approve with the same theme
                                    // and target state, so a new token is fetched and an override
                                    // of approve is honoured.
                                    builder.setPositiveButton(fennevio.apps.ditalix.free.R.string.retry, new Function1<DialogInterface, Unit>() {
                                        @Override
                                        public Unit invoke(DialogInterface dialogInterface) {
                                            receiver.approve(theme, approved);
                                            return Unit.INSTANCE;
                                        }
                                    });
                                    // Cancel only closes the dialog; the theme flag stays
                                    // unchanged.
                                    builder.setNegativeButton(fennevio.apps.ditalix.free.R.string.cancel);
                                    builder.create().show();
                                    return Unit.INSTANCE;
                                }
                            });
                            // The returned Subscription is what the factory gives back to the
                            // subscription holder.
                            return observable.subscribe(subscriber);
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * Same flow as approve, but sends AdminPublishThemeRequest and changes theme.published on
         * success.
         */
        public static void publish(@NotNull final ThemeAdminActions receiver, @NotNull final ThemeData theme, final boolean published) {
            AppPrefs.instance.withAuthToken(new Function1<String, Unit>() {
                @Override
                public Unit invoke(@NotNull final String token) {
                    AppContext.context.getSubscriptions().add(new Function0<Subscription>() {
                        @NotNull
                        @Override
                        public Subscription invoke() {
                            Observable<?> observable = ApiResourceLoader.INSTANCE.fetch(new AdminPublishThemeRequest(token, theme.id, published))
                                    .observeOn(AndroidSchedulers.mainThread());
                            rx.AsyncContextSubscriber<Object> subscriber = new rx.AsyncContextSubscriber<Object>(References.weakRef(receiver));
                            subscriber.onComplete(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    Toast.makeText(AppContext.context, "Success!", Toast.LENGTH_LONG).show();
                                    // Only written after a successful response, so
                                    // updateMenuTitles keeps offering the same toggle direction
                                    // after a failure.
                                    theme.published = published;
                                    return Unit.INSTANCE;
                                }
                            });
                            subscriber.onError(new Function1<Throwable, Unit>() {
                                @Override
                                public Unit invoke(@Nullable Throwable error) {
                                    AppContext.context.getTopActivity();
                                    Dialogs.Builder builder = new Dialogs.Builder();
                                    builder.setTitle(fennevio.apps.ditalix.free.R.string.error);
                                    builder.setMessage("Error: " + (error != null ? error.getMessage() : null));
                                    builder.setPositiveButton(fennevio.apps.ditalix.free.R.string.retry, new Function1<DialogInterface, Unit>() {
                                        @Override
                                        public Unit invoke(DialogInterface dialogInterface) {
                                            // Retries through the interface method with the
                                            // original target state, not a re-toggled one.
                                            receiver.publish(theme, published);
                                            return Unit.INSTANCE;
                                        }
                                    });
                                    builder.setNegativeButton(fennevio.apps.ditalix.free.R.string.cancel);
                                    builder.create().show();
                                    return Unit.INSTANCE;
                                }
                            });
                            return observable.subscribe(subscriber);
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * Same flow as approve and publish, but with nothing to change locally: success only shows
         * the shared deleted toast.
         */
        public static void delete(@NotNull final ThemeAdminActions receiver, @NotNull final ThemeData theme) {
            AppPrefs.instance.withAuthToken(new Function1<String, Unit>() {
                @Override
                public Unit invoke(@NotNull final String token) {
                    AppContext.context.getSubscriptions().add(new Function0<Subscription>() {
                        @NotNull
                        @Override
                        public Subscription invoke() {
                            Observable<?> observable = ApiResourceLoader.INSTANCE.fetch(new AdminDeleteThemeRequest(token, theme.id))
                                    .observeOn(AndroidSchedulers.mainThread());
                            rx.AsyncContextSubscriber<Object> subscriber = new rx.AsyncContextSubscriber<Object>(References.weakRef(receiver));
                            // The shared singleton serves as the completion callback because it
                            // captures no theme state.
                            subscriber.onComplete(DeletedToastAction.INSTANCE);
                            subscriber.onError(new Function1<Throwable, Unit>() {
                                @Override
                                public Unit invoke(@Nullable Throwable error) {
                                    AppContext.context.getTopActivity();
                                    Dialogs.Builder builder = new Dialogs.Builder();
                                    builder.setTitle(fennevio.apps.ditalix.free.R.string.error);
                                    builder.setMessage("Error: " + (error != null ? error.getMessage() : null));
                                    builder.setPositiveButton(fennevio.apps.ditalix.free.R.string.retry, new Function1<DialogInterface, Unit>() {
                                        @Override
                                        public Unit invoke(DialogInterface dialogInterface) {
                                            // Retry sends a delete for the same theme id again.
                                            receiver.delete(theme);
                                            return Unit.INSTANCE;
                                        }
                                    });
                                    builder.setNegativeButton(fennevio.apps.ditalix.free.R.string.cancel);
                                    builder.create().show();
                                    return Unit.INSTANCE;
                                }
                            });
                            return observable.subscribe(subscriber);
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * Relabels the two toggle items so each names the action a click would perform.
         * Menu.findItem returns null for an absent id, so the menu must contain both items.
         */
        public static void updateMenuTitles(@NotNull ThemeAdminActions receiver, @NotNull Menu menu, @NotNull ThemeData theme) {
            // Example: when theme.approved is true the item reads "unapprove", and clicking it
            // sends approved=false.
            menu.findItem(fennevio.apps.ditalix.free.R.id.adm_menu_item_approve)
                    .setTitle(theme.approved ? fennevio.apps.ditalix.free.R.string.adm_menu_unapprove : fennevio.apps.ditalix.free.R.string.adm_menu_approve);

            menu.findItem(fennevio.apps.ditalix.free.R.id.adm_menu_item_publish)
                    .setTitle(theme.published ? fennevio.apps.ditalix.free.R.string.adm_menu_unpublish : fennevio.apps.ditalix.free.R.string.adm_menu_publish);
        }

        /**
         * Dispatches an admin menu click to the matching receiver method and returns whether the
         * id was one of the five admin items.
         */
        public static boolean handleMenuItem(@NotNull ThemeAdminActions receiver, int menuItemId, @NotNull ThemeData theme) {
            boolean handled = true;
            switch (menuItemId) {
                case fennevio.apps.ditalix.free.R.id.adm_menu_item_info:
                    receiver.showInfo(theme);
                    break;
                case fennevio.apps.ditalix.free.R.id.adm_menu_item_approve:
                    // Sends the opposite of the current flag: an unapproved theme (false) is sent
                    // true. The local flag only flips once the server confirms, so a quick second
                    // click sends the same value again.
                    receiver.approve(theme, !theme.approved ? true : false);
                    break;
                case fennevio.apps.ditalix.free.R.id.adm_menu_item_publish:
                    receiver.publish(theme, !theme.published ? true : false);
                    break;
                case fennevio.apps.ditalix.free.R.id.adm_menu_item_delete:
                    receiver.delete(theme);
                    break;
                case fennevio.apps.ditalix.free.R.id.adm_menu_item_all_from_user:
                    receiver.showAllFromUser(theme);
                    break;
                // Unknown ids fall through to false so the caller can pass the click on to other
                // handlers.
                default:
                    handled = false;
                    break;
            }
            return handled;
        }

        public static void showAllFromUser(@NotNull ThemeAdminActions receiver, @NotNull ThemeData theme) {
        }
    }

    /**
     * Each default method forwards to DefaultImpls with this as receiver, so implementors get
     * every action without writing code.
     */
    default void showInfo(@NotNull ThemeData themeData) { DefaultImpls.showInfo(this, themeData); }

    default void approve(@NotNull ThemeData themeData, boolean z) { DefaultImpls.approve(this, themeData, z); }

    /**
     * Overriding an action method changes what this dispatcher calls, since
     * DefaultImpls.handleMenuItem calls back through the receiver.
     */
    default boolean handleMenuItem(int i, @NotNull ThemeData themeData) { return DefaultImpls.handleMenuItem(this, i, themeData); }

    default void delete(@NotNull ThemeData themeData) { DefaultImpls.delete(this, themeData); }

    default void publish(@NotNull ThemeData themeData, boolean z) { DefaultImpls.publish(this, themeData, z); }

    default void showAllFromUser(@NotNull ThemeData themeData) { DefaultImpls.showAllFromUser(this, themeData); }
}
