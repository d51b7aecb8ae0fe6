/*
 * Pairs each glow blending mode with its OpenGL source and destination blend factors.
 */
package fennevio.apps.ditalix.b.data;

import android.opengl.GLES20;

/**
 * Glow Blending modes.
 */
public enum GlowBlend {
    Normal      (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA),
    Additive    (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE),
    /**
     * With a source factor of zero, the glow adds no color of its own. It darkens the destination
     * by its own alpha: at alpha 0.5, the pixel below keeps half its value.
     */
    Shadow      (GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    public final int src, dst;

    GlowBlend(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
