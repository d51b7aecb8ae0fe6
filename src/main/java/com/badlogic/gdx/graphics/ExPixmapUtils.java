/*
 * Reads a pixmap's RGBA8888 pixels into an array of ARGB ints, adjusts each pixel in that array,
 * and writes the result back. Brightness, contrast and gamma work per channel; hue, saturation and
 * value shifts go through an HSV round trip. Bitmap variants use Android's own ARGB getPixels and
 * setPixels, so they need no channel rotation. Colour maps sample one pixel per cell instead of
 * reading the whole image.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.render.ColorConvert;

/**
 * Pixel work on pixmaps and bitmaps: colour maps and the colour adjustments of a theme. Colours
 * are ARGB8888 ints; hue, saturation and value offsets are fractions, brightness and contrast
 * percents.
 */
public class ExPixmapUtils {

    /**
     * The gamma that leaves an image as it is; 0 means unset.
     */
    private static final float DEFAULT_GAMMA = 2.2f;

    /**
     * Fills map with the colour at the centre of each cellSize cell, row by row from the top.
     */
    public static void buildColorMap(Pixmap pixmap, int[] map, int cellSize) {
        // With the map the size of the pixmap, the samples never wrap.
        buildTiledColorMap(pixmap, map, cellSize, pixmap.getWidth(), pixmap.getHeight());
    }

    /**
     * The same over a mapWidth x mapHeight area covered by repeating the pixmap.
     */
    public static void buildTiledColorMap(Pixmap pixmap, int[] map, int cellSize, int mapWidth, int mapHeight) {
        // Partial cells are dropped: a map width of 20 with cellSize 8 gives 2 columns. The map
        // array must hold columns * rows entries.
        int columns = mapWidth / cellSize, rows = mapHeight / cellSize;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // The modulo wraps samples over the pixmap: cell centres x=4 and x=12 in a
                // 10-pixel-wide pixmap read columns 4 and 2.
                int rgba = pixmap.getPixel((column * cellSize + cellSize / 2) % pixmap.getWidth(),
                        (row * cellSize + cellSize / 2) % pixmap.getHeight());
                // Rotates RGBA into ARGB: 0x11223344 becomes 0x44112233.
                map[column + row * columns] = rgba >>> 8 | rgba << 24;
            }
        }
    }

    public static void adjustColors(Pixmap pixmap, float brightness, float contrast, float gamma, boolean inverse) {
        // Skips the read and write when nothing would change; gamma 0 and gamma 2.2 both give an
        // exponent of 1.
        if (brightness == 0 && contrast == 0 && !inverse && (gamma == 0 || gamma == DEFAULT_GAMMA)) return;
        int[] pixels = read(pixmap);
        adjustColors(pixels, brightness, contrast, gamma, inverse);
        write(pixmap, pixels);
    }

    public static void adjustHsv(Pixmap pixmap, double hueScale, double saturationScale, double valueScale,
                                 float hue, float saturation, float value) {
        // Unlike the Bitmap variant, this skips all work for zero offsets with unit scales.
        if (hue == 0 && saturation == 0 && value == 0 && hueScale == 1 && saturationScale == 1 && valueScale == 1) return;
        int[] pixels = read(pixmap);
        adjustHsv(pixels, hueScale, saturationScale, valueScale, hue, saturation, value);
        write(pixmap, pixels);
    }

    public static void toBitmap(Pixmap pixmap, Bitmap bitmap) {
        // The pixels are already ARGB, which matches Bitmap's int layout. The bitmap must be at
        // least as large as the pixmap.
        bitmap.setPixels(read(pixmap), 0, pixmap.getWidth(), 0, 0, pixmap.getWidth(), pixmap.getHeight());
    }

    public static void adjustColors(Bitmap bitmap, float brightness, float contrast, float gamma, boolean inverse) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        adjustColors(pixels, brightness, contrast, gamma, inverse);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public static void adjustHsv(Bitmap bitmap, double hueScale, double saturationScale, double valueScale,
                                 double hue, double saturation, double value) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        adjustHsv(pixels, hueScale, saturationScale, valueScale, (float) hue, (float) saturation, (float) value);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static void adjustColors(int[] pixels, float brightness, float contrast, float gamma, boolean inverse) {
        // Gamma 1.1 gives an exponent of 2, which maps a 0.5 channel to 0.25.
        float exponent = gamma > 0 ? DEFAULT_GAMMA / gamma : 1f;
        // Contrast 50 gives a factor of 1.5, contrast -100 a factor of 0, which flattens every
        // channel to 0.5 plus brightness.
        float factor = (100 + contrast) / 100f;
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int r = adjust(argb >> 16 & 0xff, brightness, factor, exponent, inverse);
            int g = adjust(argb >> 8 & 0xff, brightness, factor, exponent, inverse);
            int b = adjust(argb & 0xff, brightness, factor, exponent, inverse);
            // The alpha of the source pixel is kept; only the three colour channels are replaced.
            pixels[i] = argb & 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    private static int adjust(int channel, float brightness, float factor, float exponent, boolean inverse) {
        float c = (float) Math.pow(channel / 255f, exponent);
        // Stretches around mid grey, then shifts: c=0.8, contrast 50, brightness 10 gives
        // 0.3*1.5+0.5+0.1 = 1.05, clamped to 255.
        c = (c - 0.5f) * factor + 0.5f + brightness / 100f;
        // Inversion comes before the clamp, so an out-of-range value is mirrored and then clamped.
        return Math.round(MathUtils.clamp(inverse ? 1 - c : c, 0f, 1f) * 255);
    }

    private static void adjustHsv(int[] pixels, double hueScale, double saturationScale, double valueScale,
                                  float hue, float saturation, float value) {
        float[] hsv = new float[3];
        Color color = new Color();
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            ColorConvert.rgbToHsv((argb >> 16 & 0xff) / 255f, (argb >> 8 & 0xff) / 255f, (argb & 0xff) / 255f, hsv);
            // Hue is scaled and offset without a clamp; saturation and value are clamped to 0..1
            // after scaling and offset.
            ColorConvert.hsvToRgb((float) (hsv[0] * hueScale) + hue,
                    MathUtils.clamp((float) (hsv[1] * saturationScale) + saturation, 0f, 1f),
                    MathUtils.clamp((float) (hsv[2] * valueScale) + value, 0f, 1f), color);
            // Color.rgb888 yields only the 24 colour bits, so the original alpha is ORed back in.
            pixels[i] = argb & 0xff000000 | Color.rgb888(color);
        }
    }

    private static int[] read(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int[] pixels = new int[width * pixmap.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are read row-major, so index i is column i % width in row i / width.
            int rgba = pixmap.getPixel(i % width, i / width);
            pixels[i] = rgba >>> 8 | rgba << 24;
        }
        return pixels;
    }

    private static void write(Pixmap pixmap, int[] pixels) {
        int width = pixmap.getWidth();
        Pixmap.Blending blending = pixmap.getBlending();
        // With blending off, drawPixel replaces the pixel instead of compositing the new value
        // over the old one by its alpha.
        pixmap.setBlending(Pixmap.Blending.None);
        for (int i = 0; i < pixels.length; i++) {
            // Rotates ARGB back to RGBA, undoing the rotation in read.
            pixmap.drawPixel(i % width, i / width, pixels[i] << 8 | pixels[i] >>> 24);
        }
        // The pixmap's earlier blending mode is restored after the write.
        pixmap.setBlending(blending);
    }
}
