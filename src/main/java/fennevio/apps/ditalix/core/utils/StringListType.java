/*
 * Supplies, as a no-argument Kotlin function, the Jackson collection type for an ArrayList of
 * String; JsonMapper.ListTypes wraps the singleton instance in its stringArrayList lazy holder.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;

final class StringListType extends Lambda implements Function0 {
    public static final StringListType instance = new StringListType();

    @Override
    public final Object invoke() { return createType(); }

    /**
     * Each JSON array item is bound as a String.
     */
    public final CollectionType createType() { return fennevio.apps.ditalix.core.utils.JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, String.class); }

    StringListType()
    {
        super(0);
    }
}
