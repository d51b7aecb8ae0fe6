package fennevio.apps.ditalix.b.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import b.c_2;
import b.e.a.a_2;
import b.e.a.b_2;
import b.e.b.j;
import b.e.b.n;
import b.e.b.q;
import b.e.b.s;
import b.f.d_2;
import b.h.g;
import b.m;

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

@FragmentLayout(layout = "R.layout.shape_tune_fragment")
public final class ShapeTuneFragment extends ExKtDialogFragment {

    public final ExThreadsExtension.Handler.Dispatcher<Object> getInitPreview2() {
        b.b_2 lazy = initPreviewLazy;
        return (ExThreadsExtension.Handler.Dispatcher) lazy.a();
    }

    public final SeekBarWrapper getShapeBrightnessWrapper2() {
        return (SeekBarWrapper) shapeBrightnessWrapperRef.a(this, propertyReferences[22]);
    }

    public final SeekBarWrapper getShapeContrastWrapper2() {
        return (SeekBarWrapper) shapeContrastWrapperRef.a(this, propertyReferences[23]);
    }

    public final SeekBarWrapper getShapeHueWrapper2() {
        return (SeekBarWrapper) shapeHueWrapperRef.a(this, propertyReferences[24]);
    }

    public final SeekBarWrapper getShapeSaturationWrapper2() {
        return (SeekBarWrapper) shapeSaturationWrapperRef.a(this, propertyReferences[25]);
    }

    public final SeekBarWrapper getShapeGammaWrapper2() {
        return (SeekBarWrapper) shapeGammaWrapperRef.a(this, propertyReferences[26]);
    }

    public final SeekBarWrapper getShapePaddingWrapper2() {
        return (SeekBarWrapper) shapePaddingWrapperRef.a(this, propertyReferences[27]);
    }

    public final SeekBarWrapper getShapeRotationWrapper2() {
        return (SeekBarWrapper) shapeRotationWrapperRef.a(this, propertyReferences[28]);
    }

    static {
        TAG = "ShapeTuneFragment";
        MIN_GAMMA = 0.01F;
        DEFAULT_GAMMA = 2.2F;
        MAX_GAMMA = 20.0F;
        Companion = new Companion();
    }

    private WorkPixmap sourceImage;
    private Pixmap pixmap;
    private Bitmap bitmap;
    private b_2<? super DitalixShape, m> onThisShapeSelected = (b_2) ShapeTuneFragment$d.INSTANCE;
    private b_2<? super DitalixShape, m> onAllShapesSelected = (b_2) ShapeTuneFragment$e.INSTANCE;
    private DitalixShape shape;

    private final b.f.c_2 shapeBrightnessView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeBrightnessTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeContrastView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeContrastTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeGammaView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeGammaTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeHueView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeHueTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeSaturationView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeSaturationTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapePaddingView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapePaddingTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeRotationView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 shapeRotationTextView = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 thisShapeButton = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 allShapesButton = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 invertCheck = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 invertPane = ViewBinders.bindView(this, null, 1, null);
    private final b.f.c_2 previewImage = ViewBinders.bindView(this, null, 1, null);
    private final b.b_2 handlerLazy = c_2.a(b.e_2.NONE, (a_2) ShapeTuneFragment$b.INSTANCE);
    private final b.b_2 refreshLazy;
    private final b.b_2 initPreviewLazy;
    private final d_2 shapeBrightnessWrapperRef;
    private final d_2 shapeContrastWrapperRef;
    private final d_2 shapeHueWrapperRef;
    private final d_2 shapeSaturationWrapperRef;
    private final d_2 shapeGammaWrapperRef;
    private final d_2 shapePaddingWrapperRef;
    private final d_2 shapeRotationWrapperRef;
    private static final g[] propertyReferences;
    private static String TAG;
    private static float MIN_GAMMA;
    private static float DEFAULT_GAMMA;
    private static float MAX_GAMMA;
    public static final Companion Companion;

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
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

