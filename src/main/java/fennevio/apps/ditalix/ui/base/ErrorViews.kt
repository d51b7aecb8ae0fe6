package fennevio.apps.ditalix.ui.base

import android.view.View
import android.widget.TextView
import fennevio.apps.ditalix.free.R

/**
 * The views of a screen that loads its content, by the names the presenters bind them under:
 * [itemsView] (the content), [loadingView] (the cover shown while loading or after an error),
 * [progressView] (the spinner on it), [errorView] with [errorMessage] and [errorRetryButton] (the
 * error on it). [ErrorViewHolder] shows the states on them.
 */
interface ErrorViews {
    val itemsView: View
    val loadingView: View
    val errorView: View
    val errorRetryButton: TextView
    val errorMessage: TextView
    val progressView: View

    fun showErrorState(messageRes: Int = R.string.message_error_downloading, retryRes: Int = R.string.retry, onClickError: () -> Unit) =
            ErrorViewHolder.ErrorViewDefaults.showErrorImpl(this as ErrorViewHolder, messageRes, retryRes, onClickError)

    fun showLoading(loading: Boolean) = ErrorViewHolder.ErrorViewDefaults.setLoadingState(this as ErrorViewHolder, loading)
}
