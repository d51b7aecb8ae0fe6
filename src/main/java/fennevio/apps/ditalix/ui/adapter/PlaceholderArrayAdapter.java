/*
 * An ArrayAdapter base that keeps a context, an item layout id and a Picasso instance for
 * subclasses, and hands out a placeholder drawable built on first request. The placeholder is a
 * schedule icon, looked up by name through ResourceIds and wrapped in CenteredDrawableWrapper, so
 * it draws at its own size in the middle of whatever bounds it is given. The ArrayAdapter itself
 * is given resource id 0, and the layout id is only stored and exposed through getItemLayout.
 */
package fennevio.apps.ditalix.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;

import fennevio.apps.ditalix.ui.drawable.CenteredDrawableWrapper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import tiny.lib.core.android.res.ResourceIds;

public class PlaceholderArrayAdapter<T> extends ArrayAdapter<T> {
    // Reflection data of the lazily created place holder property
    private static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(PlaceholderArrayAdapter.class), "placeHolder",
            "getPlaceHolder()Lfahrbot/apps/ditalix/b/ui/graphics/NoScaleDrawable;"))};
    private final Context context;
    private final int itemLayout;
    private final Picasso picasso;

    public PlaceholderArrayAdapter(Context context, int layout, Picasso picasso) {
        super(context, 0);
        this.context = context;
        this.itemLayout = layout;
        this.picasso = picasso;
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getItemLayout() {
        return this.itemLayout;
    }

    public final Picasso getPicasso() {
        return this.picasso;
    }

    /**
     * Reads through placeHolderLazy, so the drawable is built on the first call and the same
     * instance is returned on later calls.
     */
    public final CenteredDrawableWrapper getPlaceHolder() {
        Lazy lazy = this.placeHolderLazy;
        KProperty property = delegatedProperties[0];
        return (CenteredDrawableWrapper) lazy.getValue();
    }

    /**
     * NONE mode does no synchronization, so the first getPlaceHolder call must not race with
     * another thread. Each adapter gets its own lazy and therefore its own placeholder.
     */
    private final Lazy placeHolderLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new PlaceHolderFactory());

    /**
     * This is an inner, non-static class so that createPlaceHolder can read the enclosing
     * adapter's context.
     */
    private final class PlaceHolderFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.createPlaceHolder();
        }

        public final CenteredDrawableWrapper createPlaceHolder() {
            // The id comes from a runtime name lookup rather than a compiled R constant, and
            // getDrawable is called without a theme.
            Drawable drawable = context.getResources()
                    .getDrawable(ResourceIds.INSTANCE.getId("R.drawable.ic_action_action_schedule"));
            return new CenteredDrawableWrapper(drawable);
        }

        PlaceHolderFactory() {
            super(0);
        }
    }
}
