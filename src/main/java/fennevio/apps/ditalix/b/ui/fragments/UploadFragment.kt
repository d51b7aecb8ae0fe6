/*
 * A dialog lets the user name a theme, refresh its thumbnail, upload it and then publish that
 * upload. onViewCreated finds the theme from the "theme_id" argument, and initViews fills the name
 * field and wires the buttons. upload sends the theme object and its thumbnail file with an auth
 * token; on success the same button is rebound so that its next tap publishes the returned upload
 * id. The thumbnailInProgress flag is shared by thumbnail generation and upload, so a new one
 * cannot start while either is running. Network results are handled on the main thread, where the
 * progress bar, status text and button label are updated.
 */
package fennevio.apps.ditalix.b.ui.fragments

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.squareup.okhttp.Response

import rx.AsyncContextSubscriber

import fennevio.apps.ditalix.b.data.DataFactory
import fennevio.apps.ditalix.b.data.UploadResponse
import fennevio.apps.ditalix.b.data.UploadValidateError
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.shapes.DitalixWallpaper2
import fennevio.apps.ditalix.b.ui.MainActivity
import fennevio.apps.ditalix.ui.base.ThemeScreenshotSaver
import fennevio.apps.ditalix.core.utils.AppPrefs
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.ThemePublishRequest
import fennevio.apps.ditalix.b.utils.requests.ThemeUploadRequest
import fennevio.apps.ditalix.b.utils.requests.ThemeValidateException
import fennevio.apps.ditalix.free.R

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.properties.Delegates

import rx.android.schedulers.AndroidSchedulers

import tiny.lib.android.extensions.app.appContext
import tiny.lib.android.extensions.weakReference
import tiny.lib.misc.annotations.ContentLayout
import tiny.lib.misc.app.ExKtDialogFragment
import tiny.lib.misc.app.bindView

/**
 * The fragment needs an int "theme_id" argument. If the id is not positive or matches no theme,
 * the dialog dismisses itself.
 */
@ContentLayout(value = "R.layout.upload_fragment")
class UploadFragment : ExKtDialogFragment(), ThemeScreenshotSaver { companion object {
    var TAG = "UploadFragment"
        private set
}

    /**
     * Reading this before onViewCreated has set it throws IllegalStateException.
     */
    var theme: DitalixTheme by Delegates.notNull()

    val themeThumbnail  by bindView<ImageView>()
    val refreshButton  by bindView<ImageView>()
    val themeNameEdit  by bindView<EditText>()
    val operationProgress  by bindView<ProgressBar>()
	val operationStatusText  by bindView<TextView>()
	val cancelButton  by bindView<Button>()
	val uploadButton  by bindView<Button>()


    // Set while a thumbnail is generated or an upload runs
    val thumbnailInProgress = AtomicBoolean(false)

    /**
     * The cast only succeeds while the fragment is attached to a MainActivity.
     */
    override fun getRenderer(): DitalixWallpaper2 = (activity as MainActivity).renderer

    override fun saveScreenshot(theme: DitalixTheme, showProgress: Boolean, done: () -> Unit) =
            ThemeScreenshotSaver.ThemeScreenshotDefaults.captureThumbnail(this, theme, showProgress, done)

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = super.onCreateDialog(bundle)
        dialog.setTitle(R.string.upload_theme)
        return dialog
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id becomes -1, which takes the dismiss branch below. Missing arguments throw
        // at the !! instead.
        val themeId = arguments!!.getInt("theme_id", -1)
        // The theme that the main screen shows, when it is the one shared, so that its next save
        // keeps the name and remote id set here.
        val newTheme = if (themeId <= 0) null else renderer.theme?.takeIf { it._id == themeId } ?: DataFactory.INSTANCE.themes[themeId]

