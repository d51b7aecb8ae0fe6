/*
 * Holds one theme's rendering options as public fields: the animation list and strength, shape
 * size and colour, glow colour and blend, depth range, restart mode, touch effect and explosion
 * and implosion decorations. The copy constructor duplicates every setting and gives the copy its
 * own animations list. The empty constructor leaves Java defaults for Jackson or callers to fill
 * in. getShapeSize turns the signed shapeSizeFactor into an actual size from a base size.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsData {
    /**
     * Copies every setting field: primitives by value, and enum-typed and other object fields by
     * reference.
     */
    public ThemeSettingsData(ThemeSettingsData themeSettingsData) {
        scrollPreview = themeSettingsData.scrollPreview;
        scrollWallpaper = themeSettingsData.scrollWallpaper;
        animations = themeSettingsData.animations;
        animationStrength = themeSettingsData.animationStrength;
        percentOnlyExplode = themeSettingsData.percentOnlyExplode;
        glowType = themeSettingsData.glowType;
        shapeSizeFactor = themeSettingsData.shapeSizeFactor;
        startDepth = themeSettingsData.startDepth;
        endDepth = themeSettingsData.endDepth;
        touchEffect = themeSettingsData.touchEffect;
        touchMode = themeSettingsData.touchMode;
        explosionDecoration = themeSettingsData.explosionDecoration;
        implosionDecoration = themeSettingsData.implosionDecoration;
        explosionImplosionSpeed = themeSettingsData.explosionImplosionSpeed;
        // Replaces the shared reference assigned above with a new list, so adding or removing
        // animations on the copy leaves the source's list unchanged. A null animations list in the
        // source makes this line throw NullPointerException.
        animations = new ArrayList<AnimationType>(themeSettingsData.animations);
        animationStrength = themeSettingsData.animationStrength;
        useModifiedBackColors = themeSettingsData.useModifiedBackColors;
        glowType = themeSettingsData.glowType;
        restartModeNew = themeSettingsData.restartModeNew;
        glowBlend = themeSettingsData.glowBlend;
        shapeColorIntensity = themeSettingsData.shapeColorIntensity;
        shapeSaturation = themeSettingsData.shapeSaturation;
        shapeOpacity = themeSettingsData.shapeOpacity;
        glowHue = themeSettingsData.glowHue;
        glowSaturation = themeSettingsData.glowSaturation;
        glowBrightness = themeSettingsData.glowBrightness;
        glowOpacity = themeSettingsData.glowOpacity;
    }

    public ThemeSettingsData() {
        // DO NOTHING
    }

    // SETTINGS
    public boolean scrollPreview;

    public boolean scrollWallpaper;
    public List<AnimationType> animations;
    public int animationStrength;
    public float percentOnlyExplode;

    public GlowType glowType;

    /**
     * Signed scale read by getShapeSize: a positive value multiplies the base size, a negative
     * value divides it by the magnitude, and zero leaves it unchanged.
     */
    public int shapeSizeFactor;

    public float shapeColorIntensity;
    public float shapeSaturation;
    public float shapeOpacity;

    public float glowHue;
    public float glowSaturation;
    public float glowBrightness;
    public float glowOpacity;

    public boolean useModifiedBackColors;
    public int startDepth;
    public int endDepth;
    public ModeRestartShape restartModeNew;
    public GlowBlend glowBlend;

    public TouchEffect touchEffect;
    public int touchMode;

    public ExplosionDecoration explosionDecoration;
    public ImplosionDecoration implosionDecoration;

    public int explosionImplosionSpeed;

    /**
     * Excluded from Jackson mapping. For example, baseSize 40 gives 120 with factor 3, 10 with
     * factor -4 (40 / 4) and 40 with factor 0. Division truncates, so baseSize 10 with factor -3
     * gives 3.
     */
    @JsonIgnore
    public int getShapeSize(int baseSize) {
        int size = baseSize;

        if (shapeSizeFactor > 0)
            size = baseSize * shapeSizeFactor;
        else if(shapeSizeFactor < 0)
            size = baseSize / -shapeSizeFactor;

        return size;
    }

    /**
     * Each animation type carries a modifAmount. Matrix is built with 2, and every other constant
     * uses the no-argument constructor and gets 1.
     */
    public enum AnimationType {
        Matrix(2),
        CrazyLine,
        RandomLine,
        RandomTouch,
        RandomPing,
        RandomLineStep,
        RandomStep;

        private int modifAmount;

        public int getModifAmount() {
            return modifAmount;
        }

        AnimationType(int i) {
            this.modifAmount = i;
        }

        AnimationType() {
            modifAmount = 1;
        }
    }

    public enum TouchEffect {
        Off,
        None,
        AllLineAnnihilation,
        AllLineWave,
        Worms,
        Sight
    }

    public enum ModeRestartShape {
        Cycle,
        Percent,
    }
}
