/*
 * Keeps a theme as one database row, storing its background, settings, server copy and shape list
 * as JSON text columns and rebuilding them into live objects after a load. beforeStore writes the
 * live fields into the serialized columns and afterRestore parses them back, so the two forms
 * match only right after one of those hooks has run. isModified checks the live fields against
 * that last stored text, and isEqual checks them against another theme's live fields. Copies,
 * upload objects and the JSON import and export all go through the shared Jackson mapper. Two
 * lookup methods turn each explosion or implosion decoration value into a new effect object.
 */
package fennevio.apps.ditalix.b.data.model;

import android.database.Cursor;
import android.os.SystemClock;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.effects.BaseEffect;
import fennevio.apps.ditalix.effects.BounceSpinEffect;
import fennevio.apps.ditalix.effects.BounceTransition;
import fennevio.apps.ditalix.effects.CollapseEffect;
import fennevio.apps.ditalix.effects.DiagonalExplosion;
import fennevio.apps.ditalix.effects.EdgeSlideEffect;
import fennevio.apps.ditalix.effects.FadeEffect;
import fennevio.apps.ditalix.effects.FadeMoveEffect;
import fennevio.apps.ditalix.effects.FadeScaleEffect;
import fennevio.apps.ditalix.effects.FlyAwayEffect;
import fennevio.apps.ditalix.effects.InstantCollapseEffect;
import fennevio.apps.ditalix.effects.JumpEffect;
import fennevio.apps.ditalix.effects.PopEffect;
import fennevio.apps.ditalix.effects.PopTransition;
import fennevio.apps.ditalix.effects.RandomFadeEffect;
import fennevio.apps.ditalix.effects.RotateMoveEffect;
import fennevio.apps.ditalix.effects.RotateSlideEffect;
import fennevio.apps.ditalix.effects.ScatterEffect;
import fennevio.apps.ditalix.effects.SpinBounceEffect;
import fennevio.apps.ditalix.effects.SpinEffect;
import fennevio.apps.ditalix.effects.SpinEffect2;
import fennevio.apps.ditalix.effects.SpinFadeTransition;
import fennevio.apps.ditalix.effects.SpinFlyEffect;
import fennevio.apps.ditalix.effects.SpinInEffect;
import fennevio.apps.ditalix.effects.SpinPulseEffect;
import fennevio.apps.ditalix.effects.SpinPulseFadeEffect;
import fennevio.apps.ditalix.effects.SpinShrinkEffect;
import fennevio.apps.ditalix.effects.SpinZoomTransition;
import fennevio.apps.ditalix.effects.SpiralEffect;
import fennevio.apps.ditalix.effects.StraightExplosion;
import fennevio.apps.ditalix.effects.TumbleEffect;
import fennevio.apps.ditalix.effects.ZoomEffect;
import fennevio.apps.ditalix.effects.ZoomInEffect;
import fennevio.apps.ditalix.effects.ZoomSpinEffect;
import fennevio.apps.ditalix.effect.decorator.Decorator;
import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DbSchema;
import fennevio.apps.ditalix.b.data.ExplosionDecoration;
import fennevio.apps.ditalix.b.data.ImplosionDecoration;
import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.ThemeSettingsData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.Index;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.Table;
import tiny.lib.sorm.annotations.TableName;

/**
 * Rows go to the themes table, with an index on the remoteId column for queries that filter by
 * server id.
 */
@TableName(name = "themes")
@Table(indexes = {
	@Index(name = "themesRemoteIdIdx", columns =
		{ @IndexColumn(name = DitalixTheme._remoteId) })
}
)
public class DitalixTheme extends DownloadItemContainer<ThemeData> {
	// Holds the same text as the remoteId field's name; the index annotation refers to the column
	// through this constant.
	public static final String _remoteId = "remoteId";

	// Stored flag that defaults to false; nothing in this class sets it.
	@Column
	public boolean userTheme = false;

	@Column
	public String name;

	// Server id of the theme, taken from ThemeData.id. The copy constructor sets it to null, so a
	// copy is not tied to the server item.
	@Column
	public String remoteId;

