package fennevio.apps.ditalix.core.utils;

import b.e.b.k;

import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;

/**
 * Factory for the ArrayList<String> type. invoke builds it with the shared JsonMapper's type
 * factory.
 */
final class StringListType extends k implements b.e.a.a_2 {
    public static final StringListType instance = new StringListType();

    @Override
    public final Object invoke() { return createType(); }

    public final CollectionType createType() { return fennevio.apps.ditalix.core.utils.JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, String.class); }

    StringListType()
    {
        super(0);
    }
}
