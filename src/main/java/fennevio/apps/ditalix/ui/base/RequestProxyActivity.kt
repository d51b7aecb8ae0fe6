/*
 * Hosts one fragment whose class comes in the "clazz" intent extra. The fragment is built with its
 * no-argument constructor and put in R.id.mainView. The activity holds the shared action mode for
 * its fragments and the account callback for AccountRequester. Results with request code 245 that
 * carry "background_id" or "background" are copied into this activity's own result before it
 * finishes. Every other result goes first to the account handling and then to BaseActivity. Up
 * navigation behaves like the back button.
 */
package fennevio.apps.ditalix.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ActionMode
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotation.ContentView
import tiny.lib.misc.app.BaseActivity

@ContentView(value = "R.layout.fragment_activity")
class RequestProxyActivity
    : BaseActivity()
        , ActionModeProvider
        , AccountRequester {

    // Storage that ActionModeClient fragments read and write through ActionModeProvider.
    override var actionMode: ActionMode? = null

    // Starts as a no-op. AccountRequester replaces it while an account request is pending.
    override var blockCallback: (String) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        ((intent.extras!!.getSerializable("clazz") as Class<*>)
                .newInstance() as Fragment)
                .run {
                    arguments = extras
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.mainView, this)
                            .commit()
                }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only one of the two keys is copied, and "background_id" is checked first. Even if
        // neither key is present, the activity still finishes.
        if (requestCode == 245 && resultCode == Activity.RESULT_OK && intent != null) {
            if (intent.hasExtra("background_id")) {
                setResult(Activity.RESULT_OK,
                        Intent()
                                .putExtra("background_id", intent.getIntExtra("background_id", 0)))
            } else if (intent.hasExtra("background")) {
                setResult(Activity.RESULT_OK, Intent().putExtra("background", intent.getStringExtra("background")))
            }
            finish()
        } else {
            // The account handling ignores every request code except 242, so calling both handlers
            // one after the other is safe.
            super<AccountRequester>.onActivityResult(requestCode, resultCode, intent)

            super<BaseActivity>.onActivityResult(requestCode, resultCode, intent)
        }
    }
}