	// Jackson type used to deserialize the stored shapes list
	private static CollectionType shapesType
		= DbSchema.jsonMapper.getTypeFactory()
				.constructCollectionType(ArrayList.class, DitalixShape.class);

	// These live objects have no @Column; they reach the database only as JSON in the serialized
	// columns below.
	public DitalixBackground background;
	public ThemeSettingsData settings;
	public List<DitalixShape> shapesData;

	@Column
	public String thumbnailFile;

	@Column
	public String shapesDataSerialized;

	@Column
	public String backgroundSerialized;

	@Column
	public String settingsSerialized;

	@Column
	public String remoteThemeSerialized;

	// Server-side data that getData returns; it is null for local copies.
	public ThemeData remoteTheme;

	public DitalixTheme() {}

	public DitalixTheme(Cursor c) {
		super(c);
	}

	// Shares the settings object with the given ThemeData rather than copying it. Background stays
	// null, and the shape list starts empty.
	public DitalixTheme(ThemeData theme) {
		this.name = theme.name;
		this.settings = theme.settings;
		remoteTheme = theme;
		remoteId = theme.id;
		shapesData = new ArrayList<DitalixShape>();
	}


	public DitalixTheme(DitalixTheme src) {
		// Deep copy
		src.copyTo(this);
		// Writing the live fields to JSON and parsing them back gives this copy its own
		// background, settings and shape instances, built from whatever copyTo placed in them. The
		// server link is cleared only after that.
		beforeStore();
		afterRestore();
		remoteId = null;
		remoteTheme = null;
	}

	// Each part is copied through a JSON round trip, so the returned ThemeData shares no objects
	// with this theme; background, settings and shapesData must be non-null. Failures become
	// unchecked exceptions.
	public ThemeData createUploadObject() {
		ThemeData theme = new ThemeData();
		theme.name = name;
		theme.id = remoteId;
		try {
		// Only the wrapped backgroundData is sent, not the DitalixBackground around it.
		theme.background = DbSchema.jsonMapper.readValue(DbSchema.jsonMapper.writeValueAsString(background.backgroundData), BackgroundData.class);
		theme.shapesData = new ArrayList<ShapeData>();
		// Each shape's shapeData is copied in list order; a null list throws before the return.
		for (DitalixShape s : shapesData)
			theme.shapesData.add(DbSchema.jsonMapper.readValue(DbSchema.jsonMapper.writeValueAsString(s.shapeData), ShapeData.class));
		theme.settings = DbSchema.jsonMapper.readValue(DbSchema.jsonMapper.writeValueAsString(settings), ThemeSettingsData.class);
		} catch (IOException e) {
			throw new RuntimeException("Can't create upload object!", e);
		}
		return theme;
	}

	// Writes the whole theme to JSON and reads it back, so none of the fields the mapper writes
	// are shared with the result. Methods marked @JsonIgnore in the base class are left out.
	public DitalixTheme createImmutableCopy() {
		try {
			return DbSchema.jsonMapper.readValue(DbSchema.jsonMapper.writeValueAsString(this), DitalixTheme.class);
		} catch (IOException e) {
			throw new RuntimeException("Cant create copy of object!", e);
		}
	}

	@Override
	public ThemeData getData() {
		return remoteTheme;
	}

	@Override
	public String getDataName() {
		return name;
	}

	@Override
	public void setDownloadedBySelf(boolean downloadedBySelf) {
		// No-op
	}

	// Always false, and the setter above ignores its argument.
	@Override
	public boolean isDownloadedBySelf() {
		return false;
	}

	public DitalixShape addShape(DitalixShape otherShape) {
		// The copy gets SystemClock.elapsedRealtime(), milliseconds since boot, as its second
		// constructor argument. It is added to the end of the list, and the new object is
		// returned, not otherShape.
		DitalixShape shape = new DitalixShape(otherShape, SystemClock.elapsedRealtime());
		shapesData.add(shape);
		return shape;
	}

