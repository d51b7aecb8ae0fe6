/*
 * Ties an ExSeekBar to an optional label and a change callback. On every value change the label
 * shows the decorator's text. With liveUpdate set, the callback runs on each user change;
 * otherwise it runs once when tracking stops, and only if the value moved away from the last
 * reported one. lastValue holds the last value reported or set programmatically, and changed
 * records whether a drag ever differed from it. The nested factory sets the bar's range, step and
 * starting value, attaches a listener and hands out shared formatters.
 */
package fennevio.apps.ditalix.ui.base;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.views.widgets.ExSeekBar;

public final class LabeledSeekBarListener implements ExSeekBar.OnChangeListener {
    /**
     * Null until the first report or programmatic change. Because isNear treats null as not near,
     * the first stop-tracking without live updates always reports.
     */
    private Float lastValue;
    /**
     * Set to true in onValueChanged and never cleared in this class.
     */
    private boolean changed;
    private final boolean liveUpdate;
    private final TextView label;
    private final ExSeekBar seekBar;
    private final Function1<Float, CharSequence> decorator;
    private final Function1<Float, Unit> onChange;
    /**
     * Built through the public marker constructor with a null marker, because the no-argument
     * constructor is private.
     */
    public static final LabeledSeekBarListener.LabeledSeekBarFactory FACTORY = new LabeledSeekBarListener.LabeledSeekBarFactory((DefaultConstructorMarker) null);
    /** The binder under the name the background tab calls it by (a Kotlin companion's form). */
    public static final LabeledSeekBarListener.LabeledSeekBarFactory Companion = FACTORY;
    private static final Function1<Float, CharSequence> intFormatter = (Function1) IntFormatter.INSTANCE;
    private static final Function1<Float, CharSequence> percentFormatter = (Function1) PercentFormatter.INSTANCE;
    private static final Function1<Float, CharSequence> floatFormatter = (Function1) FloatFormatter.INSTANCE;

    public static final Function1 getIntFormatter() {
        return intFormatter;
    }

    public static final Function1 getPercentFormatter() {
        return percentFormatter;
    }

    public final boolean isChanged() {
        return this.changed;
    }

    @Override
    public void onStartTracking(ExSeekBar bar) {
    }

    @Override
    public void onStopTracking(ExSeekBar bar) {
        // Without live updates, the callback runs here only if the final value differs from
        // lastValue by more than 1e-6. For example, lastValue 20 and a release at 35 reports 35,
        // while a release back at 20 reports nothing. With live updates, onValueChanged has
        // already reported, so nothing happens here.
        float value = this.seekBar.getValue();
        if (!this.liveUpdate && !LabeledSeekBarListener.LabeledSeekBarFactory.isNearDefaults(LabeledSeekBarListener.FACTORY, this.lastValue, value, 0.0F, 4, null)) {
            this.onChange.invoke(Float.valueOf(this.seekBar.getValue()));
            this.lastValue = Float.valueOf(value);
        }
    }

    @Override
    public void onValueChanged(ExSeekBar seekBar, float value, boolean fromUser) {
        TextView label = this.label;
        if (label != null) {
            label.setText((CharSequence) this.decorator.invoke(Float.valueOf(value)));
        }

        // There are three cases. A live user change is reported and recorded. A programmatic
        // change is recorded without being reported, so code-driven moves never fire onChange. A
        // non-live user drag only updates the label and leaves lastValue for onStopTracking to
        // compare.
        if (this.liveUpdate && fromUser) {
            this.onChange.invoke(Float.valueOf(value));
            this.lastValue = Float.valueOf(value);
        } else if (!fromUser) {
            this.lastValue = Float.valueOf(value);
        }

        // After a live or programmatic update lastValue already equals value, so changed can only
        // become true during a non-live drag. This check uses exact equality, not isNear.
        if (!Intrinsics.areEqual(this.lastValue, Float.valueOf(value))) {
            this.changed = true;
        }

    }

    public LabeledSeekBarListener(ExSeekBar seekBar, TextView label, boolean liveUpdate,
                                  Function1<? super Float, ? extends CharSequence> decorator,
                                  Function1<? super Float, Unit> onChange) {
        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
        Intrinsics.checkParameterIsNotNull(decorator, "decorator");
        Intrinsics.checkParameterIsNotNull(onChange, "change");
        this.seekBar = seekBar;
        this.label = label;
        this.liveUpdate = liveUpdate;
        this.decorator = (Function1<Float, CharSequence>) decorator;
        this.onChange = (Function1<Float, Unit>) onChange;
        // The listener registers itself, so constructing one is enough to start receiving changes.
        this.seekBar.setOnChangeListener((ExSeekBar.OnChangeListener) this);
    }

