/*
 * Supplies, as a no-argument Kotlin function, the Jackson collection type for an ArrayList of
 * AlphaCodersCategory, built from JsonMapper's type factory; JsonMapper.ListTypes wraps the
 * singleton instance in a lazy holder.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.b.data.model.AlphaCodersCategory;

import java.util.ArrayList;

final class AcCategoriesListType extends Lambda implements Function0 {
    public static final AcCategoriesListType instance = new AcCategoriesListType();

    @Override
    public final Object invoke() { return createType(); }

    public final CollectionType createType() { return fennevio.apps.ditalix.core.utils.JsonMapper.instance.getTypeFactory().constructCollectionType(ArrayList.class, AlphaCodersCategory.class); }

    AcCategoriesListType()
    {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
    }
}
