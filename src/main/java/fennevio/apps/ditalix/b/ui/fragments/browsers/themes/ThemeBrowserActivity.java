/*
 * Activity that hosts ThemePagerFragment in its mainView container, under a themes title with an
 * up button and a bottom ad. It keeps the current ActionMode and the account callback for the
 * ActionModeHolder and AccountRequester interfaces, whose default implementations do the account
 * work. When request code 243 comes back as RESULT_OK with data, it passes the chosen theme_id
 * back to its own caller and finishes. Every other result goes to the account handling and then to
 * the base class.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import fennevio.apps.ditalix.ui.base.AccountRequester;
import fennevio.apps.ditalix.ui.base.ActionModeHolder;
import fennevio.apps.ditalix.free.R;

import tiny.lib.ads.AdRequests;
import tiny.lib.misc.annotations.Layout;
import tiny.lib.misc.app.BaseActivity;

@Layout("R.layout.fragment_activity")
public final class ThemeBrowserActivity extends BaseActivity implements ActionModeHolder, AccountRequester {

    private ActionMode actionMode;
    /**
     * Starts as the no-op EmptyStringAction, so getBlockCallback has a callback to return before
     * one is set.
     */
    private kotlin.jvm.functions.Function1<? super String, Unit> titleBlock = (kotlin.jvm.functions.Function1<String, Unit>) EmptyStringAction.INSTANCE;

    @Override
    public void requestAccount(boolean z, kotlin.jvm.functions.Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountRequester.DefaultImpls.requestAccount(this, z, block);
    }

    @Override
    public void requestAccountInteractive(kotlin.jvm.functions.Function1<? super String, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        AccountRequester.DefaultImpls.requestAccountInteractive(this, block);
    }

    @Override
    public kotlin.jvm.functions.Function1<String, Unit> getBlockCallback() {
        return (kotlin.jvm.functions.Function1<String, Unit>) this.titleBlock;
    }

    /**
     * Rejects null, which keeps the callback non-null.
     */
    @Override
    public void setBlockCallback(kotlin.jvm.functions.Function1<? super String, Unit> b_2Var) {
        Intrinsics.checkParameterIsNotNull(b_2Var, "<set-?>");
        this.titleBlock = b_2Var;
    }

    @Override
    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public ActionMode getActionMode() {
        return this.actionMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.themes);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        // Uses replace rather than add, so a second onCreate swaps out any fragment already in
        // mainView instead of stacking another one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, new ThemePagerFragment()).commit();
        AdRequests.getInstance().show(this, AdRequests.Position.Bottom);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts as back; returning true marks it as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 243:
                // -1 is Activity.RESULT_OK. If the result is not OK or has no data, control falls
                // through into the default branch.
                if (resultCode == -1 && data != null) {
                    // A missing theme_id extra is passed on as 0.
                    setResult(-1, new Intent().putExtra("theme_id", data.getIntExtra("theme_id", 0)));
                    finish();
                    return;
                }
            default:
                // The account helper sees every result outside the handled case before the base
                // class does.
                AccountRequester.DefaultImpls.onActivityResult(this, requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
