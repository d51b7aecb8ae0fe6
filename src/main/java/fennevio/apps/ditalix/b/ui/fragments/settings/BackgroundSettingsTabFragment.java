/*
 * A settings tab that lets the user tune the wallpaper background's colour with hue, saturation,
 * brightness and contrast sliders, and pick a new background from a browser activity.
 * onViewCreated wires the picker button and, when a theme is available, calls setTheme, which
 * seeds each slider from the theme's ColorData. It then binds listeners that write slider changes
 * back into that same theme object and ask the theme store to redraw it, and it loads a small
 * thumbnail of the background. onActivityResult receives the browser's choice, swaps it into the
 * theme, copies the current slider values onto it, reloads the thumbnail and redraws through the
 * main activity's renderer.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.Unit;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.ColorData;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.b.ui.MainActivity;
import fennevio.apps.ditalix.ui.base.LabeledSeekBarListener;
import fennevio.apps.ditalix.ui.base.ThemeProvider;
import fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds.BackBrowserActivity;
import fennevio.apps.ditalix.core.utils.ContentFiles;

import java.io.Closeable;
import java.io.InputStream;

import tiny.lib.android.extensions.BitmapOptionsKt;
import tiny.lib.android.extensions.SizeUnitsKt;
import tiny.lib.android.extensions.SparseBooleanArrayKt;
import tiny.lib.core.ActivityEvents;
import tiny.lib.misc.annotations.LayoutId;
import tiny.lib.misc.app.ExKtFragment;
import tiny.lib.misc.app.FragmentViewsKt;
import tiny.lib.views.widgets.ExHueSeekBar;
import tiny.lib.views.widgets.ExSeekBar;

/**
 * The layout is chosen through the LayoutId annotation rather than in code; the fragment also
 * implements ThemeProvider, so it both reads the current theme and accepts a new one through
 * setTheme.
 */
@LayoutId(value = "R.layout.settings_tab_background_fragment")
public final class BackgroundSettingsTabFragment extends ExKtFragment implements ThemeProvider {
    /**
     * Built in the static block; its getVersion simply forwards to the static getVersion below.
     */
    public static final BackgroundSettingsTabFragment.Companion Companion;
    private static final String TAG = "CommonSettingsTabFragment";
    /**
     * Used as the request code when the background browser is started and again to recognise its
     * result in onActivityResult, so both sides always read it through Companion.getVersion.
     */
    private static int version;
    /**
     * Property descriptors handed to the view delegates; each getter at the bottom of the class
     * passes the entry at a fixed index, so the order here and those indexes must stay in step.
     */
    private static final kotlin.reflect.KProperty[] properties;

    /**
     * Each view field is a lazy delegate from FragmentViewsKt, read only through its matching
     * getter, so the views are reached only after the layout exists.
     */
    private final ReadOnlyProperty backHueSeek = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backHueSeekText = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backSaturationSeek = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backSaturationSeekText = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backBrightnessSeek = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backBrightnessSeekText = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backContrastSeek = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backContrastSeekText = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backgroundPicker = FragmentViewsKt.findView$default(this, null, 1, null);
    private final ReadOnlyProperty backgroundThumbnail = FragmentViewsKt.findView$default(this, null, 1, null);

