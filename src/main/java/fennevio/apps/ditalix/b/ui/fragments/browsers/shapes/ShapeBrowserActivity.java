/*
 * Activity that hosts a ShapePagerFragment in mainView under the "shapes" title, with up
 * navigation and a bottom ad. It keeps the current action mode and a string callback for other
 * code to set and read. Account requests and activity results go to the AccountRequester default
 * implementations.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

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
import tiny.lib.misc.a.Layout;
import tiny.lib.misc.app.BaseActivity;

/**
 * Активность для отображения списка фигур
 */

@Layout("R.layout.fragment_activity")
public final class ShapeBrowserActivity extends BaseActivity implements
	ActionModeHolder, AccountRequester {

	/**
	 * Null until setActionMode is called.
	 */
	private ActionMode actionMode;

	@Override
	public void setActionMode(ActionMode actionMode) {
		this.actionMode = actionMode;
	}

	@Override
	public ActionMode getActionMode() {
		return actionMode;
	}

	@Override
	public void requestAccount(boolean forceUserInput, Function1<? super String, Unit> block) {
		Intrinsics.checkParameterIsNotNull(block, "block");
		AccountRequester.DefaultImpls.requestAccount(this, forceUserInput, block);
	}

	@Override
	public void requestAccountInteractive(Function1<? super String, Unit> block) {
		Intrinsics.checkParameterIsNotNull(block, "block");
		AccountRequester.DefaultImpls.requestAccountInteractive(this, block);
	}

	@Override
	public void setBlockCallback(Function1<? super String, Unit> callback) {
		Intrinsics.checkParameterIsNotNull(callback, "<set-?>");
		this.searchCallback = callback;
	}

	@Override
	public Function1<String, Unit> getBlockCallback() {
		return (Function1<String, Unit>) searchCallback;
	}

	/**
	 * Starts as the no-op ShapeBrowserActivity$a until setBlockCallback replaces it.
	 */
	private Function1<? super String, Unit> searchCallback = (Function1) ShapeBrowserActivity$a.INSTANCE;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		// A theme without an action bar returns null, so both action bar calls are guarded.
		if (actionBar != null) actionBar.setTitle(R.string.shapes);

		final ActionBar actionBar2 = getSupportActionBar();
		if (actionBar2 != null) actionBar2.setDisplayHomeAsUpEnabled(true);

		// This runs on every onCreate, so after recreation a fresh pager replaces the restored
		// one.
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.mainView, new ShapePagerFragment()).commit();

		AdRequests.getInstance().show(this, AdRequests.Position.Bottom);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The up arrow behaves the same as the back button.
		onBackPressed();
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The account handler sees each result before the base class does.
		AccountRequester.DefaultImpls.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
