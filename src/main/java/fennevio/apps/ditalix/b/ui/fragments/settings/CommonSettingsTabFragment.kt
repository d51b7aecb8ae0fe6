/*
 * Shows a theme's settings as seek bars and checkboxes and writes each change straight into that
 * theme's ThemeSettingsData. setTheme builds every binding from the current values, and
 * onViewCreated calls it once the views exist. Integer settings go through bind and enum settings
 * through bindEnum, which both hand LabeledSeekBarListener a label formatter and a change
 * callback. Every callback edits the shared settings object in place and then asks themeStore to
 * show the same theme.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import fennevio.apps.ditalix.b.data.ExplosionDecoration
import fennevio.apps.ditalix.b.data.ImplosionDecoration
import fennevio.apps.ditalix.b.data.ThemeSettingsData
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.ui.base.LabeledSeekBarListener
import fennevio.apps.ditalix.ui.base.ThemeProvider
import tiny.lib.misc.annotations.ContentLayout
import tiny.lib.misc.app.ExKtFragment
import tiny.lib.misc.app.ViewBinder
import tiny.lib.views.widgets.ExSeekBar

/**
 * The editor's first tab: the theme settings that the shape and background tabs leave out, as
 * ThemeSettingsData holds them and the renderer reads them (the automatic animations and their
 * strength, the explosion speed and decorations, the touch effect, the shape size, the start and
 * end depth, the restart mode and its share of explosions). Each change goes to the renderer at once.
 */
@ContentLayout(layout = "R.layout.settings_tab_common_fragment")
class CommonSettingsTabFragment : ExKtFragment(), ThemeProvider {

