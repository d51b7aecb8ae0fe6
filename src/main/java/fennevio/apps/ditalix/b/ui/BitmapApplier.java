/*
 * Runs on the UI thread with a decoded background bitmap and installs it in the preview's crop
 * view, then clears the loading state. Untiled images go into the view as a croppable bitmap with
 * the grid and outer background drawn. Tiled images become a repeating view background with the
 * image cleared and both overlays off.
 */
package fennevio.apps.ditalix.b.ui;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.b.data.TileMode;

import tiny.lib.misc.AppContext;

final class BitmapApplier extends Lambda implements kotlin.jvm.functions.Function1
{

    /**
     * Bitmap produced off the UI thread by loadBitmap and handed to the view in applyBitmap.
     */
    final Bitmap bitmap;

    @Override
    public Object invoke(Object obj)
    {
        applyBitmap((ImagePreviewActivity) obj);
        return Unit.INSTANCE;
    }

    public final void applyBitmap(ImagePreviewActivity receiver)
    {
        if (Intrinsics.areEqual(receiver.getImage2().backgroundData.tileMode, TileMode.None))
        {
            receiver.getItemsView2().setImageBitmap(bitmap);
            receiver.getItemsView2().setDrawGrid(true);
            receiver.getItemsView2().setDrawOuterBackground(true);
        }
        else
        {
            // Tiled backgrounds are drawn as a repeating view background instead of a croppable image
            BitmapDrawable drawable = new BitmapDrawable(AppContext.context.getResources(), bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            receiver.getItemsView2().setBackground(drawable);
            receiver.getItemsView2().setImageBitmap(null);
            receiver.getItemsView2().setDrawGrid(false);
            receiver.getItemsView2().setDrawOuterBackground(false);
        }
        // Runs after either branch, so the loading view is hidden whichever tile mode applies.
        receiver.setLoading(false);
    }

    BitmapApplier(Bitmap bitmap)
    {
        super(1);
        this.bitmap = bitmap;
    }
}
