/*
 * Opens a ShapeTuneFragment for the shape tapped in the settings tab's list. It builds one
 * fragment transaction that removes any tune fragment already shown under the same tag, adds the
 * change to the back stack, and shows a new fragment holding the tapped shape. Two callbacks are
 * attached: ShapeEditCallback applies the result to the tapped shape only, and
 * ShapeListRefreshCallback applies it to every shape of the theme.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.ui.fragments.ShapeTuneFragment;

import it.sephiroth.android.library.widget.AdapterView;

import kotlin.jvm.functions.Function1;

final class ShapeItemClickListener implements AdapterView.OnItemClickListener {
	final ShapeSettingsTabFragment owner;

	ShapeItemClickListener(ShapeSettingsTabFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		DitalixShape item = owner.getShapesAdapter2().getItem(position);
		// A null fragment manager means the owner is not attached, and the tap is then ignored.
		FragmentManager fragmentManager = owner.getFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				FragmentTransaction transaction1 = (FragmentTransaction) transaction;
				Fragment existing;
				FragmentManager fragmentManager1 = owner.getFragmentManager();
				if (fragmentManager1 != null) {
					existing = fragmentManager1.findFragmentByTag(ShapeTuneFragment.Companion.getTag());
				} else {
					existing = null;
				}
				Fragment fragment = existing;
				if (fragment != null) {
					// Removing the old fragment in the same transaction keeps at most one tune
					// fragment registered under this tag.
					transaction1.remove((Fragment) fragment);
				}
				// Back-stacking the transaction lets the back key pop the tune fragment and undo
				// the removal.
				transaction1.addToBackStack(null);
				ShapeTuneFragment fragment1 = new ShapeTuneFragment();
				ShapeTuneFragment shapeTuneFragment = fragment1;
				fragment1.setShape(item);
				fragment1.setOnThisShapeSelected((Function1) new ShapeEditCallback(shapeTuneFragment,
					transaction1, this, item));
				fragment1.setOnAllShapesSelected((Function1) new ShapeListRefreshCallback
					(shapeTuneFragment, transaction1, this, item));
				fragment1.show(transaction1, ShapeTuneFragment.Companion.getTag());
			}
		}
	}
}
