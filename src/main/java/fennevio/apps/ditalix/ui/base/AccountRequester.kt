/*
 * Gives an Activity a way to get the signed-in Google account name and pass it to a callback. If
 * AppPrefs already holds an account, the callback runs at once. Otherwise the account picker is
 * opened with request code 242, either straight away or after a confirmation dialog, and the
 * callback is kept in blockCallback. The activity must forward its results to onActivityResult,
 * which saves the picked account, calls the kept callback and then clears it. Any class using this
 * must be an Activity and must supply blockCallback.
 */
package fennevio.apps.ditalix.ui.base

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.AccountPicker
import com.google.android.gms.common.GooglePlayServicesUtil
import fennevio.apps.ditalix.core.utils.AppPrefs
import fennevio.apps.ditalix.free.R
import tiny.lib.core.app.base.AppDialog
import tiny.lib.misc.AppContext

interface AccountRequester {

    fun requestAccount(interactive: Boolean, block: (String) -> Unit) {
        val account = AppPrefs.instance.signedAccount
        if (account.isEmpty()) {
            if (interactive) {
                val code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppContext.context)
                // A code other than 0 means Play services are not usable. Play services' own error
                // dialog is shown with request code 244, and the callback is neither kept nor
                // called.
                if (code != 0) {
                    GooglePlayServicesUtil.showErrorDialogFragment(code, this as Activity, 244)
                } else {
                    AppContext.context.getTopActivity()
                    AppDialog.Builder().apply {
                        title(R.string.title_confirmation)
                        message(R.string.message_auth_needed)
                        positiveButton(R.string.yes) {
                            // The callback has to be stored before the picker starts, because the
                            // account only comes back later through onActivityResult.
                            blockCallback = block
                            (this@AccountRequester as Activity).startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null), 242)
                        }
                        negativeButton(R.string.no)
                    }.create().show()
                }
            } else {
                // In non-interactive mode the picker opens with no confirmation dialog.
                blockCallback = block

                (this as Activity).startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null), 242)
            }
        } else {
            block(account)
        }
    }

    fun requestAccountInteractive(block: (String) -> Unit) =
            requestAccount(true, block)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // "authAccount" is the account-name extra that the picker puts in its result. A result
        // that was cancelled or has no data leaves the kept callback in place.
        if (requestCode == 242 && resultCode == Activity.RESULT_OK && data != null) {
            val newAccount = data.getStringExtra("authAccount")
            if (newAccount != null) {
                AppPrefs.instance.signedAccount = newAccount

                // The new account is saved before the callback runs, so code called from the
                // callback already sees it in AppPrefs.
                blockCallback(newAccount)

                AppPrefs.instance.syncRatings()

                // The callback is reset to a no-op, so a later picker result cannot call an old
                // block a second time.
                blockCallback = {}
            }
        }
    }

    var blockCallback: (String) -> Unit
}