	// Checks background, then settings, then shapes against the text written by the last
	// beforeStore or loaded from the row. It logs and returns on the first difference, so a theme
	// with both background and shape changes reports only the background. remoteTheme and name are
	// not checked, and any exception counts as modified.
	public boolean isModified() {
		try {
			if (!DbSchema.compareJson(DbSchema.jsonMapper.writeValueAsString(background), backgroundSerialized)) {
				Logger.log("Theme", "isModified(): Background changed");
				return true;
			}

			if (!DbSchema.compareJson(DbSchema.jsonMapper.writeValueAsString(settings), settingsSerialized)) {
				Logger.log("Theme", "isModified(): Settings changed");
				return true;
			}

			if (!DbSchema.compareJsonArrays(DbSchema.jsonMapper.writeValueAsString(shapesData), shapesDataSerialized)) {
				Logger.log("Theme", "isModified(): Shapes changed");
				return true;
			}

			return false;
		} catch (Exception e) {
			return true;
		}
	}

	public String toJson() {
		try {
			return DbSchema.jsonMapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Can't serialize object!", e);
		}
	}

	// The live fields are filled straight from the JSON without afterRestore, so the serialized
	// columns stay as given in the JSON. IOException is rethrown unchecked, as in the stream
	// overload below.
	public static DitalixTheme fromJson(String json) {
		try {
			return DbSchema.jsonMapper.readValue(json, DitalixTheme.class);
		} catch (IOException e) {
			throw new RuntimeException("Can't serialize object!", e);
		}
	}

	public static DitalixTheme fromJson(InputStream source) {
		try {
			return DbSchema.jsonMapper.readValue(source, DitalixTheme.class);
		} catch (IOException e) {
			throw new RuntimeException("Can't serialize object!", e);
		}
	}

	// Serialization happens in beforeStore instead; this and updateFieldsData do nothing.
	public void updateSerializedData() {
		// No-op
	}

	public void updateFieldsData() {
		// No-op
	}

	@Override
	protected void beforeStore() {
		super.beforeStore();
		try {
			// A null live field is written as the JSON text null, which parses back to null in
			// afterRestore.
			backgroundSerialized = DbSchema.jsonMapper.writeValueAsString(background);
			settingsSerialized = DbSchema.jsonMapper.writeValueAsString(settings);
			remoteThemeSerialized = DbSchema.jsonMapper.writeValueAsString(remoteTheme);
			shapesDataSerialized = DbSchema.jsonMapper.writeValueAsString(shapesData);
		} catch (Exception e) {
			throw new RuntimeException("Can't serialize object!", e);
		}
	}

	@Override
	protected void afterRestore() {
		super.afterRestore();
		try {
			// Background, settings and shapes are parsed without null checks, so each column needs
			// valid JSON. Any failure becomes a RuntimeException.
			background = DbSchema.jsonMapper.readValue(backgroundSerialized, DitalixBackground.class);
			settings = DbSchema.jsonMapper.readValue(settingsSerialized, ThemeSettingsData.class);

			// When the column is null, remoteTheme keeps whatever value it already had.
			if (remoteThemeSerialized != null)
				remoteTheme = DbSchema.jsonMapper.readValue(remoteThemeSerialized, ThemeData.class);

			// Passing shapesType makes Jackson build DitalixShape elements; with a plain List
			// class, type erasure would leave it generic maps.
			shapesData = DbSchema.jsonMapper.readValue(shapesDataSerialized, shapesType);
		} catch (Exception e) {
			throw new RuntimeException("Can't deserialize object!", e);
		}
	}