    public final void setOnThisShapeSelected(b_2<? super DitalixShape, m> listener) {
        j.b(listener, "<set-?>");
        this.onThisShapeSelected = listener;
    }

    public final b_2<DitalixShape, m> getOnThisShapeSelected() {
        return (b_2<DitalixShape, m>) this.onThisShapeSelected;
    }

    public final void setOnAllShapesSelected(b_2<? super DitalixShape, m> listener) {
        j.b(listener, "<set-?>");
        this.onAllShapesSelected = listener;
    }

    public final b_2<DitalixShape, m> getOnAllShapesSelected() {
        return (b_2<DitalixShape, m>) this.onAllShapesSelected;
    }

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

    public final void updatePreview() {
        Logger.log("Tune", "Setting gamma to: " + this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA()));
        Pixmap target = this.pixmap;
        if(target != null) {
            target.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        target = this.pixmap;
        if(target != null) {
            target.fill();
        }

        int padding = (int) this.getShapePadding2().getValue();
        Pixmap destination;
        if(padding >= 0) {
            destination = this.pixmap;
            if(destination != null) {
                Pixmap source = (Pixmap) this.sourceImage;
                WorkPixmap image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                int srcWidth = image.getWidth();
                image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                int srcHeight = image.getHeight();
                image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                int dstWidth = image.getWidth() - padding * 2;
                image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                destination.drawPixmap(source, 0, 0, srcWidth, srcHeight, padding, padding, dstWidth, image.getHeight() - padding * 2);
            }
        } else {
            destination = this.pixmap;
            if(destination != null) {
                Pixmap source = (Pixmap) this.sourceImage;
                WorkPixmap image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                int srcWidth = image.getWidth() + padding * 2;
                image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                int srcHeight = image.getHeight() + padding * 2;
                image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                int dstWidth = image.getWidth();
                image = this.sourceImage;
                if(image == null) {
                    j.a();
                }

                destination.drawPixmap(source, -padding, -padding, srcWidth, srcHeight, 0, 0, dstWidth, image.getHeight());
            }
        }

        ExPixmapUtils.toBitmap(this.pixmap, this.bitmap);
        ExPixmapUtils.adjustColors(this.bitmap, this.getShapeBrightness2().getValue(), this.getShapeContrast2().getValue(), this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA()), this.getInvertCheck2().isChecked());
        ExPixmapUtils.adjustHsv(this.bitmap, 1.0D, 1.0D, 1.0D, this.getShapeHue2().getHue() / 360.0D, this.getShapeSaturation2().getValue() / 100.0D, 0.0D);
        ExThreads.Companion.getInstance();
        if(j.a(Thread.currentThread(), AppContext.getMainThread())) {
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DitalixShape currentShape = this.shape;
        if(currentShape != null) {
            this.setShapeBrightnessWrapper(SeekBarWrapper.Companion.create(this.getShapeBrightness2(), this.getShapeBrightnessText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.shapeColor.brightness, false,
                    SeekBarWrapper.Companion.signedValueFormatter(), new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            this.setShapeContrastWrapper(SeekBarWrapper.Companion.create(this.getShapeContrast2(), this.getShapeContrastText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.shapeColor.contrast, false,
                    SeekBarWrapper.Companion.signedValueFormatter(), new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            this.getShapeHue2().setValue(360.0F - currentShape.shapeData.shapeColor.hue * 360.0F);
            this.setShapeHueWrapper(SeekBarWrapper.Companion.createDefault((ExSeekBar) this.getShapeHue2(), this.getShapeHueText2(),
                    false, SeekBarWrapper.Companion.valueFormatter(), new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            this.setShapeSaturationWrapper(SeekBarWrapper.Companion.create(this.getShapeSaturation2(), this.getShapeSaturationText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.shapeColor.saturation * 100.0F, false,
                    SeekBarWrapper.Companion.signedValueFormatter(), new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            this.setShapeGammaWrapper(SeekBarWrapper.Companion.create(this.getShapeGamma2(), this.getShapeGammaText2(),
                    -100.0F, 100.0F, 0.0F,
                    gammaToSlider(currentShape.shapeData.shapeColor.gamma, Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA()),
                    false, SeekBarWrapper.Companion.signedValueFormatter(), new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            this.setShapePaddingWrapper(SeekBarWrapper.Companion.create(this.getShapePadding2(), this.getShapePaddingText2(),
                    -100.0F, 100.0F, 0.0F, currentShape.shapeData.padding, false,
                    SeekBarWrapper.Companion.valueFormatter(), new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            // Rotation is edited in steps of 5 degrees.
            this.setShapeRotationWrapper(SeekBarWrapper.Companion.create(this.getShapeRotation2(), this.getShapeRotationText2(),
                    0.0F, 36.0F, 1.0F, currentShape.shapeData.rotation / 5.0F, false,
                    (b_2) ShapeTuneFragment$n.INSTANCE, new b_2() {
                @Override
                public Object invoke(Object value) {
                    this.onChanged(((Number) value).floatValue());
                    return m.a;
                }

                public final void onChanged(float it) {
                    getRefresh2().dispatch(null);
                }
            }));

            this.getInvertCheck2().setChecked(currentShape.shapeData.shapeColor.inverse);
            this.getInvertCheck2().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    getRefresh2().dispatch(null);
                }
            });

            this.getInitPreview2().dispatch(null);
        }

        this.getInvertPane2().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                getInvertCheck2().setChecked(!getInvertCheck2().isChecked());
            }
        });
        this.getThisShapeButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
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

        result = (gamma - defaultGamma) / (maxGamma - defaultGamma) * 100;
        return result;
    }

    // Inverse of gammaToSlider; a centred slider yields 0.
    public final float sliderToGamma(float slider, float minGamma, float defaultGamma, float maxGamma) {
        float result;
        if(!MathUtils.isEqual(slider, 0.0F)) {
            if(slider < 0) {
                result = (defaultGamma - minGamma) / 100 * (100 + slider) + minGamma;
            } else {
                result = (maxGamma - defaultGamma) / 100 * slider + defaultGamma;
            }
        } else {
            result = 0.0F;
        }

        return result;
    }

    public final void applyTo(DitalixShape shape) {
        j.b(shape, "shape");
        shape.shapeData.shapeColor.brightness = this.getShapeBrightness2().getValue();
        shape.shapeData.shapeColor.contrast = this.getShapeContrast2().getValue();
        shape.shapeData.shapeColor.gamma = this.sliderToGamma(this.getShapeGamma2().getValue(), Companion.getMIN_GAMMA(), Companion.getDEFAULT_GAMMA(), Companion.getMAX_GAMMA());
        shape.shapeData.shapeColor.hue = this.getShapeHue2().getHue() / 360.0F;
        shape.shapeData.shapeColor.saturation = this.getShapeSaturation2().getValue() / 100.0F;
        shape.shapeData.shapeColor.inverse = this.getInvertCheck2().isChecked();
        shape.shapeData.rotation = (int) this.getShapeRotation2().getValue() * 5;
        shape.shapeData.padding = (int) this.getShapePadding2().getValue();
    }

    public final void applyToAll(List<? extends DitalixShape> shapes) {
        j.b(shapes, "shapes");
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

            if(this.getInvertCheck2().isChecked() != shape.shapeData.shapeColor.inverse) {
                shape.shapeData.shapeColor.inverse = this.getInvertCheck2().isChecked();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            this.getPreviewImage2().setImageDrawable(null);
        } catch (Exception ignored) {
        }

        WorkPixmap source = this.sourceImage;
        if(source != null) {
            source.dispose();
        }

        Pixmap target = this.pixmap;
        if(target != null) {
            target.dispose();
        }

        Bitmap preview = this.bitmap;
        if(preview != null) {
            preview.recycle();
        }

        super.onDestroy();
    }

    public final ExSeekBar getShapeBrightness2() {
        return (ExSeekBar)this.shapeBrightnessView.a(this, propertyReferences[0]);
    }

    public final void setShapeBrightnessWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapeBrightnessWrapperRef.a(this, propertyReferences[22], wrapper);
    }

    public final TextView getShapeBrightnessText2() {
        return (TextView)this.shapeBrightnessTextView.a(this, propertyReferences[1]);
    }

    public final void setShapeContrastWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapeContrastWrapperRef.a(this, propertyReferences[23], wrapper);
    }

    public final ExSeekBar getShapeContrast2() {
        return (ExSeekBar)this.shapeContrastView.a(this, propertyReferences[2]);
    }

    public final void setShapeHueWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapeHueWrapperRef.a(this, propertyReferences[24], wrapper);
    }

    public final TextView getShapeContrastText2() {
        return (TextView)this.shapeContrastTextView.a(this, propertyReferences[3]);
    }

    public final void setShapeSaturationWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapeSaturationWrapperRef.a(this, propertyReferences[25], wrapper);
    }

    public final ExSeekBar getShapeGamma2() {
        return (ExSeekBar)this.shapeGammaView.a(this, propertyReferences[4]);
    }

    public final void setShapeGammaWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapeGammaWrapperRef.a(this, propertyReferences[26], wrapper);
    }

    public final TextView getShapeGammaText2() {
        return (TextView)this.shapeGammaTextView.a(this, propertyReferences[5]);
    }

    public final void setShapePaddingWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapePaddingWrapperRef.a(this, propertyReferences[27], wrapper);
    }

