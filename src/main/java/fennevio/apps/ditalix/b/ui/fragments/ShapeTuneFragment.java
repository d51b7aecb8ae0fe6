/*
 * Dialog fragment that edits one shape's brightness, contrast, hue, saturation, gamma, inversion,
 * padding and rotation with sliders, and shows a live preview. After setShape, onViewCreated seeds
 * each control from the shape's data, points every change at the refresh dispatcher and dispatches
 * initPreview, which loads the shape file, allocates a working Pixmap and Bitmap and then requests
 * a refresh. updatePreview redraws the source with the current padding, applies colour and HSV
 * adjustments into the Bitmap and invalidates the ImageView on the main thread. The two buttons
 * pass the shape to their listeners and dismiss, and callers copy the edited values back with
 * applyTo or applyToAll. updatePreview and onDestroy lock the same fragment, so the buffers are
 * not freed while a redraw is drawing.
 */
package fennevio.apps.ditalix.b.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import com.badlogic.gdx.graphics.ExPixmapUtils;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.texture.loader.PixmapLoader;
import fennevio.apps.ditalix.texture.loader.WorkPixmap;
import fennevio.apps.ditalix.ui.base.SeekBarWrapper;

import java.util.List;

import tiny.lib.kt.ext.ex.ExThreads;
import tiny.lib.kt.ext.ex.ExThreadsExtension;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotation.FragmentLayout;
import tiny.lib.misc.app.ExKtDialogFragment;
import tiny.lib.misc.app.ViewBinders;
import tiny.lib.views.widgets.ExHueSeekBar;
import tiny.lib.views.widgets.ExSeekBar;

/**
 * The annotated layout provides every view read through the bound properties below. setShape must
 * be called before the view is created; otherwise no slider wrapper is set, no preview loads, and
 * both buttons do nothing.
 */
@FragmentLayout(layout = "R.layout.shape_tune_fragment")
public final class ShapeTuneFragment extends ExKtDialogFragment {

    /**
     * Built on first call from the shared handler. LazyThreadSafetyMode.NONE means creation is not
     * synchronized; the first call comes from onViewCreated on the UI thread.
     */
    public final ExThreadsExtension.Handler.Dispatcher<Object> getInitPreview2() {
        kotlin.Lazy lazy = initPreviewLazy;
        return (ExThreadsExtension.Handler.Dispatcher) lazy.getValue();
    }

    /**
     * The wrapper getters read Delegates.notNull properties through descriptors 22 to 28. Each one
     * throws IllegalStateException if it is read before onViewCreated assigned it, and that
     * assignment happens only when a shape was set.
     */
    public final SeekBarWrapper getShapeBrightnessWrapper2() {
        return (SeekBarWrapper) shapeBrightnessWrapperRef.getValue(this, propertyReferences[22]);
    }

    public final SeekBarWrapper getShapeContrastWrapper2() {
        return (SeekBarWrapper) shapeContrastWrapperRef.getValue(this, propertyReferences[23]);
    }

    public final SeekBarWrapper getShapeHueWrapper2() {
        return (SeekBarWrapper) shapeHueWrapperRef.getValue(this, propertyReferences[24]);
    }

    public final SeekBarWrapper getShapeSaturationWrapper2() {
        return (SeekBarWrapper) shapeSaturationWrapperRef.getValue(this, propertyReferences[25]);
    }

    public final SeekBarWrapper getShapeGammaWrapper2() {
        return (SeekBarWrapper) shapeGammaWrapperRef.getValue(this, propertyReferences[26]);
    }

    public final SeekBarWrapper getShapePaddingWrapper2() {
        return (SeekBarWrapper) shapePaddingWrapperRef.getValue(this, propertyReferences[27]);
    }

    public final SeekBarWrapper getShapeRotationWrapper2() {
        return (SeekBarWrapper) shapeRotationWrapperRef.getValue(this, propertyReferences[28]);
    }

    static {
        // Gamma is kept between 0.01 and 20, with 2.2 at the centre of the gamma slider.
        // gammaToSlider and sliderToGamma receive these values through the Companion getters each
        // time they are called.
        TAG = "ShapeTuneFragment";
        MIN_GAMMA = 0.01F;
        DEFAULT_GAMMA = 2.2F;
        MAX_GAMMA = 20.0F;
        Companion = new Companion();
    }

