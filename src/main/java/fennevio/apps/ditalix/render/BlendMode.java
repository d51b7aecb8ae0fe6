/*
 * Holds a source and destination blend factor and draws a shape group in several passes, switching
 * the batch's blend function between them. Each factory returns an anonymous subclass whose draw
 * renders the group first at the theme's shape opacity, under whatever blend function the batch
 * already has. It then applies the stored factors and renders again at the glow opacity. Both
 * factors start at 0 until the setters run, so set them before the first draw.
 */
package fennevio.apps.ditalix.render;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.b.data.model.DitalixTheme;

public abstract class BlendMode {
    protected int srcFactor;
    protected int dstFactor;

    public void setDstFactor(int dstFactor) {
        this.dstFactor = dstFactor;
    }

    public void setSrcFactor(int srcFactor) {
        this.srcFactor = srcFactor;
    }

    public abstract void draw(Batch batch, ShapesGroup shapesGroup, DitalixTheme theme);

    public static BlendMode createDefault(){
        return new BlendMode() {
            @Override
            public void draw(Batch batch, ShapesGroup shapesGroup, DitalixTheme theme) {
                shapesGroup.draw(batch,theme.settings.shapeOpacity,1);
                // The blend function changes only after the first pass, so pass 1 keeps the
                // batch's prior setting, and draw returns with the stored factors still active on
                // the batch.
                batch.setBlendFunction(srcFactor,dstFactor);
                shapesGroup.draw(batch,theme.settings.glowOpacity,2);
            }
        };
    }

    public static BlendMode createAlternate(){
        return new BlendMode() {
            @Override
            public void draw(Batch batch, ShapesGroup shapesGroup, DitalixTheme theme) {
                shapesGroup.draw(batch,theme.settings.shapeOpacity,1);
                batch.setBlendFunction(srcFactor,dstFactor);
                shapesGroup.draw(batch,theme.settings.glowOpacity,2);
            }
        };
    }
    public static BlendMode createTripleGlow(){
        return new BlendMode() {
            @Override
            public void draw(Batch batch, ShapesGroup shapesGroup, DitalixTheme theme) {
                shapesGroup.draw(batch,theme.settings.shapeOpacity,1);
                batch.setBlendFunction(srcFactor,dstFactor);
                shapesGroup.draw(batch,theme.settings.glowOpacity,2);
                // Restores standard alpha blending so the third pass is composited normally rather
                // than with the stored factors, and the batch is left in this state afterward.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
                shapesGroup.draw(batch,theme.settings.glowOpacity,3);
            }
        };
    }

    public static BlendMode createGlowOverlay(){
        return new BlendMode() {
            @Override
            public void draw(Batch batch, ShapesGroup shapesGroup, DitalixTheme theme) {
                shapesGroup.draw(batch,theme.settings.shapeOpacity,1);
                batch.setBlendFunction(srcFactor,dstFactor);
                // Unlike the triple glow variant, passes 2 and 3 both run under the stored
                // factors.
                shapesGroup.draw(batch,theme.settings.glowOpacity,2);
                shapesGroup.draw(batch,theme.settings.glowOpacity,3);

            }
        };
    }


}
