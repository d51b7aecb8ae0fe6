/*
 * Activity that hosts the background browser. It sets the title and Up navigation, places a
 * BackPagerFragment in the main view and shows a bottom ad. It relays a chosen background to its
 * own caller. When request code 245 returns a success result with data, the activity forwards the
 * id or the background string and finishes. It also stores the current action mode for
 * ActionModeHolder. Account requests and all other results go to the AccountRequester default
 * implementations, which use blockCallback to hold the pending callback.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;

import fennevio.apps.ditalix.ui.base.AccountRequester;
import fennevio.apps.ditalix.ui.base.ActionModeHolder;
import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.ads.AdRequests;
import tiny.lib.misc.annotations.LayoutResource;
import tiny.lib.misc.app.ExCompatActivity;

@LayoutResource(layout = "R.layout.fragment_activity")
public final class BackBrowserActivity extends ExCompatActivity implements ActionModeHolder, AccountRequester {

    private ActionMode actionMode;
    /**
     * Starts as EmptyStringBlock, which ignores the string it gets, until setBlockCallback
     * installs a real callback.
     */
    private Function1<? super String, Unit> blockCallback = (Function1) EmptyStringBlock.INSTANCE;
    /**
     * Created along with the activity and put into the main view by each onCreate call.
     */
    private final BackPagerFragment pagerFragment = new BackPagerFragment();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.backgrounds);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, this.pagerFragment).commit();
        AdRequests.getInstance().show(this, AdRequests.Position.Bottom);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 245:
                // -1 is Activity.RESULT_OK. If the result carries both extras, only background_id
                // is forwarded, read with a default of 0. A success result with neither extra
                // still finishes, with no result set.
                if (resultCode == -1 && intent != null) {
                    if (intent.hasExtra("background_id")) {
                        setResult(-1, new Intent().putExtra("background_id", intent.getIntExtra("background_id", 0)));
                    } else if (intent.hasExtra("background")) {
                        setResult(-1, new Intent().putExtra("background", intent.getStringExtra("background")));
                    }
                    finish();
                    break;
                }
                // Without a result the request is handled like any other.
            default:
                // Results go first to the account-request handling, then to the superclass.
                AccountRequester.DefaultImpls.onActivityResult(this, requestCode, resultCode, intent);
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void requestAccount(boolean interactive, Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountRequester.DefaultImpls.requestAccount(this, interactive, block);
    }

    @Override
    public void requestAccountInteractive(Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountRequester.DefaultImpls.requestAccountInteractive(this, block);
    }

    @Override
    public Function1<String, Unit> getBlockCallback() {
        return (Function1<String, Unit>) this.blockCallback;
    }

    @Override
    public void setBlockCallback(Function1<? super String, Unit> blockCallback) {
        Intrinsics.checkParameterIsNotNull(blockCallback, "<set-?>");
        this.blockCallback = blockCallback;
    }

    @Override
    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public ActionMode getActionMode() {
        return this.actionMode;
    }
}