        if (newTheme != null) {
            theme = newTheme
            initViews()
        } else {
            dismiss()
        }
    }

    fun generateThumbnail() {
        // compareAndSet fails while an upload or another generation holds the flag, so a refresh
        // tap during either is ignored.
        if (this!!.thumbnailInProgress.compareAndSet(false, true)) {
            operationStatusText.setText(R.string.generating_thumbnail)
            operationProgress.setVisibility(View.VISIBLE)
            operationStatusText.setVisibility(View.VISIBLE)
            saveScreenshot(theme, false, done_@ {
                operationProgress.setVisibility(View.GONE)
                operationStatusText.setVisibility(View.GONE)
                // ImageView skips reloading when it is given the same URI again. Clearing it first
                // forces the regenerated file at the same path to be read.
                themeThumbnail.setImageBitmap(null)
                themeThumbnail.setImageURI(Uri.fromFile(File(theme.thumbnailFile)))
                themeThumbnail.invalidate()
                thumbnailInProgress.set(false)
            })
        }

    }



    fun initViews() {
        themeNameEdit.setText(theme.name)

        // A thumbnail saved earlier is shown as is. Otherwise one is rendered, and the refresh
        // button can force a new render later.
        if (File(theme.thumbnailFile).exists()) {
            themeThumbnail.setImageURI(Uri.fromFile(File(theme.thumbnailFile)))
        } else {
            generateThumbnail()
        }

        refreshButton.setOnClickListener({
            generateThumbnail()
        })
        // The keyboard is hidden and the name is validated. The name is copied onto the theme only
        // when every rule passes.
        uploadButton.setOnClickListener {
            (appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    themeNameEdit!!.getWindowToken(), 0)

            if (validateName(themeNameEdit.getText().toString())) {
                theme.name = themeNameEdit.getText().toString()
                upload()
            }
        }
        cancelButton.setOnClickListener({
            dismiss()
        })
    }

    fun upload() {
        // Same flag as generateThumbnail, so an upload cannot overlap a thumbnail render or a
        // second upload.
        if (!thumbnailInProgress.compareAndSet(false, true)) return
        // Back and outside taps cannot close the dialog while the request runs.
        getDialog().setCancelable(false)
        uploadButton.setEnabled(false)
        theme.update()
        operationStatusText.setText(R.string.title_uploading_content)
        operationProgress.setVisibility(View.VISIBLE)
        operationStatusText.setVisibility(View.VISIBLE)

        AppPrefs.instance.withAuthToken { token ->
            val uploadRequest = ThemeUploadRequest(token, theme.createUploadObject(), File(theme.thumbnailFile))
            ApiResourceLoader.INSTANCE.fetch(uploadRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AsyncContextSubscriber<UploadResponse>(weakReference<Any>(this@UploadFragment)).apply {
                        onError { throwable ->
                            try {
                                // The exception text is parsed as an UploadValidateError. Code 100
                                // is shown as a name-exists error on the field and ends the
                                // handler early, leaving the button label unchanged. A parse
                                // failure is swallowed and falls through to the generic message
                                // below.
                                if (throwable is ThemeValidateException) {
                                    val validationResp = JsonMapper.instance.readValue(throwable?.text, UploadValidateError::class.java)
                                    if (validationResp.code == 100) {
                                        themeNameEdit.setError(getString(R.string.validate_name_exists))
                                        themeNameEdit.setSelection(themeNameEdit.getText().length)

                                        operationProgress.setVisibility(View.GONE)
                                        operationStatusText.setVisibility(View.GONE)
                                        uploadButton.setEnabled(true)
                                        return@onError
                                    }
                                }
                            } catch (ex: Exception) {
                            }

                            operationProgress.setVisibility(View.GONE)
                            // The status shows the throwable's message, or the unknown-error text
                            // when it has none. The button turns into a retry that reruns the
                            // original upload handler.
                            operationStatusText.setText(appContext.getString(R.string.message_content_upload_error, throwable?.message ?: appContext.getString(R.string.unknown_error)))
                            uploadButton.setEnabled(true)
                            uploadButton.setText(R.string.retry)
                        }
                        onNext({ result ->
                            uploadButton.setEnabled(true)
                            // A reply can arrive normally yet still report an error. Its
                            // rawErrorMsg is shown the same way as a thrown error.
                            if (result.error) {
                                operationStatusText.setText(appContext.getString(R.string.message_content_upload_error, result.rawErrorMsg ?: appContext.getString(R.string.unknown_error)))
                                uploadButton.setText(R.string.retry)

                            } else {
                                operationStatusText.setText(R.string.theme_upload_done)
                                uploadButton.setText(R.string.publish)
                                // This replaces the upload handler. From here on the button
                                // publishes this uploadId instead of uploading again, and the name
                                // is not re-validated.
                                uploadButton.setOnClickListener({
                                    (appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                                            themeNameEdit.getWindowToken(), 0)
                                    publish(result.uploadId)
                                })
                            }


                        })
                        // The progress bar is hidden here, not in onNext. The status text stays
                        // visible so the result message remains on screen.
                        onComplete({
                                operationProgress.setVisibility(View.GONE)

                        })
                        // Releasing the flag lets refresh and upload start again.
                        finallyDo({
                            thumbnailInProgress.set(false)

                        })
                    })
        }
    }

    /**
     * Unlike upload, publish does not check thumbnailInProgress. A failed publish leaves the
     * button bound to publish, so retry publishes the same uploadId.
     */
    fun publish(uploadId: String) {
        getDialog().setCancelable(false)
        uploadButton.setEnabled(false)
        operationStatusText.setText(R.string.title_publishing_theme)
        operationProgress.setVisibility(View.VISIBLE)
        operationStatusText.setVisibility(View.VISIBLE)

        AppPrefs.instance.withAuthToken { token ->
            ApiResourceLoader.INSTANCE.fetch(ThemePublishRequest(token, uploadId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AsyncContextSubscriber<Response>(weakReference<Any>(this@UploadFragment)).apply {
                        onError { throwable ->
                            operationProgress.setVisibility(View.GONE)
                            operationStatusText.setText(appContext.getString(R.string.message_content_upload_error, throwable?.message ?: appContext.getString(R.string.unknown_error)))
                            uploadButton.setEnabled(true)
                            uploadButton.setText(R.string.retry)
                        }
                        onNext({
                            // OkHttp treats 2xx status codes as successful. Only then is the
                            // upload id saved on the theme as its remote id.
                            if (it.isSuccessful()) {
                                Toast.makeText(getActivity(), R.string.theme_published, Toast.LENGTH_LONG).show()
                                theme.remoteId = uploadId
                                theme.update()
                                dismiss()
                            } else {
                                // A non-2xx reply carries no message here, so the unknown-error
                                // text is shown.
                                operationStatusText.setText(appContext.getString(R.string.message_content_upload_error, appContext.getString(R.string.unknown_error)))
                                uploadButton.setEnabled(true)
                                uploadButton.setText(R.string.retry)
                            }
                        })
                        onComplete({
                            // After a successful publish the dialog has already been dismissed, so
                            // getDialog can be null; the safe call covers that.
                            val dialog = getDialog()
                            dialog?.setCancelable(true)
                            operationProgress.setVisibility(View.GONE)
                        })
                    })
        }

    }

    /**
     * Returns true only for 5 to 30 characters containing at least one non-space. For example,
     * "abc" is too short, a 31-character name is too long, and "     " (five spaces) passes the
     * length checks but fails the spaces check.
     */
    fun validateName(text: String): Boolean {
        var result = false

        // Clearing first keeps an error from an earlier attempt from staying on a name that now
        // passes.
        themeNameEdit.setError(null)

        if (text.length == 0) {
            themeNameEdit.setError(getString(R.string.validate_no_empty))
        } else if (text.length < 5) {
            themeNameEdit.setError(getString(R.string.validate_short))
        } else {
            result = true

            // The long and spaces checks both run. For 35 spaces the spaces error overwrites the
            // long one, since only the last setError is shown.
            if (text.length > 30) {
                themeNameEdit.setError(getString(R.string.validate_long))
                result = false
            }

            if (text.filter { it != ' ' }.length == 0) {
                themeNameEdit.setError(getString(R.string.validate_spaces))
                result = false
            }
        }

        return result
    }
}