    /**
     * Decoded shape image owned by this fragment. initPreview sets it, updatePreview redraws from
     * it, and onDestroy disposes it and nulls the field under the fragment lock.
     */
    private WorkPixmap sourceImage;
    /**
     * Working canvas the same size as the source. updatePreview clears it and redraws the source
     * into it on every refresh, and onDestroy disposes it.
     */
    private Pixmap pixmap;
    /**
     * Android copy of the canvas that the preview ImageView displays. Colour and HSV adjustments
     * are written into it in place, and onDestroy recycles it after detaching it from the view.
     */
    private Bitmap bitmap;
    /**
     * Receives the current shape when the this-shape button is pressed, just before dismiss. The
     * default only null-checks, so a caller must install its own listener to act on the choice.
     */
    private Function1<? super DitalixShape, Unit> onThisShapeSelected = (Function1) ShapeTuneFragment$d.INSTANCE;
    /**
     * Receives the current shape when the all-shapes button is pressed, just before dismiss. The
     * default only null-checks, so a caller must install its own listener, typically one that uses
     * applyToAll.
     */
    private Function1<? super DitalixShape, Unit> onAllShapesSelected = (Function1) ShapeTuneFragment$e.INSTANCE;
    /**
     * Shape being tuned. It is read once in onViewCreated to seed the controls, and again each
     * time a button is pressed; both buttons do nothing while it is null.
     */
    private DitalixShape shape;