    public final ExHueSeekBar getShapeHue2() {
        return (ExHueSeekBar)this.shapeHueView.a(this, propertyReferences[6]);
    }

    public final void setShapeRotationWrapper(SeekBarWrapper wrapper) {
        j.b(wrapper, "<set-?>");
        this.shapeRotationWrapperRef.a(this, propertyReferences[28], wrapper);
    }

    public final TextView getShapeHueText2() {
        return (TextView)this.shapeHueTextView.a(this, propertyReferences[7]);
    }

    public final ExSeekBar getShapeSaturation2() {
        return (ExSeekBar)this.shapeSaturationView.a(this, propertyReferences[8]);
    }

    public final TextView getShapeSaturationText2() {
        return (TextView)this.shapeSaturationTextView.a(this, propertyReferences[9]);
    }

    public final ExSeekBar getShapePadding2() {
        return (ExSeekBar)this.shapePaddingView.a(this, propertyReferences[10]);
    }

    public final TextView getShapePaddingText2() {
        return (TextView)this.shapePaddingTextView.a(this, propertyReferences[11]);
    }

    public final ExSeekBar getShapeRotation2() {
        return (ExSeekBar)this.shapeRotationView.a(this, propertyReferences[12]);
    }

    public final TextView getShapeRotationText2() {
        return (TextView)this.shapeRotationTextView.a(this, propertyReferences[13]);
    }

