/*
 * Supplies, as a no-argument Kotlin function, the Jackson collection type for an ArrayList of
 * ThemeData; JsonMapper.ListTypes wraps the singleton instance in a lazy holder read by
 * getThemesListType.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.b.data.ThemeData;

import java.util.ArrayList;

final class ThemeListType extends Lambda implements Function0 {
    public static final ThemeListType instance = new ThemeListType();

    @Override
    public final Object invoke() { return createType(); }

    /**
     * Reading JsonMapper.instance here initializes JsonMapper first if needed.
     */
    public final CollectionType createType() { return JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, ThemeData.class); }

    ThemeListType()
    {
        super(0);
    }
}