    static {
        // Assigned here before the Companion is created, so any read through the Companion already
        // sees the request code.
        version = 2;
        Companion = new BackgroundSettingsTabFragment.Companion(null);
        version = 2;
        // Index 0 to 9 match, in order, the getters from getBackHueSeek to getBackgroundThumbnail;
        // adding a view means appending a descriptor here and using the new index in its getter.
        properties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backHueSeek", "getBackHueSeek()Ltiny/lib/views/widgets/ExHueSeekBar;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backHueSeekText", "getBackHueSeekText()Landroid/widget/TextView;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backSaturationSeek", "getBackSaturationSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backSaturationSeekText", "getBackSaturationSeekText()Landroid/widget/TextView;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backBrightnessSeek", "getBackBrightnessSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backBrightnessSeekText", "getBackBrightnessSeekText()Landroid/widget/TextView;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backContrastSeek", "getBackContrastSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backContrastSeekText", "getBackContrastSeekText()Landroid/widget/TextView;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backgroundPicker", "getBackgroundPicker()Landroid/view/View;")),
                (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackgroundSettingsTabFragment.class), "backgroundThumbnail", "getBackgroundThumbnail()Landroid/widget/ImageView;"))};
    }

    /**
     * Read by the Companion; the value is the request code shared by startActivityForResult and
     * onActivityResult.
     */
    public static final int getVersion() {
        return version;
    }

    @Override
    public DitalixWallpaper2 getThemeStore() {
        // Both provider lookups use ThemeProvider's default implementations, so the theme and its
        // store come from wherever that interface finds them, not from state held in this
        // fragment.
        return ThemeProvider.DefaultImpls.getThemeStore(this);
    }

    public DitalixTheme getTheme() {
        return ThemeProvider.DefaultImpls.getTheme(this);
    }

    /**
     * Wiring happens after the view exists because the delegated view getters need the inflated
     * layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBackgroundPicker().setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the background browser for a result; the request code lets
                // onActivityResult tell its reply from other results.
                startActivityForResult(SparseBooleanArrayKt.intentWithAction$default(BackBrowserActivity.class, null, 1, null), Companion.getVersion());
            }
        });
        // When no theme is available the sliders keep their layout defaults and no listeners are
        // bound, so moving them changes nothing until setTheme runs.
        DitalixTheme theme = getTheme();
        if (theme != null) {
            setTheme((DitalixTheme) theme);
            Unit unit = (Unit) Unit.INSTANCE;
        }
    }

    /**
     * Binds every slider to the given theme: each listener captures theme and mutates its
     * ColorData in place, then redraws it through getThemeStore, so later slider moves affect this
     * object even if another theme is set afterwards. Checked exceptions from stream handling are
     * rethrown unchanged through sneakyThrow.
     */
    @Override
    public void setTheme(final DitalixTheme theme) {
        try {
            // set when a stream was already closed after a failure
            boolean closed = false;
            // A detached fragment has no views, so the delegated getters below would fail;
            // returning early skips all binding.
            if (!isAdded()) {
                return;
            }

            // The bar is seeded with an inverted angle: a stored hue of 0.25 gives 360 − 90 = 270,
            // while the listener stores the bar's getHue divided by 360.
            getBackHueSeek().setValue(360.0F - theme.background.backgroundData.color.hue * 360.0F);
            // Each listener class forwards the slider's boxed number to onValueChanged as a float
            // and then returns Unit.INSTANCE.
            class HueListener extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onValueChanged(((Number) o).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onValueChanged(float it) {
                    theme.background.backgroundData.color.hue = getBackHueSeek().getHue() / 360.0F;
                    DitalixWallpaper2 wallpaper = getThemeStore();
                    if (wallpaper != null) {
                        wallpaper.showTheme(theme);
                    }
                }

                HueListener() {
                    super(1);
                }
            }
            // This overload of bind gets no range or start value, so the hue bar keeps the value
            // set on the line above.
            LabeledSeekBarListener.Companion.bind((ExSeekBar) getBackHueSeek(), getBackHueSeekText(), false, LabeledSeekBarListener.Companion.intFormatter(), (Function1) new HueListener());
            class SaturationListener extends Lambda implements Function1 {

                @Override
                public Object invoke(Object o) {
                    onValueChanged(((Number) o).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onValueChanged(float it) {
                    // The bar runs from −100 to 100 and is shown as a percent, so a reading of 30
                    // stores 0.3 and −50 stores −0.5.
                    theme.background.backgroundData.color.saturation = it / 100.0F;
                    DitalixWallpaper2 wallpaper = getThemeStore();
                    if (wallpaper != null) {
                        wallpaper.showTheme(theme);
                    }
                }

                SaturationListener() {
                    super(1);
                }
            }
            // Arguments after the text view are minimum −100, maximum 100, a default of 0 and the
            // start value, here the stored saturation times 100, so 0.3 starts the bar at 30.
            LabeledSeekBarListener.Companion.bind(getBackSaturationSeek(), getBackSaturationSeekText(), -100.0F, 100.0F, 0.0F, theme.background.backgroundData.color.saturation * 100.0F, false, LabeledSeekBarListener.Companion.percentFormatter(), (Function1) new SaturationListener());
            class ValueListener extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onValueChanged(((Number) o).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onValueChanged(float it) {
                    // Same scaling as saturation: a bar reading of −20 stores −0.2.
                    theme.background.backgroundData.color.value = it / 100.0F;
                    DitalixWallpaper2 wallpaper = getThemeStore();
                    if (wallpaper != null) {
                        wallpaper.showTheme(theme);
                    }
                }

                ValueListener() {
                    super(1);
                }
            }

            LabeledSeekBarListener.Companion.bind(getBackBrightnessSeek(), getBackBrightnessSeekText(), -100.0F, 100.0F, 0.0F, theme.background.backgroundData.color.value * 100.0F, false, LabeledSeekBarListener.Companion.percentFormatter(), (Function1) new ValueListener());
            class ContrastListener extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onValueChanged(((Number) o).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onValueChanged(float it) {
                    theme.background.backgroundData.color.contrast = it;
                    DitalixWallpaper2 wallpaper = getThemeStore();
                    if (wallpaper != null) {
                        wallpaper.showTheme(theme);
                    }
                }

                ContrastListener() {
                    super(1);
                }
            }

            LabeledSeekBarListener.Companion.bind(getBackContrastSeek(), getBackContrastSeekText(), -100.0F, 100.0F, 0.0F, theme.background.backgroundData.color.contrast, false, LabeledSeekBarListener.Companion.percentFormatter(), (Function1) new ContrastListener());
            // Without a thumbnail path the image view is cleared instead, so an earlier
            // background's picture does not linger.
            if (theme.background.thumbnail != null) {
                // first pass reads only the bounds to pick a sample size
                ContentFiles contentFiles = ContentFiles.INSTANCE;
                String thumbnail = theme.background.thumbnail;
                // The path is resolved through ContentFiles and opened for reading; this stream
                // serves only the bounds pass.
                Closeable inputStream = (Closeable) contentFiles.resolveFileHandle(thumbnail).read();
                BitmapFactory.Options options;
                try {
                    try {
                        InputStream it = (InputStream) inputStream;
                        options = new BitmapFactory.Options();
                        // readBounds returns the options object that carries the image size on to
                        // setSampleSize.
                        options = BitmapOptionsKt.readBounds(options, it);
                    } catch (Exception e) {
                        // The inner catch closes the stream quietly and marks it closed, then
                        // rethrows; the outer catch, which also sees Errors and other Throwables,
                        // closes it only when the inner one has not, and the success path closes
                        // it just after the block.
                        closed = true;
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        throw e;
                    }
                } catch (Throwable e) {
                    if (!closed && inputStream != null) {
                        inputStream.close();
                    }
                    throw e;
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                // The sample size is picked from the bounds so the decoded bitmap targets the
                // pixel size getToPixels gives for 200 on each side, keeping the thumbnail small
                // in memory.
                options = BitmapOptionsKt.setSampleSize(options, SizeUnitsKt.getToPixels(200), SizeUnitsKt.getToPixels(200));
                ContentFiles decodeFiles = ContentFiles.INSTANCE;
                String decodeThumbnail = theme.background.thumbnail;
                // A second stream is opened because the bounds pass has already consumed the first
                // one, which is closed by now.
                Closeable decodeStream = (Closeable) decodeFiles.resolveFileHandle(decodeThumbnail).read();
                try {
                    try {
                        InputStream it = (InputStream) decodeStream;
                        ImageView view = getBackgroundThumbnail();
                        // Decoding uses the options that carry the chosen sample size, and the
                        // result goes straight into the thumbnail view.
                        view.setImageBitmap(BitmapOptionsKt.decodeStream(options, it));
                        Unit unit = (Unit) Unit.INSTANCE;
                    } catch (Exception e) {
                        closed = true;
                        if (decodeStream != null) {
                            try {
                                decodeStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        throw e;
                    }
                } catch (Throwable e) {
                    if (!closed && decodeStream != null) {
                        decodeStream.close();
                    }
                    throw e;
                }
                if (decodeStream != null) {
                    decodeStream.close();
                }
            } else {
                getBackgroundThumbnail().setImageDrawable(null);
            }
        } catch (Throwable e) {
            // Any failure, checked or not, leaves the method unchanged and unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Handles only the background browser's reply; other request codes fall through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // set when a stream was already closed after a failure
            boolean closed = false;
            // Matches the request code used in onViewCreated's click listener.
            if (requestCode == Companion.getVersion()) {
                // −1 is Activity.RESULT_OK; a cancelled browser leaves the theme as it is.
                if (resultCode == -1) {
                    DitalixBackground background = null;
                    // An id extra wins over a JSON extra: the id indexes the list from
                    // DataFactory.getBackgrounds and the entry is copied with the
                    // DitalixBackground constructor, so later colour edits land on the copy rather
                    // than the shared entry.
                    if (data != null ? data.hasExtra("background_id") : false) {
                        DitalixBackground source = DataFactory.INSTANCE.getBackgrounds()
                                .get(data != null ? data.getIntExtra("background_id", 0) : 0);
                        background = (DitalixBackground) new DitalixBackground(source);
                    } else if (data != null ? data.hasExtra("background") : false) {
                        String json = data != null ? data.getStringExtra("background") : null;
                        if (json != null) {
                            background = (DitalixBackground) DitalixBackground.fromJson((String) json);
                        }
                    }
                    else {
                        background = null;
                    }

                    if (background != null) {
                        DitalixTheme theme = getTheme();
                        if (theme != null) {
                            // The new background replaces the whole old one, including its
                            // ColorData, which is why the slider values are copied back onto it
                            // just below.
                            theme.background = background;
                        }
                        DitalixTheme currentTheme = getTheme();
                        if (currentTheme != null) {
                            DitalixBackground themeBackground = currentTheme.background;
                            if (themeBackground != null) {
                                BackgroundData backgroundData = themeBackground.backgroundData;
                                if (backgroundData != null) {
                                    ColorData color = backgroundData.color;
                                    if (color != null) {
                                        // keep the current slider values for the new background
                                        color.hue = getBackHueSeek().getHue() / 360.0F;
                                        color.saturation = getBackSaturationSeek().getValue() / 100.0F;
                                        color.value = getBackBrightnessSeek().getValue() / 100.0F;
                                        color.contrast = getBackContrastSeek().getValue();
                                        // The thumbnail loading repeats the two pass scheme from
                                        // setTheme, reading the new background's path: bounds
                                        // first, then a sampled decode from a fresh stream.
                                        if (background.thumbnail != null) {
                                        ContentFiles contentFiles = ContentFiles.INSTANCE;
                                        String thumbnail = background.thumbnail;
                                        Closeable inputStream = (Closeable) contentFiles.resolveFileHandle(thumbnail).read();
                                        BitmapFactory.Options options;
                                        try {
                                            try {
                                                InputStream it = (InputStream) inputStream;
                                                options = new BitmapFactory.Options();
                                                options = (BitmapFactory.Options) BitmapOptionsKt.readBounds(options, it);
                                            } catch (Exception e) {
                                                closed = true;
                                                if (inputStream != null) {
                                                    try {
                                                        inputStream.close();
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                throw e;
                                            }
                                        } catch (Throwable e) {
                                            if (!closed && inputStream != null) {
                                                inputStream.close();
                                            }
                                            throw e;
                                        }
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }

                                        options = BitmapOptionsKt.setSampleSize(options, SizeUnitsKt.getToPixels(200), SizeUnitsKt.getToPixels(200));
                                        ContentFiles decodeFiles = ContentFiles.INSTANCE;
                                        String decodeThumbnail = background.thumbnail;
                                        Closeable decodeStream = (Closeable) decodeFiles.resolveFileHandle(decodeThumbnail).read();

                                        try {
                                            try {
                                                InputStream it = (InputStream) decodeStream;
                                                ImageView view = getBackgroundThumbnail();
                                                view.setImageBitmap(BitmapOptionsKt.decodeStream(options, it));
                                                Unit unit = (Unit) Unit.INSTANCE;
                                            } catch (Exception e) {
                                                closed = true;
                                                if (decodeStream != null) {
                                                    try {
                                                        decodeStream.close();
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                throw e;
                                            }
                                        } catch (Throwable e) {
                                            if (!closed && decodeStream != null) {
                                                decodeStream.close();
                                            }
                                            throw e;
                                        }
                                        if (decodeStream != null) {
                                            decodeStream.close();
                                        }
                                        } else {
                                            // A chosen background without a thumbnail clears the
                                            // image view.
                                            getBackgroundThumbnail().setImageDrawable(null);
                                        }

                                        // Unlike the slider listeners, which use getThemeStore,
                                        // the redraw here goes through the hosting MainActivity's
                                        // renderer; under any other host activity, or with no
                                        // renderer, the theme is updated but not redrawn.
                                        FragmentActivity activity = getActivity();
                                        MainActivity mainActivity = (MainActivity) (!(activity instanceof MainActivity)
                                                ? null : activity);
                                        DitalixWallpaper2 wallpaper;
                                        if (mainActivity != null && (wallpaper = mainActivity.getRenderer()) != null) {
                                            wallpaper.showTheme(getTheme());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reported for every reply carrying this request code, whatever the result code
                // and whether or not a background was applied.
                ActivityEvents.getInstance().onActivityReturn((Activity) getActivity(), null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each getter reads its delegate with the descriptor at the index matching its position in
     * properties and casts to the view type that descriptor names.
     */
    public final ExHueSeekBar getBackHueSeek() {
        return (ExHueSeekBar) this.backHueSeek.getValue(this, properties[0]);
    }

    public final TextView getBackHueSeekText() {
        return (TextView) this.backHueSeekText.getValue(this, properties[1]);
    }

    public final ExSeekBar getBackSaturationSeek() {
        return (ExSeekBar) this.backSaturationSeek.getValue(this, properties[2]);
    }

    public final TextView getBackSaturationSeekText() {
        return (TextView) this.backSaturationSeekText.getValue(this, properties[3]);
    }

    public final ExSeekBar getBackBrightnessSeek() {
        return (ExSeekBar) this.backBrightnessSeek.getValue(this, properties[4]);
    }

    public final TextView getBackBrightnessSeekText() {
        return (TextView) this.backBrightnessSeekText.getValue(this, properties[5]);
    }

    public final ExSeekBar getBackContrastSeek() {
        return (ExSeekBar) this.backContrastSeek.getValue(this, properties[6]);
    }

    public final TextView getBackContrastSeekText() {
        return (TextView) this.backContrastSeekText.getValue(this, properties[7]);
    }

    public final View getBackgroundPicker() {
        return (View) this.backgroundPicker.getValue(this, properties[8]);
    }

    public final ImageView getBackgroundThumbnail() {
        return (ImageView) this.backgroundThumbnail.getValue(this, properties[9]);
    }

    // rethrows checked exceptions from Kotlin code without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the declared
        // RuntimeException return lets callers write throw sneakyThrow(e) and satisfy the
        // compiler.
        throw (T) thrown;
    }

    /**
     * Holds no state of its own; the nullable-marker constructor is the one the static block uses.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the static field through the outer class's getter, so it always returns the value
         * set in the static block.
         */
        public final int getVersion() {
            return BackgroundSettingsTabFragment.getVersion();
        }
    }
}
