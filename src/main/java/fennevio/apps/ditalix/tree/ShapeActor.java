/*
 * Draws one texture region as a scene2d actor, enlarged by a padding on every side, scaled by its
 * own base scale times the inherited actor scale, and rotated by the actor rotation plus a fixed
 * offset. Both draw paths save and restore the batch colour, so tinting one actor leaves the next
 * one untouched.
 */
package fennevio.apps.ditalix.tree;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.BaseActor;

public class ShapeActor extends BaseActor {
    private TextureRegion region;
    private float angleOffset;
    /**
     * Reused scratch copy of the batch colour, so drawing allocates nothing.
     */
    private final Color tint = new Color();
    /**
     * These hide the inherited scaleX and scaleY; setBaseScale sets these, while setScale sets the
     * inherited ones.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float padding = 0f;

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(isVisible()) {
            tint.set(batch.getColor());
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // Padding grows the quad both ways: width 100 with padding 5 draws 110 wide, starting
            // 5 to the left. A base scale of 0.5 with an actor scale of 2 draws at 1.
            batch.draw(region, x - padding , y - padding, originX, originY,
                    width + padding * 2f, height + padding * 2f, this.scaleX * super.scaleX, this.scaleY * super.scaleY,
                    rotation + angleOffset
            );
            batch.setColor(tint);
        }
    }

    public void drawFaded(Batch batch, float parentAlpha, float fade) {
        if(isVisible()) {
            tint.set(batch.getColor());
            // Uses fade in place of the actor's own alpha, still multiplied by parentAlpha.
            batch.setColor(color.r, color.g, color.b, fade * parentAlpha);
            batch.draw(region, x - padding, y - padding, originX, originY,
                    width + padding * 2f, height + padding * 2f, this.scaleX * super.scaleX, this.scaleY * super.scaleY,
                    rotation + angleOffset
            );
            batch.setColor(tint);
        }
    }

    public void setBaseScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    @Override
    public void reset() {
        this.region = null;
        setVisible(true);
        setScale(1.0f);
        setPosition(0f,0f);
        setBaseScale(1f);
        // The colour ends fully transparent, so a reset actor draws nothing visible until its
        // colour is set again.
        setColor(0f,0f,0f,0f);
        setOrigin(0f,0f);
        setRotation(0f);
        setSize(0f,0f);
        super.reset();
    }

    public void setAngleOffset(float angleOffset) {
        this.angleOffset = angleOffset;
    }
}
