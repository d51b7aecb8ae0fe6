/*
 * Supplies, as a no-argument Kotlin function, the Jackson collection type for an ArrayList of
 * CLBackgroundData; JsonMapper.ListTypes wraps the singleton instance in its clBackgroundListType
 * lazy holder.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.b.data.model.CLBackgroundData;

import java.util.ArrayList;

final class ClBackgroundListType extends Lambda implements Function0 {
    public static final ClBackgroundListType instance = new ClBackgroundListType();

    @Override
    public final Object invoke() { return createType(); }

    /**
     * The element class fixed here decides what each JSON array item is bound to.
     */
    public final CollectionType createType() { return fennevio.apps.ditalix.core.utils.JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, CLBackgroundData.class); }

    ClBackgroundListType()
    {
        super(0);
    }
}
