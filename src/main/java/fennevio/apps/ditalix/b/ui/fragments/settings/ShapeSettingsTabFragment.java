/*
 * Shows and edits the shape and glow settings of the current theme and keeps a horizontal list of
 * the theme's shapes. onViewCreated wires the add button and the adapter, then calls setTheme,
 * which binds each seek bar and the check box to theme.settings, enables them only when the theme
 * has shapes, and calls refreshShapesList to rebuild the adapter from theme.shapesData. The list
 * changes in three ways: a shape browser result adds copies, a long press deletes, and a tap opens
 * a ShapeTuneFragment whose callbacks rewrite shapes. Each view is read through its own delegate
 * together with its own entry of propertyRefs.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.GlowBlend;
import fennevio.apps.ditalix.b.data.GlowType;
import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.b.ui.MainActivity;
import fennevio.apps.ditalix.ui.base.SeekBarBinder;
import fennevio.apps.ditalix.ui.base.ThemeProvider;
import fennevio.apps.ditalix.b.ui.fragments.browsers.shapes.ShapeBrowserActivity;
import fennevio.apps.ditalix.ui.adapter.ShapeGridAdapter;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import tiny.lib.core.android.Intents;
import tiny.lib.hooks.ResultHooks;
import tiny.lib.misc.annotations.ContentLayout;
import tiny.lib.misc.app.ExKtFragment;
import tiny.lib.misc.app.ViewBinders;
import tiny.lib.views.widgets.ExHueSeekBar;
import tiny.lib.views.widgets.ExSeekBar;

/**
 * Settings tab for the shape and glow options of the current theme. Each control writes into
 * theme.settings and then pushes the theme through DitalixWallpaper2.showTheme when a store is available.
 */
