/*
 * Maps a shape to its database _id. ShapeDbFragment uses this singleton to collect the selected
 * shapes' ids for the activity result.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShapeIdMapper extends Lambda implements Function1 {
    public static final ShapeIdMapper INSTANCE = new ShapeIdMapper();

    ShapeIdMapper() {
        super(1);
    }

    public final int getId(DitalixShape it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it._id;
    }

    @Override
    public Object invoke(Object o) {
        return this.getId((DitalixShape) o);
    }
}
