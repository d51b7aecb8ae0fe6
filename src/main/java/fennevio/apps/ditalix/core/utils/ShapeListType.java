/*
 * Supplies, as a no-argument Kotlin function, the Jackson collection type for an ArrayList of
 * ShapeData; JsonMapper.ListTypes wraps the singleton instance in a lazy holder read by
 * getShapesListType.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.b.data.ShapeData;

import java.util.ArrayList;

final class ShapeListType extends Lambda implements Function0 {
    public static final ShapeListType instance = new ShapeListType();

    @Override
    public final Object invoke() { return createType(); }

    /**
     * Reading JsonMapper.instance here initializes JsonMapper first if needed.
     */
    public final CollectionType createType() { return fennevio.apps.ditalix.core.utils.JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, ShapeData.class); }

    ShapeListType()
    {
        super(0);
    }
}