    /**
     * The views come through ViewBinder's delegate, so they can be read only while the fragment
     * has a view. Each bar pairs with the text view after it, which shows the bar's label.
     */
    val animationStrengthSeek: ExSeekBar by ViewBinder.bindView(this)
    val animationStrengthSeekText: TextView by ViewBinder.bindView(this)
    val speedSeek: ExSeekBar by ViewBinder.bindView(this)
    val speedSeekText: TextView by ViewBinder.bindView(this)
    val shapeSizeSeek: ExSeekBar by ViewBinder.bindView(this)
    val shapeSizeSeekText: TextView by ViewBinder.bindView(this)
    val startDepthSeek: ExSeekBar by ViewBinder.bindView(this)
    val startDepthSeekText: TextView by ViewBinder.bindView(this)
    val endDepthSeek: ExSeekBar by ViewBinder.bindView(this)
    val endDepthSeekText: TextView by ViewBinder.bindView(this)
    val explodePercentSeek: ExSeekBar by ViewBinder.bindView(this)
    val explodePercentSeekText: TextView by ViewBinder.bindView(this)
    val restartModeSeek: ExSeekBar by ViewBinder.bindView(this)
    val restartModeSeekText: TextView by ViewBinder.bindView(this)
    val touchEffectSeek: ExSeekBar by ViewBinder.bindView(this)
    val touchEffectSeekText: TextView by ViewBinder.bindView(this)
    val explosionSeek: ExSeekBar by ViewBinder.bindView(this)
    val explosionSeekText: TextView by ViewBinder.bindView(this)
    val implosionSeek: ExSeekBar by ViewBinder.bindView(this)
    val implosionSeekText: TextView by ViewBinder.bindView(this)
    val animationsPane: ViewGroup by ViewBinder.bindView(this)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the provider already holds a theme, it is bound now that the views exist. A null
        // theme leaves the controls unbound.
        theme?.let { setTheme(it) }
    }

    /** Binds the controls to this theme's settings; does nothing until the fragment is added. */
    override fun setTheme(theme: DitalixTheme) {
        // Calls made before the fragment is added return at once, and onViewCreated binds the
        // provider's theme later.
        if (!isAdded) return
        // The callbacks capture s and theme, so each edit lands in the theme that was passed here.
        val s = theme.settings
        bind(theme, animationStrengthSeek, animationStrengthSeekText, 0, 100, s.animationStrength, R.string.animation_strength_value) { s.animationStrength = it }
        bind(theme, speedSeek, speedSeekText, 0, 100, s.explosionImplosionSpeed, R.string.speed_value) { s.explosionImplosionSpeed = it }
        // Above 0 the cell size is multiplied by the factor, below 0 divided by it.
        bind(theme, shapeSizeSeek, shapeSizeSeekText, -4, 4, s.shapeSizeFactor, R.string.shape_size_value) { s.shapeSizeFactor = it }
        bind(theme, startDepthSeek, startDepthSeekText, 1, 5, s.startDepth, R.string.start_depth_value) { s.startDepth = it }
        bind(theme, endDepthSeek, endDepthSeekText, 1, 5, s.endDepth, R.string.end_depth_value) { s.endDepth = it }
        // The setting is a fraction and the bar shows percent: 0.25 rounds to 25, and moving the
        // bar to 40 stores 0.4.
        bind(theme, explodePercentSeek, explodePercentSeekText, 0, 100, Math.round(s.percentOnlyExplode * 100), R.string.explode_percent_value) { s.percentOnlyExplode = it / 100f }
        bindEnum(theme, restartModeSeek, restartModeSeekText, ThemeSettingsData.ModeRestartShape.values(), s.restartModeNew, R.string.restart_mode_value) { s.restartModeNew = it }
        bindEnum(theme, touchEffectSeek, touchEffectSeekText, ThemeSettingsData.TouchEffect.values(), s.touchEffect, R.string.touch_effect_value) { s.touchEffect = it }
        bindEnum(theme, explosionSeek, explosionSeekText, ExplosionDecoration.values(), s.explosionDecoration, R.string.explosion_value) { s.explosionDecoration = it }
        bindEnum(theme, implosionSeek, implosionSeekText, ImplosionDecoration.values(), s.implosionDecoration, R.string.implosion_value) { s.implosionDecoration = it }
        // Clearing first keeps exactly one checkbox per animation type when setTheme runs again.
        animationsPane.removeAllViews()
        for (type in ThemeSettingsData.AnimationType.values()) {
            animationsPane.addView(CheckBox(activity).apply {
                text = type.name
                isChecked = type in s.animations
                // The checked state is set before the listener is attached, so filling in the
                // initial value neither edits the set nor shows the theme again.
                setOnCheckedChangeListener { _, checked ->
                    if (checked) s.animations.add(type) else s.animations.remove(type)
                    themeStore?.showTheme(theme)
                }
            })
        }
    }

    /**
     * Turns the integer range and value into floats with step 1 and live update off. The label
     * puts the bar's value, cut to Int, into the format string, and a reported value is cut to
     * Int, written through change and then shown. For the shape size bar that means a range of -4
     * to 4, and a stop at 2 stores 2.
     */
    private fun bind(theme: DitalixTheme, bar: ExSeekBar, label: TextView, min: Int, max: Int, value: Int, format: Int, change: (Int) -> Unit) {
        LabeledSeekBarListener.FACTORY.create(bar, label, min.toFloat(), max.toFloat(), 1f, value.toFloat(), false,
                { getString(format, it.toInt()) }, { change(it.toInt()); themeStore?.showTheme(theme) })
    }

    /** A bar over the enum's values, labelled with the value's name. */
    private fun <E : Enum<E>> bindEnum(theme: DitalixTheme, bar: ExSeekBar, label: TextView, values: Array<E>, value: E, format: Int, change: (E) -> Unit) {
        // The bar runs over ordinals from 0 to size minus 1, and each position maps back to the
        // enum value at that index: with three values the bar spans 0 to 2, and position 2 stores
        // values[2].
        LabeledSeekBarListener.FACTORY.create(bar, label, 0f, (values.size - 1).toFloat(), 1f, value.ordinal.toFloat(), false,
                { getString(format, values[it.toInt()].name) }, { change(values[it.toInt()]); themeStore?.showTheme(theme) })
    }
}
