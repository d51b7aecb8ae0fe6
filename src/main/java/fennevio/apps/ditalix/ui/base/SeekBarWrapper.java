package fennevio.apps.ditalix.ui.base;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tiny.lib.views.widgets.ExSeekBar;

/**
 * The seek-bar binder under the name the shape tuning dialog calls it by: a LabeledSeekBarListener
 * that tells whether the user moved its bar.
 */
public final class SeekBarWrapper {
    public static final SeekBarWrapper.Companion Companion = new SeekBarWrapper.Companion();
    private final LabeledSeekBarListener listener;

    private SeekBarWrapper(LabeledSeekBarListener listener) {
        this.listener = listener;
    }

    /** True once the user has moved the bar (LabeledSeekBarListener.isChanged). */
    public final boolean getBlockCallback() {
        return this.listener.isChanged();
    }

    public static final class Companion {
        public final SeekBarWrapper create(ExSeekBar seekBar, TextView label, float min, float max, float step, float value, boolean liveUpdate,
                                           Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            return new SeekBarWrapper(LabeledSeekBarListener.FACTORY.create(seekBar, label, min, max, step, value, liveUpdate, decorator, change));
        }

        /** Binds a bar as it stands: its range and value are set beforehand. */
        public final SeekBarWrapper createDefault(ExSeekBar seekBar, TextView label, boolean liveUpdate,
                                                  Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            return new SeekBarWrapper(LabeledSeekBarListener.FACTORY.createLive(seekBar, label, liveUpdate, decorator, change));
        }

        public final Function1<Float, CharSequence> signedValueFormatter() {
            return LabeledSeekBarListener.FACTORY.signedValueFormatter();
        }

        public final Function1<Float, CharSequence> valueFormatter() {
            return LabeledSeekBarListener.FACTORY.intFormatter();
        }

        private Companion() {
        }
    }
}