@ContentLayout(resource = "R.layout.settings_tab_shape_fragment")
public final class ShapeSettingsTabFragment extends ExKtFragment implements ThemeProvider {
	private static final String TAG = "CommonSettingsTabFragment";
	/**
	 * LazyThreadSafetyMode.NONE uses no locking, so these name arrays should only be read from one
	 * thread, the UI thread here.
	 */
	private static final Lazy glowTypesLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) GlowTypeNames.INSTANCE);
	private static final Lazy glowBlendTypesLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) GlowBlendNames
		.INSTANCE);

	// Property references handed to the view delegates, in getter order
	private static final KProperty[] propertyRefs = new KProperty[]{
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapesList", "getShapesList()Lit/sephiroth/android/library/widget/HListView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapesAdapter",
			"getShapesAdapter()Lfahrbot/apps/ditalix/b/ui/items/ShapesThemeAdapter;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeBackIntensitySeek",
			"getShapeBackIntensitySeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeBackIntensitySeekText",
			"getShapeBackIntensitySeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeSaturationSeek",
			"getShapeSaturationSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeSaturationSeekText",
			"getShapeSaturationSeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeTransparencySeek",
			"getShapeTransparencySeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "shapeTransparencySeekText",
			"getShapeTransparencySeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowHueSeek",
			"getGlowHueSeek()Ltiny/lib/views/widgets/ExHueSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowHueSeekText",
			"getGlowHueSeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowOpacitySeek",
			"getGlowOpacitySeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowOpacitySeekText",
			"getGlowOpacitySeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowSaturationSeek",
			"getGlowSaturationSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowSaturationSeekText",
			"getGlowSaturationSeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBrightnessSeek",
			"getGlowBrightnessSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBrightnessSeekText",
			"getGlowBrightnessSeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowTypeSeek",
			"getGlowTypeSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowTypeSeekText",
			"getGlowTypeSeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBlendSeek",
			"getGlowBlendSeek()Ltiny/lib/views/widgets/ExSeekBar;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "glowBlendSeekText",
			"getGlowBlendSeekText()Landroid/widget/TextView;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "addShapeButton",
			"getAddShapeButton()Landroid/view/View;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "obeyNewColorsCheck",
			"getObeyNewColorsCheck()Landroid/widget/CheckBox;")),
		Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeSettingsTabFragment.class), "obeyNewColorsPane",
			"getObeyNewColorsPane()Landroid/view/View;"))};

	/**
	 * Static accessor that GlowTypeLabel and GlowBlendLabel use to reach the lazily loaded name
	 * arrays.
	 */
	public static final GlowLabels glowLabels;
	/**
	 * Each delegate resolves its view when its getter runs and is passed the matching propertyRefs
	 * entry. The views exist only while the fragment has a view.
	 */
	private final ReadOnlyProperty shapesListDelegate;
	/**
	 * Creates the adapter on first use from the activity at that moment, so the first
	 * getShapesAdapter2 call must happen while the fragment is attached.
	 */
	private final Lazy shapesAdapterLazy;
	private final ReadOnlyProperty shapeBackIntensitySeekDelegate;
	private final ReadOnlyProperty shapeBackIntensitySeekTextDelegate;
	private final ReadOnlyProperty shapeSaturationSeekDelegate;
	private final ReadOnlyProperty shapeSaturationSeekTextDelegate;
	private final ReadOnlyProperty shapeTransparencySeekDelegate;
	private final ReadOnlyProperty shapeTransparencySeekTextDelegate;
	private final ReadOnlyProperty glowHueSeekDelegate;
	private final ReadOnlyProperty glowHueSeekTextDelegate;
	private final ReadOnlyProperty glowOpacitySeekDelegate;
	private final ReadOnlyProperty glowOpacitySeekTextDelegate;
	private final ReadOnlyProperty glowSaturationSeekDelegate;
	private final ReadOnlyProperty glowSaturationSeekTextDelegate;
	private final ReadOnlyProperty glowBrightnessSeekDelegate;
	private final ReadOnlyProperty glowBrightnessSeekTextDelegate;
	private final ReadOnlyProperty glowTypeSeekDelegate;
	private final ReadOnlyProperty glowTypeSeekTextDelegate;
	private final ReadOnlyProperty glowBlendSeekDelegate;
	private final ReadOnlyProperty glowBlendSeekTextDelegate;
	private final ReadOnlyProperty addShapeButtonDelegate;
	private final ReadOnlyProperty obeyNewColorsCheckDelegate;
	private final ReadOnlyProperty obeyNewColorsPaneDelegate;

	/**
	 * Reading getGlowTypes or getGlowBlendTypes forces the matching Lazy, so the resource arrays
	 * are first loaded when a label is first formatted.
	 */
	public static final class GlowLabels {

		public final String[] getGlowTypes() {
			Lazy lazy = ShapeSettingsTabFragment.glowTypesLazy;
			return (String[]) lazy.getValue();
		}

		public final String[] getGlowBlendTypes() {
			Lazy lazy = ShapeSettingsTabFragment.glowBlendTypesLazy;
			return (String[]) lazy.getValue();
		}

		private GlowLabels() {
		}

		/**
		 * This is the only constructor reachable from outside; the static block passes null for
		 * the marker.
		 */
		public GlowLabels(DefaultConstructorMarker marker) {
			this();
		}

	}

	/**
	 * Delegates to the ThemeProvider default. The result may be null, and each caller in this
	 * class checks it before calling showTheme.
	 */
	@Override
	public DitalixWallpaper2 getThemeStore() {
		return ThemeProvider.DefaultImpls.getThemeStore(this);
	}

	/**
	 * May return null, and each caller here checks it. The change callbacks skip this getter and
	 * use the theme they captured in setTheme.
	 */
	public DitalixTheme getTheme() {
		return ThemeProvider.DefaultImpls.getTheme(this);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// A LayoutTransition animates children as the adapter inserts or removes shape items.
		getShapesList2().setLayoutTransition(new LayoutTransition());
		getAddShapeButton2().setOnClickListener((View.OnClickListener) new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Request code 241 is the one onActivityResult matches to handle the chosen
				// shapes.
				ShapeSettingsTabFragment.this.startActivityForResult(Intents.intentFor
					(ShapeBrowserActivity.class, null, 1, null), 241);
			}
		});
		// The adapter must be attached before setTheme, because setTheme ends in
		// refreshShapesList, which fills it.
		getShapesList2().setAdapter((ListAdapter) getShapesAdapter2());
		DitalixTheme theme = getTheme();
		if (theme != null) {
			setTheme((DitalixTheme) theme);
		}
	}

	/**
	 * Rebinds every control to the given theme and rebuilds the shape list. It is called again
	 * after each add and delete, so the controls' enabled state follows the current shape count.
	 * The theme must not be null, since theme.settings is read at once.
	 */
	@Override
	public void setTheme(final DitalixTheme theme) {
		boolean hasShapes;
		// The view delegates need the fragment's view; when the fragment is not added, nothing is
		// bound.
		if (isAdded()) {
			// Shape opacity is stored as 0..1 and shown as 0..100. For example, stored 0.35 starts
			// the bar at 35, and moving it to 60 makes ShapeOpacityChanged store 0.6.
			SeekBarBinder.Companion.bind(getShapeTransparencySeek2(), getShapeTransparencySeekText2(), 0.0F, 100.0F,
				1.0F, theme.settings.shapeOpacity * 100.0F, false, SeekBarBinder.Companion.valueFormatter(), (Function1) new
				ShapeOpacityChanged(theme));
			SeekBarBinder.Companion seekFactory = SeekBarBinder.Companion;
			ExSeekBar bar = getShapeBackIntensitySeek2();
			TextView view = getShapeBackIntensitySeekText2();
			ThemeSettingsData settings = theme.settings;
			seekFactory.bind(bar, view, 0.0F, 100.0F, 1.0F, settings.shapeColorIntensity * 100.0F,
				false, SeekBarBinder.Companion.valueFormatter(), (Function1) new ShapeColorIntensityChanged(theme));
			// Shape saturation is shown and stored unscaled in -100..100.
			SeekBarBinder.Companion.bind(getShapeSaturationSeek2(), getShapeSaturationSeekText2(), -100.0F, 100.0F,
				1.0F, theme.settings.shapeSaturation, false, SeekBarBinder.Companion.valueFormatter(), (Function1) new
				ShapeSaturationChanged(theme));
			SeekBarBinder.Companion seekFactory2 = SeekBarBinder.Companion;
			ExSeekBar bar1 = getGlowTypeSeek2();
			TextView view1 = getGlowTypeSeekText2();
			// The range covers each GlowType constant with step 1. For example, four constants
			// give the range 0..3, and the start position is the current constant's ordinal.
			float maxGlowType = ((Object[]) GlowType.values()).length - 1;
			ThemeSettingsData settings1 = theme.settings;
			seekFactory2.bind(bar1, view1, 0.0F, maxGlowType, 1.0F, (float) settings1.glowType.ordinal
				(), false, (Function1) GlowTypeLabel.INSTANCE, (Function1) new
				GlowTypeChanged(theme));
			SeekBarBinder.Companion seekFactory3 = SeekBarBinder.Companion;
			ExSeekBar bar2 = getGlowBlendSeek2();
			TextView view2 = getGlowBlendSeekText2();
			// The same index scheme as glow type, so GlowBlendChanged can map the position back
			// with GlowBlend.values()[(int) value].
			float maxGlowBlend = ((Object[]) GlowBlend.values()).length - 1;
			ThemeSettingsData settings2 = theme.settings;
			seekFactory3.bind(bar2, view2, 0.0F, maxGlowBlend, 1.0F, (float) settings2.glowBlend.ordinal
				(), false, (Function1) GlowBlendLabel.INSTANCE, (Function1) new
				GlowBlendChanged(theme));
			// The hue bar is set inverted. For example, a stored glowHue of 0.25 sets the bar to
			// 360 - 90 = 270 degrees. GlowHueChanged later stores getHue() / 360.
			getGlowHueSeek2().setHue(360.0F - theme.settings.glowHue * 360.0F);
			SeekBarBinder.Companion.bindHue((ExSeekBar) getGlowHueSeek2(), getGlowHueSeekText2(), false, SeekBarBinder.Companion.hueFormatter(), (Function1)
				new GlowHueChanged(theme));
			// Glow opacity is 0..1 in the settings and 0..100 on the bar, the same scaling as
			// shape opacity.
			SeekBarBinder.Companion.bind(getGlowOpacitySeek2(), getGlowOpacitySeekText2(), 0.0F, 100.0F, 0.0F,
				theme.settings.glowOpacity * 100.0F, false, SeekBarBinder.Companion.valueFormatter(), (Function1) new
				GlowOpacityChanged(theme));
			// glowSaturation is stored divided by 100, so it is scaled back up for the seek bar
			SeekBarBinder.Companion.bind(getGlowSaturationSeek2(), getGlowSaturationSeekText2(), -100.0F, 100.0F, 0.0F,
				theme.settings.glowSaturation * 100.0F, false, SeekBarBinder.Companion.valueFormatter(), (Function1) new
				GlowSaturationChanged(theme));
			// Glow brightness is passed through unscaled, like shape saturation.
			SeekBarBinder.Companion.bind(getGlowBrightnessSeek2(), getGlowBrightnessSeekText2(), -100.0F, 100.0F, 0.0F,
				theme.settings.glowBrightness, false, SeekBarBinder.Companion.valueFormatter(), (Function1) new
				GlowBrightnessChanged(theme));
			// A null shape list counts the same as an empty one: both leave hasShapes false, which
			// disables each control below.
			List<DitalixShape> shapesData = theme.shapesData;
			if (shapesData != null) {
				hasShapes = !((Collection) shapesData).isEmpty();
			} else {
				hasShapes = false;
			}
			// The box gets its state before the new listener is attached, so loading the saved
			// value does not pass through this theme's listener.
			getObeyNewColorsCheck2().setChecked(theme.settings.useModifiedBackColors);
			// This replaces any earlier listener. The new one writes into the theme given to this
			// call, not into whatever getTheme returns later.
			getObeyNewColorsCheck2().setOnCheckedChangeListener((CompoundButton
				.OnCheckedChangeListener) new CompoundButton.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton button, boolean useModifiedBackColors) {
					theme.settings.useModifiedBackColors = useModifiedBackColors;
					DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
					if (provider != null) {
						provider.showTheme(theme);
					}
				}
			});
			// Tapping the surrounding pane flips the box, which fires the check listener. The pane
			// and the box therefore share one path into the settings.
			getObeyNewColorsPane2().setOnClickListener((View.OnClickListener) new View
				.OnClickListener() {
				@Override
				public final void onClick(View view) {
					ShapeSettingsTabFragment.this.getObeyNewColorsCheck2().setChecked(!ShapeSettingsTabFragment.this
						.getObeyNewColorsCheck2().isChecked());
				}
			});
			getShapeBackIntensitySeek2().setEnabled(hasShapes);
			getShapeSaturationSeek2().setEnabled(hasShapes);
			getShapeTransparencySeek2().setEnabled(hasShapes);
			getGlowHueSeek2().setEnabled(hasShapes);
			getGlowOpacitySeek2().setEnabled(hasShapes);
			getGlowSaturationSeek2().setEnabled(hasShapes);
			getGlowBrightnessSeek2().setEnabled(hasShapes);
			getGlowTypeSeek2().setEnabled(hasShapes);
			getGlowBlendSeek2().setEnabled(hasShapes);
			getObeyNewColorsPane2().setEnabled(hasShapes);
			getObeyNewColorsCheck2().setEnabled(hasShapes);
			// Rebuilding the list last makes the adapter match theme.shapesData after any add or
			// delete that led to this call.
			refreshShapesList();
		}
	}

	/**
	 * Replaces the adapter contents with theme.shapesData in list order and reinstalls the tap and
	 * long-press handlers. With no theme or no shape list, the adapter is left empty.
	 */
	public final void refreshShapesList() {
		// Clearing first keeps repeated calls from adding the same shapes twice.
		getShapesAdapter2().clear();
		DitalixTheme theme = getTheme();
		if (theme != null) {
			List<DitalixShape> shapesData = theme.shapesData;
			if (shapesData != null) {
				List<DitalixShape> list = (List) shapesData;
				getShapesAdapter2().addAll((Collection) list);
			}
		}
		getShapesList2().setOnItemClickListener((AdapterView.OnItemClickListener) new
			ShapeItemClickListener(this));
		getShapesList2().setOnItemLongClickListener((AdapterView
			.OnItemLongClickListener) new AdapterView.OnItemLongClickListener() {
			@Override
			public final boolean onItemLongClick(AdapterView<?> adapter, View view,
									 int position, long id) {
				// A long press deletes the shape from both the theme list and the adapter,
				// re-renders, and rebinds through setTheme.
				DitalixShape item = ShapeSettingsTabFragment.this.getShapesAdapter2().getItem
					(position);
				if (item != null) {
					DitalixShape shape = (DitalixShape) item;
					DitalixTheme theme = ShapeSettingsTabFragment.this.getTheme();
					if (theme != null) {
						List<DitalixShape> shapesData = theme.shapesData;
						if (shapesData != null) {
							// List.remove(Object) removes the first element equal to the shape, if
							// there is one.
							shapesData.remove(shape);
						}
					}
					ShapeSettingsTabFragment.this.getShapesAdapter2().remove(shape);
					// Rendering here goes through MainActivity's renderer rather than
					// getThemeStore. If the host activity is not a MainActivity, the push is
					// skipped.
					FragmentActivity activity = ShapeSettingsTabFragment.this.getActivity();
					MainActivity activity1 = (MainActivity) (!(activity instanceof MainActivity) ? null
						: activity);
					if (activity1 != null) {
						DitalixWallpaper2 provider = activity1.getRenderer();
						if (provider != null) {
							provider.showTheme(ShapeSettingsTabFragment.this.getTheme());
						}
					}
					// Rebinding recomputes hasShapes. For example, deleting the only shape
					// disables each seek bar and the check box.
					DitalixTheme theme1 = ShapeSettingsTabFragment.this.getTheme();
					if (theme1 != null) {
						DitalixTheme theme2 = (DitalixTheme) theme1;
						ShapeSettingsTabFragment.this.setTheme(theme2);
					}
				}
				// Returning true consumes the long press, so no tap event follows it.
				return true;
			}
		});
	}

	/**
	 * Adds shapes picked in the shape browser. The code prefers a single shape_id extra and falls
	 * back to a shape_ids array. Each pick becomes a new DitalixShape built from the template in
	 * DataFactory and SystemClock.elapsedRealtime().
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 241 is the request code used when opening the shape browser
		if (requestCode == 241) {
			// -1 is Activity.RESULT_OK. A cancelled result or a result with no data adds nothing
			// but still reaches ResultHooks below.
			if (resultCode == -1 && intent != null) {
				if (intent.hasExtra("shape_id")) {
					int intExtra = intent.getIntExtra("shape_id", 0);
					// Negative ids are ignored. A lookup that returns null is skipped as well.
					if (intExtra >= 0) {
						DitalixShape shape = DataFactory.INSTANCE.getShapes().get(intExtra);
						if (shape != null) {
							DitalixShape shape1 = (DitalixShape) shape;
							DitalixShape shape2 = new DitalixShape(shape1, SystemClock.elapsedRealtime());
							DitalixTheme theme = getTheme();
							if (theme != null) {
								List<DitalixShape> shapesData = theme.shapesData;
								if (shapesData != null) {
									// The new shape is appended to the theme list but inserted at
									// adapter position 0. The adapter order stays different until
									// setTheme below rebuilds the list from the theme.
									shapesData.add(shape2);
								}
							}
							getShapesAdapter2().insert(shape2, 0);
							FragmentActivity activity = getActivity();
							MainActivity activity1 = (MainActivity) (!(activity instanceof MainActivity) ? null
								: activity);
							if (activity1 != null) {
								DitalixWallpaper2 provider = activity1.getRenderer();
								if (provider != null) {
									provider.showTheme(getTheme());
								}
							}
						}
					}
				} else if (intent.hasExtra("shape_ids")) {
					// Each id is handled like the single case. Inserting each one at position 0
					// leaves ids [a, b, c] shown as c, b, a until refreshShapesList restores the
					// theme order a, b, c.
					int[] intArrayExtra = intent.getIntArrayExtra("shape_ids");
					if (intArrayExtra != null) {
						int index = 0;
						while (index < intArrayExtra.length) {
							int shapeId = intArrayExtra[index];
							DitalixShape shape = DataFactory.INSTANCE.getShapes().get(shapeId);
							if (shape != null) {
								DitalixShape shape1 = (DitalixShape) shape;
								DitalixShape shape2 = new DitalixShape(shape1, SystemClock.elapsedRealtime());
								DitalixTheme theme = getTheme();
								if (theme != null) {
									List<DitalixShape> shapesData = theme.shapesData;
									if (shapesData != null) {
										shapesData.add(shape2);
									}
								}
								getShapesAdapter2().insert(shape2, 0);
							}
							index++;
						}
					}
					// For a batch, the theme is pushed to the renderer once, after every shape has
					// been added.
					FragmentActivity activity = getActivity();
					MainActivity activity1 = (MainActivity) (!(activity instanceof MainActivity) ? null
						: activity);
					if (activity1 != null) {
						DitalixWallpaper2 provider = activity1.getRenderer();
						if (provider != null) {
							provider.showTheme(getTheme());
						}
					}
				}
				// Rebinding re-enables the controls now that shapes may exist and rebuilds the
				// adapter from the theme list.
				DitalixTheme theme = getTheme();
				if (theme != null) {
					setTheme((DitalixTheme) theme);
				}
			}
			// Runs for every result with request code 241, whether it succeeded or not.
			ResultHooks.getInstance().onResult((Activity) getActivity(), null);
		}
	}

	/**
	 * Each view getter passes its own propertyRefs index. A new getter must add its reference at
	 * the matching position in that array.
	 */
	public final HListView getShapesList2() {
		return (HListView) shapesListDelegate.getValue(this, this.propertyRefs[0]);
	}

	/**
	 * The first call builds the adapter through ShapesAdapterProvider; later calls return the same
	 * instance.
	 */
	public final ShapeGridAdapter getShapesAdapter2() {
		Lazy lazy = this.shapesAdapterLazy;
		return (ShapeGridAdapter) lazy.getValue();
	}

	public final ExSeekBar getShapeBackIntensitySeek2() {
		return (ExSeekBar) shapeBackIntensitySeekDelegate.getValue(this, this.propertyRefs[2]);
	}

	public final TextView getShapeBackIntensitySeekText2() {
		return (TextView) shapeBackIntensitySeekTextDelegate.getValue(this, this.propertyRefs[3]);
	}

	public final ExSeekBar getShapeSaturationSeek2() {
		return (ExSeekBar) shapeSaturationSeekDelegate.getValue(this, this.propertyRefs[4]);
	}

	public final TextView getShapeSaturationSeekText2() {
		return (TextView) shapeSaturationSeekTextDelegate.getValue(this, this.propertyRefs[5]);
	}

	public final ExSeekBar getShapeTransparencySeek2() {
		return (ExSeekBar) shapeTransparencySeekDelegate.getValue(this, this.propertyRefs[6]);
	}

	public final TextView getShapeTransparencySeekText2() {
		return (TextView) shapeTransparencySeekTextDelegate.getValue(this, this.propertyRefs[7]);
	}

	public final ExHueSeekBar getGlowHueSeek2() {
		return (ExHueSeekBar) glowHueSeekDelegate.getValue(this, this.propertyRefs[8]);
	}

	public final TextView getGlowHueSeekText2() {
		return (TextView) glowHueSeekTextDelegate.getValue(this, this.propertyRefs[9]);
	}

	public final ExSeekBar getGlowOpacitySeek2() {
		return (ExSeekBar) glowOpacitySeekDelegate.getValue(this, this.propertyRefs[10]);
	}

	public final TextView getGlowOpacitySeekText2() {
		return (TextView) glowOpacitySeekTextDelegate.getValue(this, this.propertyRefs[11]);
	}

	public final ExSeekBar getGlowSaturationSeek2() {
		return (ExSeekBar) glowSaturationSeekDelegate.getValue(this, this.propertyRefs[12]);
	}

	public final TextView getGlowSaturationSeekText2() {
		return (TextView) glowSaturationSeekTextDelegate.getValue(this, this.propertyRefs[13]);
	}

	public final ExSeekBar getGlowBrightnessSeek2() {
		return (ExSeekBar) glowBrightnessSeekDelegate.getValue(this, this.propertyRefs[14]);
	}

	public final TextView getGlowBrightnessSeekText2() {
		return (TextView) glowBrightnessSeekTextDelegate.getValue(this, this.propertyRefs[15]);
	}

	public final ExSeekBar getGlowTypeSeek2() {
		return (ExSeekBar) glowTypeSeekDelegate.getValue(this, this.propertyRefs[16]);
	}

	public final TextView getGlowTypeSeekText2() {
		return (TextView) glowTypeSeekTextDelegate.getValue(this, this.propertyRefs[17]);
	}

	public final ExSeekBar getGlowBlendSeek2() {
		return (ExSeekBar) glowBlendSeekDelegate.getValue(this, this.propertyRefs[18]);
	}

	public final TextView getGlowBlendSeekText2() {
		return (TextView) glowBlendSeekTextDelegate.getValue(this, this.propertyRefs[19]);
	}

	public final View getAddShapeButton2() {
		return (View) addShapeButtonDelegate.getValue(this, this.propertyRefs[20]);
	}

	public final CheckBox getObeyNewColorsCheck2() {
		return (CheckBox) obeyNewColorsCheckDelegate.getValue(this, this.propertyRefs[21]);
	}

	public final View getObeyNewColorsPane2() {
		return (View) obeyNewColorsPaneDelegate.getValue(this, this.propertyRefs[22]);
	}

	/**
	 * Only the delegates and the adapter Lazy are created here. Views and the adapter are resolved
	 * on first access after the view exists.
	 */
	public ShapeSettingsTabFragment() {
		super();
		this.shapesListDelegate = ViewBinders.bindView(this, null, 1, null);
		ShapesAdapterProvider shapesAdapterProvider = new ShapesAdapterProvider();
		this.shapesAdapterLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) shapesAdapterProvider);
		this.shapeBackIntensitySeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.shapeBackIntensitySeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.shapeSaturationSeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.shapeSaturationSeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.shapeTransparencySeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.shapeTransparencySeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowHueSeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowHueSeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowOpacitySeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowOpacitySeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowSaturationSeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowSaturationSeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowBrightnessSeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowBrightnessSeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowTypeSeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowTypeSeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowBlendSeekDelegate = ViewBinders.bindView(this, null, 1, null);
		this.glowBlendSeekTextDelegate = ViewBinders.bindView(this, null, 1, null);
		this.addShapeButtonDelegate = ViewBinders.bindView(this, null, 1, null);
		this.obeyNewColorsCheckDelegate = ViewBinders.bindView(this, null, 1, null);
		this.obeyNewColorsPaneDelegate = ViewBinders.bindView(this, null, 1, null);
	}

	static {
		// Builds the static GlowLabels accessor through its marker constructor.
		glowLabels = new GlowLabels(null);
	}

	/**
	 * Initializer for shapesAdapterLazy. It builds the shape grid adapter from the current
	 * activity and the local Picasso instance.
	 */
	private final class ShapesAdapterProvider extends Lambda implements Function0 {
		ShapesAdapterProvider() {
			super(0);
		}

		@Override
		public Object invoke() {
			return getShapesAdapter();
		}

		public final ShapeGridAdapter getShapesAdapter() {
			// getActivity() returns null while the fragment is detached, so this must run after
			// attachment.
			FragmentActivity activity = ShapeSettingsTabFragment.this.getActivity();
			Context context = (Context) activity;
			Picasso imageLoader = ApiResourceLoader.INSTANCE.getPicassoLocal();
			return new ShapeGridAdapter(context, imageLoader);
		}
	}

	/**
	 * Seek-bar callback for the glow blend. It maps the bar position back to a GlowBlend constant
	 * in the captured theme and re-renders through the theme store when there is one.
	 */
	final class GlowBlendChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		GlowBlendChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			ThemeSettingsData themeSettings = theme.settings;
			// The (int) cast truncates. Because the bar's range is 0..values().length - 1 with
			// step 1, the index stays within the array.
			themeSettings.glowBlend = GlowBlend.values()[(int) value];
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Seek-bar callback for the glow type. It converts the position into a GlowType constant by
	 * index, the inverse of the ordinal used as the start value in setTheme.
	 */
	final class GlowTypeChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		GlowTypeChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			ThemeSettingsData themeSettings = theme.settings;
			themeSettings.glowType = GlowType.values()[(int) value];
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Converts the 0..100 bar value to the 0..1 stored opacity; for example, 80 becomes 0.8.
	 */
	final class ShapeOpacityChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		ShapeOpacityChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			theme.settings.shapeOpacity = value / 100.0F;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Glow opacity uses the same scaling: a bar value of 25 stores 0.25.
	 */
	final class GlowOpacityChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		GlowOpacityChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			ThemeSettingsData themeSettings = theme.settings;
			themeSettings.glowOpacity = value / 100.0F;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Back color intensity is stored as 0..1; for example, a bar value of 100 stores 1.0.
	 */
	final class ShapeColorIntensityChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		ShapeColorIntensityChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			ThemeSettingsData themeSettings = theme.settings;
			themeSettings.shapeColorIntensity = value / 100.0F;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Stores the bar value unscaled in -100..100, matching the unscaled start value in setTheme.
	 */
	final class GlowBrightnessChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		GlowBrightnessChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float glowBrightness) {
			theme.settings.glowBrightness = glowBrightness;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Stores shape saturation unscaled, as it is read in setTheme.
	 */
	final class ShapeSaturationChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		ShapeSaturationChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float shapeSaturation) {
			theme.settings.shapeSaturation = shapeSaturation;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * The value argument is ignored. The hue is read from the ExHueSeekBar and divided by 360; for
	 * example, a bar hue of 90 stores 0.25.
	 */
	final class GlowHueChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		GlowHueChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			theme.settings.glowHue = ShapeSettingsTabFragment.this.getGlowHueSeek2()
				.getHue() / 360.0F;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

	/**
	 * Divides by 100, the inverse of the scaling in setTheme; for example, a bar value of -40
	 * stores -0.4.
	 */
	final class GlowSaturationChanged extends Lambda implements Function1 {
		private final DitalixTheme theme;

		GlowSaturationChanged(DitalixTheme theme) {
			super(1);
			this.theme = theme;
		}

		@Override
		public Object invoke(Object o1) {
			setValue(((Number) o1).floatValue());
			return Unit.INSTANCE;
		}

		public final void setValue(float value) {
			theme.settings.glowSaturation = value / 100.0F;
			DitalixWallpaper2 provider = ShapeSettingsTabFragment.this.getThemeStore();
			if (provider != null) {
				provider.showTheme(theme);
			}
		}
	}

}
