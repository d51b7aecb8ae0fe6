/*
 * Shows each shape as a grid thumbnail. Picasso loads the shape's file, runs it through
 * ShapeTransform and puts the result in the item's thumbnail view. The transform first draws the
 * source onto a new ARGB bitmap of the same size, inset or cropped by the shape's padding, and
 * then changes its colors. All transforms draw with the one Paint kept in the companion object.
 * Its key() lists every setting, so Picasso can tell apart thumbnails of one file that were built
 * with different settings.
 */
package fennevio.apps.ditalix.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.badlogic.gdx.graphics.ExPixmapUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import fennevio.apps.ditalix.b.data.model.DitalixShape
import fennevio.apps.ditalix.core.utils.ContentFiles
import fennevio.apps.ditalix.free.R

class ShapeGridAdapter(val ctx: Context, picasso: Picasso)
    : PlaceholderArrayAdapter<DitalixShape>(ctx, R.layout.theme_shape_grid_item, picasso) {

    // Applies the shape's padding and color settings to the loaded bitmap.
    private class ShapeTransform(val shape: DitalixShape) : Transformation {

        /**
         * Joins every setting that transform(source) reads, with '|' between them, so two shapes with
         * equal settings give equal strings.
         */
        override fun key(): String =
                "${shape.shapeData.shapeColor.brightness}|" +
                        "${shape.shapeData.shapeColor.contrast}|" +
                        "${shape.shapeData.shapeColor.gamma}|" +
                        "${shape.shapeData.shapeColor.saturation}|" +
                        "${shape.shapeData.shapeColor.hue}|" +
                        "${shape.shapeData.shapeColor.value}|" +
                        "${shape.shapeData.shapeColor.inverse}|" +
                        "${shape.shapeData.padding}"

        /**
         * Returns a new bitmap in place of the source and recycles the source, as Picasso requires
         * when a transformation returns a different bitmap. A null source is passed back as is.
         */
        override fun transform(source: Bitmap?): Bitmap? {
            if (source == null)
                return source

            val color = shape.shapeData.shapeColor
            val padding = shape.shapeData.padding

            val paint = ShapeGridAdapter.paint

            // The output keeps the source's size whatever the padding, so the padding only moves
            // pixels around inside it.
            val pixmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(pixmap)

            // Zero or positive padding shrinks the picture into the middle. For a 100x100 source
            // with padding 10, the whole source is scaled into 10..90 on both axes, and the border
            // stays transparent.
            if (padding >= 0) {
                canvas.drawBitmap(source,
                        Rect(0, 0, source.width, source.height),
                        RectF(
                                padding.toFloat(),
                                padding.toFloat(),
                                source.width.toFloat() - padding,
                                source.height.toFloat() - padding
                        ),
                        paint)
            } else {
                // negative padding crops the source
                canvas.drawBitmap(source,
                        Rect(
                                -padding,
                                -padding,
                                source.width + padding,
                                source.height + padding
                        ),
                        RectF(
                                0f,
                                0f,
                                source.width.toFloat(),
                                source.height.toFloat()
                        ),
                        paint)
            }

            // The source is recycled only after drawing, because drawBitmap still reads it.
            source.recycle()

            // The color adjustments run on the padded output, before the hue and saturation
            // change.
            ExPixmapUtils.adjustColors(
                    pixmap,
                    color.brightness,
                    color.contrast,
                    color.gamma,
                    color.inverse
            )

            ExPixmapUtils.adjustHsv(
                    pixmap,
                    1.0,
                    1.0,
                    1.0,
                    color.hue.toDouble(),
                    color.saturation.toDouble(),
                    0.0
            )

            return pixmap

        }
    }

    companion object {
        /**
         * A single anti-aliased Paint is shared by every ShapeTransform instead of making one per
         * thumbnail.
         */
        private val sharedPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        val paint: Paint
            get() = sharedPaint
    }

    /**
     * A recycled row view is reused when one is given, and otherwise the item layout is inflated.
     * If getItem returns null, the view is returned without a new load.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val v = view ?: LayoutInflater.from(ctx).inflate(itemLayout, parent, false)

        // Inside run the item is the receiver, so shapeFile is read from it and `this` is passed
        // to ShapeTransform.
        getItem(position)?.run {
            // mutate() lets the placeholder change state without changing other users of the same
            // drawable.
            picasso
                    .load(ContentFiles.INSTANCE.resolveUri(shapeFile))
                    .noFade()
                    .transform(ShapeTransform(this))
                    .placeholder(placeHolder.mutate())
                    .into(v.findViewById<ImageView>(R.id.thumbnail))
        }

        return v
    }
}
