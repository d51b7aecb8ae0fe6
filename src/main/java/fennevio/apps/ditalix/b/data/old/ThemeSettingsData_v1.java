/*
 * Holds one flat, mutable set of theme rendering settings as public fields, with a no-argument
 * constructor, a copy constructor, a size helper and three nested enums for the value sets. The
 * copy constructor shares most field values with its source by reference. It gives the copy its
 * own ArrayList for animations and its own ColorData object for glowColor. getShapeSize applies
 * shapeSizeFactor to a size passed in, so the stored factor and a caller's base size together give
 * the final size. The Jackson annotation on getShapeSize shows this class is read and written as
 * JSON.
 */
package fennevio.apps.ditalix.b.data.old;

import com.badlogic.gdx.graphics.Color;
import com.fasterxml.jackson.annotation.JsonIgnore;

import fennevio.apps.ditalix.b.data.ColorData;
import fennevio.apps.ditalix.b.data.ExplosionDecoration;
import fennevio.apps.ditalix.b.data.GlowBlend;
import fennevio.apps.ditalix.b.data.GlowType;
import fennevio.apps.ditalix.b.data.ImplosionDecoration;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsData_v1 {

    public boolean    scrollPreview;
    public boolean    scrollWallpaper;
    public List<AnimationType> animations;
    public int                 animationStrength;
    public float               percentOnlyExplode;
    public GlowType            glowType;
    public Color               glowTint;
    public Color               backgroundTint;
    public Color               shapeTint;
    public int                 shapeSizeFactor;
    public int                 startDepth;
    public int                 endDepth;
    public TouchEffect         touchEffect;
    public int                 touchMode;

    public ExplosionDecoration explosionDecoration;
    public ImplosionDecoration implosionDecoration;
    public int                 explosionImplosionSpeed;

    public ColorData glowColor;

    public boolean useModifiedBackColors;

    public ModeRestartShape restartModeNew;
    public GlowBlend        glowBlend;

    public ThemeSettingsData_v1() {}

    /**
     * Colors, decorations, enums and the restart mode are assigned by reference, so the copy and p
     * share those objects; only animations and glowColor get new objects below.
     */
    public ThemeSettingsData_v1(ThemeSettingsData_v1 p) {

        this.scrollPreview = p.scrollPreview;
        this.scrollWallpaper = p.scrollWallpaper;
        this.animations = p.animations;
        this.animationStrength = p.animationStrength;
        this.percentOnlyExplode = p.percentOnlyExplode;
        this.glowType = p.glowType;
        this.glowTint = p.glowTint;
        this.backgroundTint = p.backgroundTint;
        this.shapeTint = p.shapeTint;
        this.shapeSizeFactor = p.shapeSizeFactor;
        this.startDepth = p.startDepth;
        this.endDepth = p.endDepth;
        this.touchEffect = p.touchEffect;
        this.touchMode = p.touchMode;
        this.explosionDecoration = p.explosionDecoration;
        this.implosionDecoration = p.implosionDecoration;
        this.explosionImplosionSpeed = p.explosionImplosionSpeed;
        // Replaces the shared list reference set earlier with a new ArrayList of p's entries; a
        // null p.animations makes this constructor throw NullPointerException.
        this.animations = new ArrayList<>(p.animations);
        // glowColor is set into a fresh ColorData instance rather than pointing at p's object.
        this.glowColor = new ColorData().set(p.glowColor);
        this.animationStrength = p.animationStrength;
        this.useModifiedBackColors = p.useModifiedBackColors;
        this.glowType = p.glowType;
        this.restartModeNew = p.restartModeNew;
        this.glowBlend = p.glowBlend;

    }

    @JsonIgnore
    public int getShapeSize(int shapeRemoteSize) {

        if (shapeSizeFactor > 0) {
            shapeRemoteSize *= shapeSizeFactor;
        } else if (shapeSizeFactor < 0) {
            shapeRemoteSize = shapeRemoteSize / -shapeSizeFactor;
        }

        return shapeRemoteSize;
    }

    public enum ModeRestartShape {
        Cycle, Percent;
    }

    /**
     * The trailing numbers match each constant's ordinal(), so inserting or reordering constants
     * shifts them.
     */
    public enum TouchEffect {
        None,               //0
        AllLineAnnihilation,//1
        AllLineWave,        //2
        Worms               //3
    }

    public enum AnimationType {
        Matrix(2),
        CrazyLine,
        RandomLine,
        RandomTouch
        ;

        /**
         * Matrix passes 2 through the one-argument constructor; every other constant uses the
         * no-argument constructor and gets 1.
         */
        private int modifAmount;

        public int getModifAmount() {
            return modifAmount;
        }

        AnimationType(int modifAmount) {
            this.modifAmount = modifAmount;
        }

        AnimationType() {
            this.modifAmount = 1;
        }
    }
}
