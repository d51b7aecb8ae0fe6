/*
 * Switches a screen between content, loading and error-with-retry states by changing view
 * visibility. The interface maps short accessors onto the views that ErrorViews supplies, and the
 * static helpers in ErrorViewDefaults do the work. setLoadingState shows or hides the loading
 * views. showErrorImpl fills in the message and retry text and wires a one-shot retry click that
 * switches back to loading and runs the supplied callback. showErrorDefaults fills in Kotlin-style
 * default arguments before calling showErrorState.
 */
package fennevio.apps.ditalix.ui.base;

import android.view.View;
import android.widget.TextView;

import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public interface ErrorViewHolder extends ErrorViews {
    void setLoading(boolean loading);

    default View getRetryContainer() { return getErrorView(); }

    default TextView getRetryButton() { return getErrorRetryButton(); }

    default TextView getMessageView() { return getErrorMessage(); }

    default View getLoadingView2() { return getProgressView(); }

    default View getContentView() { return getItemsView(); }

    default View getErrorView2() { return getLoadingView(); }

    public static final class ErrorViewDefaults {

        /**
         * The visibility codes are the View constants 0 VISIBLE, 4 INVISIBLE and 8 GONE. While
         * loading, content is INVISIBLE, so it keeps its layout space.
         */
        public static void setLoadingState(ErrorViewHolder holder, boolean loading) {
            // An exception from any getter or setVisibility call is caught and dropped, and the
            // visibility changes made before it stay applied.
            try {
                View contentEv = holder.getContentView();
                contentEv.setVisibility(loading ? 4 : 0);

                View errContainer = holder.getErrorView2();
                errContainer.setVisibility(loading ? 0 : 8);

                View retryContainer = holder.getRetryContainer();
                // The retry container is hidden whether loading is true or false.
                retryContainer.setVisibility(8);

                View loadingView = holder.getLoadingView2();
                loadingView.setVisibility(loading ? 0 : 8);
            } catch (Exception e) {

            }
        }

        // Fills in the default arguments selected by the mask
        public static void showErrorDefaults(ErrorViewHolder holder, int messageRes, int retryRes, Function0 onClickError,
                                             int mask, Object marker) {
            // A non-null marker means a super call, which this default-argument bridge rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showError");
            } else {
                // For example, mask 3 replaces both ids, mask 1 replaces only the message, and
                // mask 0 keeps the values the caller passed.
                if ((mask & 1) != 0) {
                    messageRes = R.string.message_error_downloading;
                }

                if ((mask & 2) != 0) {
                    retryRes = R.string.retry;
                }

                holder.showErrorState(messageRes, retryRes, onClickError);
            }
        }

        public static void showErrorImpl(ErrorViewHolder holder, int messageRes, int retryRes, Function0<Unit> onClickError) {
            // A null onClickError throws here, before any view is touched.
            Intrinsics.checkParameterIsNotNull(onClickError, "onClickError");
            try {
                holder.getRetryButton().setText(retryRes);
                holder.getMessageView().setText(messageRes);
                holder.getContentView().setVisibility(4);
                holder.getErrorView2().setVisibility(0);
                holder.getRetryContainer().setVisibility(0);
                // Here the loading view becomes INVISIBLE, whereas setLoadingState hides it with
                // GONE.
                holder.getLoadingView2().setVisibility(4);

                // The listener removes itself before anything else, so later taps do nothing until
                // a listener is set again. It then shows the loading state and runs the callback.
                holder.getRetryButton().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        holder.getRetryButton().setOnClickListener(null);
                        holder.setLoading(true);
                        onClickError.invoke();
                    }
                }));
            } catch (Exception ignored) {}
        }
    }
}
