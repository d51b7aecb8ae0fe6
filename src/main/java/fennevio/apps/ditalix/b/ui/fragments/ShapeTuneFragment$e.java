/*
 * Default listener for ShapeTuneFragment's all-shapes button. It only checks that the shape is
 * non-null and returns Unit, so pressing the button has no effect beyond dismissing the dialog
 * until setOnAllShapesSelected installs a real listener.
 */
package fennevio.apps.ditalix.b.ui.fragments;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

final class ShapeTuneFragment$e extends Lambda implements Function1 {
    public static final ShapeTuneFragment$e INSTANCE = new ShapeTuneFragment$e();

    ShapeTuneFragment$e() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        onShapeSelected((DitalixShape) o);
        return Unit.INSTANCE;
    }

    public final void onShapeSelected(DitalixShape ditalixShape) {
        Intrinsics.checkParameterIsNotNull(ditalixShape, "it");
    }
}
