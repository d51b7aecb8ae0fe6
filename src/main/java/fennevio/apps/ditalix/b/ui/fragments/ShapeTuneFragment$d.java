package fennevio.apps.ditalix.b.ui.fragments;

import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.m;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

final class ShapeTuneFragment$d extends k implements b_2 {
    public static final ShapeTuneFragment$d INSTANCE = new ShapeTuneFragment$d();

    ShapeTuneFragment$d() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        onShapeSelected((DitalixShape) o);
        return m.a;
    }

    public final void onShapeSelected(DitalixShape ditalixShape) {
        j.b(ditalixShape, "it");
    }
}
