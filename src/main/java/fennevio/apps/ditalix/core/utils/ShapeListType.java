package fennevio.apps.ditalix.core.utils;

import b.e.b.k;

import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.b.data.ShapeData;

import java.util.ArrayList;

/**
 * Factory for the ArrayList<ShapeData> type. invoke builds it with the shared JsonMapper's type
 * factory.
 */
final class ShapeListType extends k implements b.e.a.a_2 {
    public static final ShapeListType instance = new ShapeListType();

    @Override
    public final Object invoke() { return createType(); }

    public final CollectionType createType() { return fennevio.apps.ditalix.core.utils.JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, ShapeData.class); }

    ShapeListType()
    {
        super(0);
    }
}