    public static final class LabeledSeekBarFactory {

        public final Function1<Float, CharSequence> getIntFormatter() {
            return LabeledSeekBarListener.getIntFormatter();
        }

        public final Function1<Float, CharSequence> getPercentFormatter() {
            return LabeledSeekBarListener.getPercentFormatter();
        }

        // Mask bit 4 selects the default epsilon
        public static boolean isNearDefaults(LabeledSeekBarListener.LabeledSeekBarFactory factory, Float first, float second, float epsilon, int mask,
                                             Object marker) {

            // onStopTracking passes epsilon 0 with mask 4, so it compares within 1e-6. The marker
            // argument is ignored.
            if ((mask & 4) != 0) {
                epsilon = 1.0E-6F;
            }

            return factory.isNear(first, second, epsilon);
        }

        public final boolean isNear(Float first, float second, float epsilon) {
            // A null first value is never near, so a first comparison always counts as a change.
            // For example, 10 and 10.5 with epsilon 1 are near, but with 1e-6 they are not.
            return first != null && Math.abs(first.floatValue() - second) <= epsilon;
        }

        public final LabeledSeekBarListener create(ExSeekBar seekBar, TextView label, float min, float max, float step, float value, boolean liveUpdate,
                                                   Function1<? super Float, ? extends CharSequence> decorator,
                                                   Function1<? super Float, Unit> change) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            Intrinsics.checkParameterIsNotNull(decorator, "decorator");
            Intrinsics.checkParameterIsNotNull(change, "change");
            // The listener exists before min, max, step and value are set. The label is then
            // written straight from the given value, so its text matches value without relying on
            // a change event.
            LabeledSeekBarListener listener = new LabeledSeekBarListener(seekBar, label, liveUpdate, decorator, change);
            seekBar.setMin(min);
            seekBar.setMax(max);
            seekBar.setStep(step);
            seekBar.setValue(value);
            seekBar.setOnChangeListener((ExSeekBar.OnChangeListener) listener);
            if (label != null) {
                label.setText((CharSequence) decorator.invoke(Float.valueOf(value)));
            }

            return listener;
        }

        public final LabeledSeekBarListener createLive(ExSeekBar seekBar, TextView label, boolean liveUpdate,
                                                       Function1<? super Float, ? extends CharSequence> decorator,
                                                       Function1<? super Float, Unit> change) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            Intrinsics.checkParameterIsNotNull(decorator, "decorator");
            Intrinsics.checkParameterIsNotNull(change, "change");
            LabeledSeekBarListener listener = new LabeledSeekBarListener(seekBar, label, liveUpdate, decorator, change);
            seekBar.setOnChangeListener((ExSeekBar.OnChangeListener) listener);
            // Leaves the bar's range and value untouched and fills the label from the bar's
            // current value instead.
            if (label != null) {
                label.setText(
                        (CharSequence) decorator.invoke(Float.valueOf(seekBar.getValue()))
                );
            }

            return listener;
        }

        /** create, under the name the tabs call it by. */
        public final LabeledSeekBarListener bind(ExSeekBar seekBar, TextView label, float min, float max, float step, float value, boolean liveUpdate,
                                                 Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            return create(seekBar, label, min, max, step, value, liveUpdate, decorator, change);
        }

        /** createLive, under the name the tabs call it by. */
        public final LabeledSeekBarListener bind(ExSeekBar seekBar, TextView label, boolean liveUpdate,
                                                 Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            return createLive(seekBar, label, liveUpdate, decorator, change);
        }

        public final Function1<Float, CharSequence> intFormatter() {
            return LabeledSeekBarListener.getIntFormatter();
        }

        public final Function1<Float, CharSequence> percentFormatter() {
            return LabeledSeekBarListener.getPercentFormatter();
        }

        /**
         * Returns the SignedFormatter and HueFormatter singletons typed as float-to-text
         * functions.
         */
        public final Function1<Float, CharSequence> signedValueFormatter() {
            return (Function1) SignedFormatter.INSTANCE;
        }

        public final Function1<Float, CharSequence> hueFormatter() {
            return (Function1) HueFormatter.INSTANCE;
        }

        private LabeledSeekBarFactory() {
        }

        /**
         * The marker is ignored; this constructor forwards to the private one so that FACTORY can
         * be created.
         */
        public LabeledSeekBarFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