	// Builds a new effect on every call and uses no theme state. Any value not listed gets
	// ZoomInEffect, and a null argument throws NullPointerException because switch on an enum
	// calls ordinal().
	public Decorator getExplosionDecorator(ExplosionDecoration explosionDecoration) {

		BaseEffect explosionDecorator;

		switch (explosionDecoration) {
			case Bubble:
				explosionDecorator = new FadeEffect();
				break;
			case Expand:
				explosionDecorator = new RotateMoveEffect();
				break;
			case Lego:
				explosionDecorator = new SpinInEffect();
				break;
			case Original:
				explosionDecorator = new BounceSpinEffect();
				break;
			case Rocket:
				explosionDecorator = new ScatterEffect();
				break;
			case Rocket2:
				explosionDecorator = new JumpEffect();
				break;
			case Strong:
				explosionDecorator = new EdgeSlideEffect();
				break;
			case Wind:
				explosionDecorator = new ZoomSpinEffect();
				break;
			case CogWheel:
				explosionDecorator = new SpiralEffect();
				break;
			case CogWheelCrazy:
				explosionDecorator = new ZoomEffect();
				break;

			case Experimental:
				explosionDecorator = new FadeMoveEffect();
				break;

			case Test:
				explosionDecorator = new BounceTransition();
				break;

			case Test2:
				explosionDecorator = new TumbleEffect();
				break;

			case Test3:
				explosionDecorator = new FadeScaleEffect();
				break;

			case Test4:
				explosionDecorator = new RandomFadeEffect();
				break;

			case Test5:
				explosionDecorator = new SpinFlyEffect();
				break;

			case Test6:
				explosionDecorator = new SpinZoomTransition();
				break;

			case Test7:
				explosionDecorator = new SpinFadeTransition();
				break;

			default:
				explosionDecorator = new ZoomInEffect();
				break;
		}

		return explosionDecorator;
	}


	public Decorator getImplosionDecorator(ImplosionDecoration implosionDecoration) {

		BaseEffect implosionDecorator;

		switch (implosionDecoration) {
			case Lego:
				implosionDecorator = new SpinBounceEffect();
				break;
			case Original:
				implosionDecorator = new PopEffect();
				break;
			case Rocket:
				implosionDecorator = new FlyAwayEffect();
				break;
			case Strong:
				implosionDecorator = new DiagonalExplosion();
				break;
			case StrongNew:
				implosionDecorator = new StraightExplosion();
				break;
			case Wind:
				implosionDecorator = new SpinEffect2();
				break;
			case TestExpand:
				implosionDecorator = new PopTransition();
				break;
			case Test:
				implosionDecorator = new SpinEffect();
				break;
			case Test2:
				implosionDecorator = new RotateSlideEffect();
				break;
			case Simple:
			// Simple and any unlisted value share CollapseEffect. Java matches cases wherever they
			// sit in the switch, so SimpleMomental, Flower, FlowerShadow and CogWheel after this
			// default still reach their own effects.
			default:
				implosionDecorator = new CollapseEffect();
				break;
			case SimpleMomental:
				implosionDecorator = new InstantCollapseEffect();
				break;
			case Flower:
				implosionDecorator = new SpinPulseEffect();
				break;
			case FlowerShadow:
				implosionDecorator = new SpinPulseFadeEffect();
				break;
			case CogWheel:
				implosionDecorator = new SpinShrinkEffect();
				break;
		}

		return implosionDecorator;
	}

	// Runs the same three checks as isModified, but against the other theme's live fields instead
	// of stored text. Name, remoteId and remoteTheme are ignored. A null argument or any
	// serialization exception returns false.
	public boolean isEqual(DitalixTheme other) {
		if (other == null)
			return false;

		try {
			if (!DbSchema.compareJson(DbSchema.jsonMapper.writeValueAsString(background), DbSchema.jsonMapper.writeValueAsString(other.background))) {
				Logger.log("Theme", "isEqual(): Background changed");
				return false;
			}

			if (!DbSchema.compareJson(DbSchema.jsonMapper.writeValueAsString(settings), DbSchema.jsonMapper.writeValueAsString(other.settings))) {
				Logger.log("Theme", "isEqual(): Settings changed");
				return false;
			}

			if (!DbSchema.compareJsonArrays(DbSchema.jsonMapper.writeValueAsString(shapesData), DbSchema.jsonMapper.writeValueAsString(other.shapesData))) {
				Logger.log("Theme", "isEqual(): Shapes changed");
				return false;
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
