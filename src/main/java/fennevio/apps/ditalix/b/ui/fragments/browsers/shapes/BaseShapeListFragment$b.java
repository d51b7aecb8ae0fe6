/*
 * Sets the downloadedSelf flag on each shape passed to it; BaseShapeListFragment runs it as the
 * doOnNext step of a shape download.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

import rx.functions.Action1;

final class BaseShapeListFragment$b<T> implements Action1 {

	BaseShapeListFragment$b(){
		super();
	}

	@Override
	public void call(Object value){
		// A value that is not a DitalixShape throws ClassCastException here.
		DitalixShape item = (DitalixShape)value;
		markDownloaded(item);
	}

	public final void markDownloaded(DitalixShape ditalixShape){
		ditalixShape.downloadedSelf = true;
	}

	public static final BaseShapeListFragment$b INSTANCE = new BaseShapeListFragment$b<>();
}