    /**
     * View delegates. Each getter further down reads one of them through the propertyReferences
     * entry at its own index, 0 to 18, so the order of that array must match these getters.
     */
    private final kotlin.properties.ReadOnlyProperty shapeBrightnessView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeBrightnessTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeContrastView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeContrastTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeGammaView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeGammaTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeHueView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeHueTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeSaturationView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeSaturationTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapePaddingView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapePaddingTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeRotationView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty shapeRotationTextView = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty thisShapeButton = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty allShapesButton = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty invertCheck = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty invertPane = ViewBinders.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty previewImage = ViewBinders.bindView(this, null, 1, null);
    /**
     * Handler created on first use by ShapeTuneFragment$b, without locking. The refresh and
     * initPreview dispatchers are both built from this one handler, so they share its executor.
     */
    private final kotlin.Lazy handlerLazy = LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, (Function0) ShapeTuneFragment$b.INSTANCE);
    /**
     * Dispatcher that runs updatePreview. Every slider, the invert checkbox and the end of
     * initPreview dispatch it, so all redraws go through this single path.
     */
    private final kotlin.Lazy refreshLazy;
    /**
     * Dispatcher that loads the shape image and allocates the preview buffers. onViewCreated
     * dispatches it only when a shape is set.
     */
    private final kotlin.Lazy initPreviewLazy;
    /**
     * Slider wrappers held in Delegates.notNull properties. onViewCreated assigns them and
     * applyToAll reads them; a read before the first write throws.
     */
    private final ReadWriteProperty shapeBrightnessWrapperRef;
    private final ReadWriteProperty shapeContrastWrapperRef;
    private final ReadWriteProperty shapeHueWrapperRef;
    private final ReadWriteProperty shapeSaturationWrapperRef;
    private final ReadWriteProperty shapeGammaWrapperRef;
    private final ReadWriteProperty shapePaddingWrapperRef;
    private final ReadWriteProperty shapeRotationWrapperRef;
    /**
     * Property descriptors passed to the view and wrapper delegates. The getters and setters index
     * into this array by position, so reordering it would pair a delegate with the wrong property.
     */
    private static final KProperty[] propertyReferences;
    private static String TAG;
    private static float MIN_GAMMA;
    private static float DEFAULT_GAMMA;
    private static float MAX_GAMMA;
    public static final Companion Companion;

    /**
     * Static access to the log tag and the gamma limits set in the static block.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return TAG;
        }

        public final float getMIN_GAMMA() {
            return MIN_GAMMA;
        }

        public final float getDEFAULT_GAMMA() {
            return DEFAULT_GAMMA;
        }

        public final float getMAX_GAMMA() {
            return MAX_GAMMA;
        }
    }

    public final void setSourceImage(WorkPixmap sourceImage) {
        this.sourceImage = sourceImage;
    }

    public final WorkPixmap getSourceImage() {
        return this.sourceImage;
    }

    public final void setPixmap(Pixmap pixmap) {
        this.pixmap = pixmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setOnThisShapeSelected(Function1<? super DitalixShape, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.onThisShapeSelected = listener;
    }

    public final Function1<DitalixShape, Unit> getOnThisShapeSelected() {
        return (Function1<DitalixShape, Unit>) this.onThisShapeSelected;
    }

    public final void setOnAllShapesSelected(Function1<? super DitalixShape, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.onAllShapesSelected = listener;
    }

    public final Function1<DitalixShape, Unit> getOnAllShapesSelected() {
        return (Function1<DitalixShape, Unit>) this.onAllShapesSelected;
    }

    /**
     * Must be called before the view is created for the sliders to be seeded. A later change does
     * not reseed them, but the buttons always pass whichever shape is current.
     */
    public final void setShape(DitalixShape shape) {
        this.shape = shape;
    }

    public final DitalixShape getShape() {
        return this.shape;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Redraws the preview from the source with the current control values. It runs from the
     * refresh dispatcher and is synchronized with onDestroy's cleanup, so the buffers cannot be
     * disposed mid-draw.
     */
    public final synchronized void updatePreview() {
        // There is nothing to draw until initPreview has set all three buffers, or once onDestroy
        // has cleared them; in either case the call returns without work.
        if(this.pixmap == null || this.bitmap == null || this.sourceImage == null) {
            return;
        }
        // Logs the gamma the adjustment will use, converted from the slider position with
        // sliderToGamma; a centred slider logs 0.
        Logger.log("Tune", "Setting gamma to: " + this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA()));
        Pixmap target = this.pixmap;
        // Clearing to fully transparent comes first because a positive padding leaves a margin
        // around the shrunk image. Without the clear, that margin would keep pixels from the
        // previous frame.
        if(target != null) {
            target.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        target = this.pixmap;
        if(target != null) {
            target.fill();
        }

        // Padding is the slider value truncated to an int pixel count. A positive value shrinks
        // the whole source inward, and a negative value crops into the source and stretches the
        // crop over the canvas.
        int padding = (int) this.getShapePadding2().getValue();
        Pixmap destination;
        // With a 100x100 source and padding 10, the whole source is drawn scaled into the 80x80
        // area starting at (10,10), leaving a transparent 10-pixel border. Padding 0 copies the
        // source one to one.
        if(padding >= 0) {
            destination = this.pixmap;
            if(destination != null) {
                // WorkPixmap is a Pixmap, so the source can be drawn directly; its size is read
                // again before each use.
                Pixmap source = this.sourceImage;
                WorkPixmap image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                int srcWidth = image.getWidth();
                image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                int srcHeight = image.getHeight();
                image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                int dstWidth = image.getWidth() - padding * 2;
                image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                destination.drawPixmap(source, 0, 0, srcWidth, srcHeight, padding, padding, dstWidth, image.getHeight() - padding * 2);
            }
        } else {
            // Negative padding reads a smaller region from the source: with padding -10 on a
            // 100x100 source, srcWidth and srcHeight become 80.
            destination = this.pixmap;
            if(destination != null) {
                Pixmap source = this.sourceImage;
                WorkPixmap image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                int srcWidth = image.getWidth() + padding * 2;
                image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                int srcHeight = image.getHeight() + padding * 2;
                image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                int dstWidth = image.getWidth();
                image = this.sourceImage;
                if(image == null) {
                    Intrinsics.throwNpe();
                }

                // The 80x80 region starting at (10,10) is stretched over the full 100x100 canvas,
                // so the preview zooms in by the padding amount on each side.
                destination.drawPixmap(source, -padding, -padding, srcWidth, srcHeight, 0, 0, dstWidth, image.getHeight());
            }
        }

        // The drawn canvas is copied into the Bitmap first. Brightness, contrast, gamma and
        // inversion are then applied in place, followed by the HSV shift, so the order of these
        // three calls matters.
        ExPixmapUtils.toBitmap(this.pixmap, this.bitmap);
        ExPixmapUtils.adjustColors(this.bitmap, this.getShapeBrightness2().getValue(), this.getShapeContrast2().getValue(), this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA()), this.getInvertCheck2().isChecked());
        // The hue slider's degrees become a 0..1 fraction and saturation's -100..100 becomes
        // -1..1. These are the same scalings applyTo stores, so the preview matches the saved
        // values.
        ExPixmapUtils.adjustHsv(this.bitmap, 1.0D, 1.0D, 1.0D, this.getShapeHue2().getHue() / 360.0D, this.getShapeSaturation2().getValue() / 100.0D, 0.0D);
        ExThreads.Companion.getInstance();
        // The ImageView already holds this Bitmap, so invalidating it is enough to show the new
        // pixels. View calls must run on the main thread, so the call is posted there when this
        // runs on another thread.
        if(Intrinsics.areEqual(Thread.currentThread(), AppContext.getMainThread())) {
            getPreviewImage2().invalidate();
        } else {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    getPreviewImage2().invalidate();
                }
            });
        }
    }

    /**
     * Seeds every control from the shape's stored values, connects each change to the refresh
     * dispatcher and starts the preview load. The invert-pane and button listeners are attached
     * whether or not a shape is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DitalixShape currentShape = this.shape;
        // Without a shape no wrapper is created and no preview loads. applyToAll would then throw
        // on the unset wrappers, and updatePreview would keep returning early.
        if(currentShape != null) {
            // Brightness and contrast use the stored values directly on a slider ranging from -100
            // to 100, with the shared signed formatter for the label.
            this.setShapeBrightnessWrapper(SeekBarWrapper.Companion.create(this.getShapeBrightness2(), this.getShapeBrightnessText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.shapeColor.brightness, false,
                    SeekBarWrapper.Companion.signedValueFormatter(), new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onChanged(float it) {
                    // A change only dispatches a refresh. updatePreview reads every slider itself,
                    // so the new value is not passed along, and several changes all lead to the
                    // same redraw.
                    getRefresh2().dispatch(null);
                }
            }));

            this.setShapeContrastWrapper(SeekBarWrapper.Companion.create(this.getShapeContrast2(), this.getShapeContrastText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.shapeColor.contrast, false,
                    SeekBarWrapper.Companion.signedValueFormatter(), new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // The stored hue is a 0..1 fraction; the slider is set to 360 minus that value in
            // degrees, so a stored hue of 0.25 is set as 270. applyTo reads it back as getHue()
            // divided by 360.
            this.getShapeHue2().setValue(360.0F - currentShape.shapeData.shapeColor.hue * 360.0F);
            this.setShapeHueWrapper(SeekBarWrapper.Companion.createDefault((ExSeekBar) this.getShapeHue2(), this.getShapeHueText2(),
                    false, SeekBarWrapper.Companion.valueFormatter(), new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // The stored saturation is a fraction scaled by 100 for the slider, so 0.3 appears as
            // 30; applyTo and updatePreview divide by 100 again.
            this.setShapeSaturationWrapper(SeekBarWrapper.Companion.create(this.getShapeSaturation2(), this.getShapeSaturationText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.shapeColor.saturation * 100.0F, false,
                    SeekBarWrapper.Companion.signedValueFormatter(), new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // The stored gamma is placed with gammaToSlider: a default of 2.2 or a gamma of 0
            // centres the slider, and 20 puts it at 100.
            this.setShapeGammaWrapper(SeekBarWrapper.Companion.create(this.getShapeGamma2(), this.getShapeGammaText2(),
                    -100.0F, 100.0F, 0.0F,
                    gammaToSlider(currentShape.shapeData.shapeColor.gamma, Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA()),
                    false, SeekBarWrapper.Companion.signedValueFormatter(), new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // The stored padding in pixels becomes the slider value unchanged, on the same -100 to
            // 100 range as the colour sliders.
            this.setShapePaddingWrapper(SeekBarWrapper.Companion.create(this.getShapePadding2(), this.getShapePaddingText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.padding, false,
                    SeekBarWrapper.Companion.valueFormatter(), new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // Rotation is edited in steps of 5 degrees.
            this.setShapeRotationWrapper(SeekBarWrapper.Companion.create(this.getShapeRotation2(), this.getShapeRotationText2(),
                    0.0F, 36.0F, 1.0F, currentShape.shapeData.rotation / 5.0F, false,
                    (Function1) ShapeTuneFragment$n.INSTANCE, new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return Unit.INSTANCE;
                }

                // Rotation changes also refresh. The slider holds the stored rotation divided by
                // 5, so 90 degrees sits at step 18, which the formatter shows as 90 and applyTo
                // writes back as 18 times 5.
                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // The checkbox is set before its listener is attached, so seeding it from the shape
            // does not trigger a refresh before the preview buffers exist.
            this.getInvertCheck2().setChecked(currentShape.shapeData.shapeColor.inverse);
            this.getInvertCheck2().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    getRefresh2().dispatch(null);
                }
            });

            // Starts loading the image through the shared handler; when the load finishes it
            // dispatches the first refresh.
            this.getInitPreview2().dispatch(null);
        }

        // Tapping the surrounding pane toggles the checkbox, and the checkbox's own listener then
        // requests the refresh.
        this.getInvertPane2().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                getInvertCheck2().setChecked(!getInvertCheck2().isChecked());
            }
        });
        this.getThisShapeButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Does nothing while no shape is set; otherwise the listener receives the shape
                // and then the dialog is dismissed.
                DitalixShape selected = getShape();
                if(selected != null) {
                    getOnThisShapeSelected().invoke(selected);
                    dismiss();
                }
            }
        });
        this.getAllShapesButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Same as the this-shape button, but it calls onAllShapesSelected; that listener
                // can call applyToAll before the fragment is destroyed.
                DitalixShape selected = getShape();
                if(selected != null) {
                    getOnAllShapesSelected().invoke(selected);
                    dismiss();
                }
            }
        });
    }

    // Maps a gamma value onto the -100..100 slider scale, where 0 stands for the default gamma.
    public final float gammaToSlider(float gamma, float minGamma, float defaultGamma, float maxGamma) {
        float result;
        label21: {
            // The default gamma and a gamma of 0 both map to the centre. Below the default, the
            // range from the minimum up to the default maps linearly to -100..0; for example,
            // gamma 1.0 gives (0.99 / 2.19) * 100 - 100 ≈ -54.8.
            if(!MathUtils.isEqual(gamma, defaultGamma)) {
                if(!MathUtils.isEqual(gamma, 0.0F)) {
                    if(gamma < defaultGamma) {
                        result = (gamma - minGamma) / (defaultGamma - minGamma) * 100 - 100;
                        return result;
                    }
                    break label21;
                }
            }

            result = 0.0F;
            return result;
        }

        // Above the default, the range from the default up to the maximum maps to 0..100: gamma
        // 11.1 gives 8.9 / 17.8 * 100 = 50, and 20 gives 100.
        result = (gamma - defaultGamma) / (maxGamma - defaultGamma) * 100;
        return result;
    }

    // Inverse of gammaToSlider; a centred slider yields 0.
    public final float sliderToGamma(float slider, float minGamma, float defaultGamma, float maxGamma) {
        float result;
        // A centred slider returns 0 rather than the default gamma. gammaToSlider also sends 0 to
        // the centre, so a stored 0 comes back as 0.
        if(!MathUtils.isEqual(slider, 0.0F)) {
            if(slider < 0) {
                // The lower half is mapped back linearly: -54.8 gives 2.19 / 100 * 45.2 + 0.01 ≈
                // 1.0, and -100 gives the minimum, 0.01.
                result = (defaultGamma - minGamma) / 100 * (100 + slider) + minGamma;
            } else {
                // The upper half is mapped back linearly: 50 gives 17.8 / 100 * 50 + 2.2 = 11.1,
                // and 100 gives the maximum, 20.
                result = (maxGamma - defaultGamma) / 100 * slider + defaultGamma;
            }
        } else {
            result = 0.0F;
        }

        return result;
    }

    /**
     * Writes every control's value into the given shape, reversing the scaling used when seeding:
     * hue is divided by 360, saturation by 100, gamma goes through sliderToGamma, and the rotation
     * step is multiplied by 5.
     */
    public final void applyTo(DitalixShape shape) {
        Intrinsics.checkParameterIsNotNull(shape, "shape");
        shape.shapeData.shapeColor.brightness = this.getShapeBrightness2().getValue();
        shape.shapeData.shapeColor.contrast = this.getShapeContrast2().getValue();
        shape.shapeData.shapeColor.gamma = this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA());
        shape.shapeData.shapeColor.hue = this.getShapeHue2().getHue() / 360.0F;
        shape.shapeData.shapeColor.saturation = this.getShapeSaturation2().getValue() / 100.0F;
        shape.shapeData.shapeColor.inverse = this.getInvertCheck2().isChecked();
        // The slider value is truncated before multiplying, so step 18.6 stores 90 degrees;
        // rotation is always saved as a multiple of 5.
        shape.shapeData.rotation = (int) this.getShapeRotation2().getValue() * 5;
        shape.shapeData.padding = (int) this.getShapePadding2().getValue();
    }

    /**
     * For each shape, copies a slider's value only where that slider's wrapper reports
     * getBlockCallback() as true; other properties keep each shape's own value. All seven wrappers
     * must already be set, or the first read throws.
     */
    public final void applyToAll(List<? extends DitalixShape> shapes) {
        Intrinsics.checkParameterIsNotNull(shapes, "shapes");
        for(DitalixShape shape : shapes) {
            if(this.getShapeBrightnessWrapper2().getBlockCallback()) {
                shape.shapeData.shapeColor.brightness = this.getShapeBrightness2().getValue();
            }

            if(this.getShapeContrastWrapper2().getBlockCallback()) {
                shape.shapeData.shapeColor.contrast = this.getShapeContrast2().getValue();
            }

            if(this.getShapeHueWrapper2().getBlockCallback()) {
                shape.shapeData.shapeColor.hue = this.getShapeHue2().getHue() / 360.0F;
            }

            if(this.getShapeSaturationWrapper2().getBlockCallback()) {
                shape.shapeData.shapeColor.saturation = this.getShapeSaturation2().getValue() / 100.0F;
            }

            if(this.getShapeGammaWrapper2().getBlockCallback()) {
                shape.shapeData.shapeColor.gamma = this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA());
            }

            if(this.getShapePaddingWrapper2().getBlockCallback()) {
                shape.shapeData.padding = (int) this.getShapePadding2().getValue();
            }

            if(this.getShapeRotationWrapper2().getBlockCallback()) {
                shape.shapeData.rotation = (int) this.getShapeRotation2().getValue() * 5;
            }

            // The inversion is written only when it differs. This always leaves it equal to the
            // checkbox, so it is applied to every shape regardless of any wrapper flag.
            if(this.getInvertCheck2().isChecked() != shape.shapeData.shapeColor.inverse) {
                shape.shapeData.shapeColor.inverse = this.getInvertCheck2().isChecked();
            }
        }
    }

    /**
     * Detaches the Bitmap from the ImageView first, so the view does not draw it after it is
     * recycled. Any exception from that step is ignored so the buffer cleanup still runs.
     */
    @Override
    public void onDestroy() {
        try {
            this.getPreviewImage2().setImageDrawable(null);
        } catch (Exception ignored) {
        }

        // Locking the fragment waits for a running updatePreview to finish before the buffers are
        // freed. Nulling the fields makes later refreshes return early instead of touching
        // disposed objects.
        synchronized (this) {
            WorkPixmap source = this.sourceImage;
            if(source != null) {
                source.dispose();
            }
            this.sourceImage = null;

            Pixmap target = this.pixmap;
            if(target != null) {
                target.dispose();
            }
            this.pixmap = null;

            Bitmap preview = this.bitmap;
            if(preview != null) {
                preview.recycle();
            }
            this.bitmap = null;
        }

        super.onDestroy();
    }

    /**
     * The view getters resolve through their bound delegates, passing the descriptor at their own
     * fixed index in propertyReferences.
     */
    public final ExSeekBar getShapeBrightness2() {
        return (ExSeekBar)this.shapeBrightnessView.getValue(this, propertyReferences[0]);
    }

    /**
     * The wrapper setters reject null and store into the notNull delegates at indices 22 to 28,
     * which applyToAll later reads through the matching getters.
     */
    public final void setShapeBrightnessWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapeBrightnessWrapperRef.setValue(this, propertyReferences[22], wrapper);
    }

    public final TextView getShapeBrightnessText2() {
        return (TextView)this.shapeBrightnessTextView.getValue(this, propertyReferences[1]);
    }

    public final void setShapeContrastWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapeContrastWrapperRef.setValue(this, propertyReferences[23], wrapper);
    }

    public final ExSeekBar getShapeContrast2() {
        return (ExSeekBar)this.shapeContrastView.getValue(this, propertyReferences[2]);
    }

    public final void setShapeHueWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapeHueWrapperRef.setValue(this, propertyReferences[24], wrapper);
    }

    public final TextView getShapeContrastText2() {
        return (TextView)this.shapeContrastTextView.getValue(this, propertyReferences[3]);
    }

    public final void setShapeSaturationWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapeSaturationWrapperRef.setValue(this, propertyReferences[25], wrapper);
    }

    public final ExSeekBar getShapeGamma2() {
        return (ExSeekBar)this.shapeGammaView.getValue(this, propertyReferences[4]);
    }

    public final void setShapeGammaWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapeGammaWrapperRef.setValue(this, propertyReferences[26], wrapper);
    }

    public final TextView getShapeGammaText2() {
        return (TextView)this.shapeGammaTextView.getValue(this, propertyReferences[5]);
    }

    public final void setShapePaddingWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapePaddingWrapperRef.setValue(this, propertyReferences[27], wrapper);
    }

    public final ExHueSeekBar getShapeHue2() {
        return (ExHueSeekBar)this.shapeHueView.getValue(this, propertyReferences[6]);
    }

    public final void setShapeRotationWrapper(SeekBarWrapper wrapper) {
        Intrinsics.checkParameterIsNotNull(wrapper, "<set-?>");
        this.shapeRotationWrapperRef.setValue(this, propertyReferences[28], wrapper);
    }

    public final TextView getShapeHueText2() {
        return (TextView)this.shapeHueTextView.getValue(this, propertyReferences[7]);
    }

    public final ExSeekBar getShapeSaturation2() {
        return (ExSeekBar)this.shapeSaturationView.getValue(this, propertyReferences[8]);
    }

    public final TextView getShapeSaturationText2() {
        return (TextView)this.shapeSaturationTextView.getValue(this, propertyReferences[9]);
    }

    public final ExSeekBar getShapePadding2() {
        return (ExSeekBar)this.shapePaddingView.getValue(this, propertyReferences[10]);
    }

    public final TextView getShapePaddingText2() {
        return (TextView)this.shapePaddingTextView.getValue(this, propertyReferences[11]);
    }

    public final ExSeekBar getShapeRotation2() {
        return (ExSeekBar)this.shapeRotationView.getValue(this, propertyReferences[12]);
    }

    public final TextView getShapeRotationText2() {
        return (TextView)this.shapeRotationTextView.getValue(this, propertyReferences[13]);
    }

    public final Button getThisShapeButton2() {
        return (Button)this.thisShapeButton.getValue(this, propertyReferences[14]);
    }

    public final Button getAllShapesButton2() {
        return (Button)this.allShapesButton.getValue(this, propertyReferences[15]);
    }

    public final CheckBox getInvertCheck2() {
        return (CheckBox)this.invertCheck.getValue(this, propertyReferences[16]);
    }

    public final View getInvertPane2() {
        return (View)this.invertPane.getValue(this, propertyReferences[17]);
    }

    public final ImageView getPreviewImage2() {
        return (ImageView)this.previewImage.getValue(this, propertyReferences[18]);
    }

    /**
     * Created on first access by ShapeTuneFragment$b and shared by both dispatchers.
     */
    public final ExThreadsExtension.Handler getHandler2() {
        kotlin.Lazy lazy = handlerLazy;
        return (ExThreadsExtension.Handler) lazy.getValue();
    }

    /**
     * Built on first access from the shared handler. It is first reached from a control listener
     * or from initPreview's main-thread step, both on the UI thread.
     */
    public final ExThreadsExtension.Handler.Dispatcher<Object> getRefresh2() {
        kotlin.Lazy lazy = refreshLazy;
        return (ExThreadsExtension.Handler.Dispatcher) lazy.getValue();
    }

    /**
     * The lazies capture the fragment, so the handler and the dispatchers are created only on
     * first use, after construction. The wrapper delegates start unset until onViewCreated fills
     * them.
     */
    public ShapeTuneFragment() {
        this.refreshLazy = LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new Function0() {
            @Override
            public Object invoke() {
                // The refresh job ignores its argument and redraws with whatever the sliders hold
                // when it runs.
                return getHandler2().dispatcher(0, new Function1() {
                    @Override
                    public Object invoke(Object arg) {
                        updatePreview();
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        this.initPreviewLazy = LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new Function0() {
            @Override
            public Object invoke() {
                return getHandler2().dispatcher(1, new Function1() {
                    @Override
                    public Object invoke(Object arg) {
                        // Throws NullPointerException if no shape is set; onViewCreated dispatches
                        // this job only when a shape exists.
                        DitalixShape currentShape = getShape();
                        if(currentShape == null) {
                            Intrinsics.throwNpe();
                        }
                        // Loads the shape's file, then sizes the working Pixmap and the Bitmap to
                        // match it, so updatePreview's draw coordinates line up with both buffers.
                        setSourceImage(PixmapLoader.load(currentShape.shapeFile));
                        WorkPixmap source = getSourceImage();
                        if(source == null) {
                            Intrinsics.throwNpe();
                        }
                        setPixmap(new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888));
                        setBitmap(Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888));
                        // Shows the unadjusted source immediately, before the first refresh
                        // applies the current slider values.
                        ExPixmapUtils.toBitmap((Pixmap) getSourceImage(), getBitmap());
                        ExThreads.Companion.getInstance();
                        // Binding the Bitmap and dispatching the first refresh must happen on the
                        // main thread, so they are posted there when this job runs on another
                        // thread.
                        if(Intrinsics.areEqual(Thread.currentThread(), AppContext.getMainThread())) {
                            getPreviewImage2().setImageBitmap(getBitmap());
                            getRefresh2().dispatch(null);
                        } else {
                            AppContext.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    getPreviewImage2().setImageBitmap(getBitmap());
                                    getRefresh2().dispatch(null);
                                }
                            });
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        // Delegates.notNull throws IllegalStateException on a read before the first write, so each
        // wrapper must be assigned in onViewCreated before applyToAll reads it.
        this.shapeBrightnessWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
        this.shapeContrastWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
        this.shapeHueWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
        this.shapeSaturationWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
        this.shapeGammaWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
        this.shapePaddingWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
        this.shapeRotationWrapperRef = kotlin.properties.Delegates.INSTANCE.notNull();
    }

    static {
        // Descriptors 0 to 18 serve the view getters and 22 to 28 serve the wrapper accessors. The
        // order here fixes those indices.
        propertyReferences = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeBrightness", "getShapeBrightness()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeBrightnessText", "getShapeBrightnessText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeContrast", "getShapeContrast()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeContrastText", "getShapeContrastText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeGamma", "getShapeGamma()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeGammaText", "getShapeGammaText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeHue", "getShapeHue()Ltiny/lib/views/widgets/ExHueSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeHueText", "getShapeHueText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeSaturation", "getShapeSaturation()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeSaturationText", "getShapeSaturationText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapePadding", "getShapePadding()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapePaddingText", "getShapePaddingText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeRotation", "getShapeRotation()Ltiny/lib/views/widgets/ExSeekBar;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeRotationText", "getShapeRotationText()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "thisShapeButton", "getThisShapeButton()Landroid/widget/Button;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "allShapesButton", "getAllShapesButton()Landroid/widget/Button;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "invertCheck", "getInvertCheck()Landroid/widget/CheckBox;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "invertPane", "getInvertPane()Landroid/view/View;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "previewImage", "getPreviewImage()Landroid/widget/ImageView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "handler", "getHandler()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "refresh", "getRefresh()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler$Dispatcher;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "initPreview", "getInitPreview()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler$Dispatcher;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeBrightnessWrapper", "getShapeBrightnessWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeContrastWrapper", "getShapeContrastWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeHueWrapper", "getShapeHueWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeSaturationWrapper", "getShapeSaturationWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeGammaWrapper", "getShapeGammaWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapePaddingWrapper", "getShapePaddingWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeTuneFragment.class), "shapeRotationWrapper", "getShapeRotationWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;"))};
    }
}
