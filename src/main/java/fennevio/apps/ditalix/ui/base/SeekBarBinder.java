/*
 * Forwards seek-bar binding to LabeledSeekBarListener.FACTORY through a static Companion, so Java
 * callers write SeekBarBinder.Companion.bind. It keeps no state of its own and adds no logic.
 */
package fennevio.apps.ditalix.ui.base;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tiny.lib.views.widgets.ExSeekBar;

/**
 * The seek-bar binder under the name the shape tab calls it by: each member is
 * LabeledSeekBarListener's.
 */
public final class SeekBarBinder {
    /**
     * This is the only instance, since the private constructor keeps others from being made.
     */
    public static final SeekBarBinder.Companion Companion = new SeekBarBinder.Companion();

    public static final class Companion {
        public final LabeledSeekBarListener bind(ExSeekBar seekBar, TextView label, float min, float max, float step, float value, boolean liveUpdate,
                                                 Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            // Every argument passes through as given, including liveUpdate and both callbacks.
            return LabeledSeekBarListener.FACTORY.create(seekBar, label, min, max, step, value, liveUpdate, decorator, change);
        }

        /** Binds a hue bar as it stands: its value is set beforehand (setHue). */
        public final LabeledSeekBarListener bindHue(ExSeekBar seekBar, TextView label, boolean liveUpdate,
                                                    Function1<? super Float, ? extends CharSequence> decorator, Function1<? super Float, Unit> change) {
            // Unlike bind, it passes no range, step or value, so the bar's current state is what
            // gets bound.
            return LabeledSeekBarListener.FACTORY.createLive(seekBar, label, liveUpdate, decorator, change);
        }

        public final Function1<Float, CharSequence> valueFormatter() {
            // Both formatters come from the factory on every call.
            return LabeledSeekBarListener.FACTORY.intFormatter();
        }

        public final Function1<Float, CharSequence> hueFormatter() {
            return LabeledSeekBarListener.FACTORY.hueFormatter();
        }

        private Companion() {
        }
    }
}