    public final Button getThisShapeButton2() {
        return (Button)this.thisShapeButton.a(this, propertyReferences[14]);
    }

    public final Button getAllShapesButton2() {
        return (Button)this.allShapesButton.a(this, propertyReferences[15]);
    }

    public final CheckBox getInvertCheck2() {
        return (CheckBox)this.invertCheck.a(this, propertyReferences[16]);
    }

    public final View getInvertPane2() {
        return (View)this.invertPane.a(this, propertyReferences[17]);
    }

    public final ImageView getPreviewImage2() {
        return (ImageView)this.previewImage.a(this, propertyReferences[18]);
    }

    public final ExThreadsExtension.Handler getHandler2() {
        b.b_2 lazy = handlerLazy;
        return (ExThreadsExtension.Handler) lazy.a();
    }

    public final ExThreadsExtension.Handler.Dispatcher<Object> getRefresh2() {
        b.b_2 lazy = refreshLazy;
        return (ExThreadsExtension.Handler.Dispatcher) lazy.a();
    }

    public ShapeTuneFragment() {
        this.refreshLazy = c_2.a(b.e_2.NONE, new a_2() {
            @Override
            public Object invoke() {
                return getHandler2().dispatcher(0, new b_2() {
                    @Override
                    public Object invoke(Object arg) {
                        updatePreview();
                        return m.a;
                    }
                });
            }
        });
        this.initPreviewLazy = c_2.a(b.e_2.NONE, new a_2() {
            @Override
            public Object invoke() {
                return getHandler2().dispatcher(1, new b_2() {
                    @Override
                    public Object invoke(Object arg) {
                        DitalixShape currentShape = getShape();
                        if(currentShape == null) {
                            j.a();
                        }
                        setSourceImage(PixmapLoader.load(currentShape.shapeFile));
                        WorkPixmap source = getSourceImage();
                        if(source == null) {
                            j.a();
                        }
                        setPixmap(new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888));
                        setBitmap(Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888));
                        ExPixmapUtils.toBitmap((Pixmap) getSourceImage(), getBitmap());
                        ExThreads.Companion.getInstance();
                        if(j.a(Thread.currentThread(), AppContext.getMainThread())) {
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
                        return m.a;
                    }
                });
            }
        });
        this.shapeBrightnessWrapperRef = b.f.a_2.a.a();
        this.shapeContrastWrapperRef = b.f.a_2.a.a();
        this.shapeHueWrapperRef = b.f.a_2.a.a();
        this.shapeSaturationWrapperRef = b.f.a_2.a.a();
        this.shapeGammaWrapperRef = b.f.a_2.a.a();
        this.shapePaddingWrapperRef = b.f.a_2.a.a();
        this.shapeRotationWrapperRef = b.f.a_2.a.a();
    }

    static {
        propertyReferences = new g[]{(g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeBrightness", "getShapeBrightness()Ltiny/lib/views/widgets/ExSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeBrightnessText", "getShapeBrightnessText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeContrast", "getShapeContrast()Ltiny/lib/views/widgets/ExSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeContrastText", "getShapeContrastText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeGamma", "getShapeGamma()Ltiny/lib/views/widgets/ExSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeGammaText", "getShapeGammaText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeHue", "getShapeHue()Ltiny/lib/views/widgets/ExHueSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeHueText", "getShapeHueText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeSaturation", "getShapeSaturation()Ltiny/lib/views/widgets/ExSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeSaturationText", "getShapeSaturationText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapePadding", "getShapePadding()Ltiny/lib/views/widgets/ExSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapePaddingText", "getShapePaddingText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeRotation", "getShapeRotation()Ltiny/lib/views/widgets/ExSeekBar;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "shapeRotationText", "getShapeRotationText()Landroid/widget/TextView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "thisShapeButton", "getThisShapeButton()Landroid/widget/Button;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "allShapesButton", "getAllShapesButton()Landroid/widget/Button;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "invertCheck", "getInvertCheck()Landroid/widget/CheckBox;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "invertPane", "getInvertPane()Landroid/view/View;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "previewImage", "getPreviewImage()Landroid/widget/ImageView;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "handler", "getHandler()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "refresh", "getRefresh()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler$Dispatcher;")), (g)s.a(new q(s.a(ShapeTuneFragment.class), "initPreview", "getInitPreview()Ltiny/lib/kt/ext/ex/ExThreadsExtension$Handler$Dispatcher;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapeBrightnessWrapper", "getShapeBrightnessWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapeContrastWrapper", "getShapeContrastWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapeHueWrapper", "getShapeHueWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapeSaturationWrapper", "getShapeSaturationWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapeGammaWrapper", "getShapeGammaWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapePaddingWrapper", "getShapePaddingWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;")), (g)s.a(new n(s.a(ShapeTuneFragment.class), "shapeRotationWrapper", "getShapeRotationWrapper()Lfahrbot/apps/ditalix/b/ui/base/SeekBarWrapper;"))};
    }
}
