/*
 * Builds scene2d action trees that rock a shape's front and back faces around a small tilt angle
 * while they move, scale or fade. The two-actor form flies both faces in from off screen,
 * overshoots a little away from the second actor and settles on the shape's own spot; the
 * one-actor form fades and shrinks the shape out in place. Every duration is a multiple of the
 * inherited scale, so setProgress must run before createAction for the timings to follow the
 * current strength.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class TumbleEffect extends BaseEffect {
    /**
     * Replaces the pulse-fade default, so getNext hands back this spin-shrink effect.
     */
    public TumbleEffect() {
        next = new SpinShrinkEffect2();
    }

    /**
     * Tilt in degrees; each rocking pass goes to angle, then -angle, then 0.
     */
    float angle = -5f;
    /**
     * Seconds per rocking leg at scale 1; each is multiplied by the current scale.
     */
    float rotateTimeA = 0.6f;
    float rotateTimeB = 0.6f;
    Interpolation rotateInterp = Interpolation.pow2;
    /**
     * A null interpolation makes libGDX temporal actions run linearly, so the moves have no
     * easing.
     */
    Interpolation moveInterp = null;

    @Override
    public void link(WallpaperActor shape, WallpaperActor shape2) {
        // The two-actor action scales both faces from this doubled size back to 1 over scale
        // seconds, so the shape shrinks into place as it arrives.
        shape.front.setScale(2f);
        shape.back.setScale(2f);
    }

    @Override
    public Action createAction(final WallpaperActor shape, WallpaperActor shape2) {
        // Overshoot distance is 5% of half of shape2's width: a width of 200 gives 5 pixels.
        float offset = (shape2.getWidth() / 2f) * 0.05f;
        float dstX = shape2.getX();
        float dstY = shape2.getY();
        // Three steps in order: an instant jump of both faces one screen size off toward the side
        // where shape lies relative to shape2, a timed phase, then hiding the back face. Positions
        // are read now, when the tree is built, so moving either actor later does not change the
        // targets. Screen width 1080, shape2 at x 300 and shape to its right give a start x of
        // 1380. With scale 0.4 the rocking takes 0.24 + 0.24 + 0.16 = 0.64 s, the
        // overshoot-and-return move 0.48 + 0.12 = 0.6 s, and the back face fades during its last
        // rocking leg.
        return ShapeActions.createSequence(
        ShapeActions.createParallel(
                ShapeActions.createParallel(
                    ShapeActions.attach(shape.front, Actions.moveTo(
                        shape.getX() > shape2.getX() ? Gdx.graphics.getWidth() + dstX : -Gdx.graphics.getWidth() + dstX,
                        shape.getY() > shape2.getY() ? Gdx.graphics.getHeight() + dstY : -Gdx.graphics.getHeight() + dstY)),
                    ShapeActions.attach(shape.front, Actions.rotateTo(-this.angle))
                ),
                ShapeActions.createParallel(
                    ShapeActions.attach(shape.back, Actions.moveTo(
                        shape.getX() > shape2.getX() ? Gdx.graphics.getWidth() + dstX : -Gdx.graphics.getWidth() + dstX,
                        shape.getY() > shape2.getY() ? Gdx.graphics.getHeight() + dstY : -Gdx.graphics.getHeight() + dstY)),
                    ShapeActions.attach(shape.back, Actions.rotateTo(-this.angle)),
                    ShapeActions.attach(shape.back, ShapeActions.createVisibility(true)),
                    ShapeActions.attach(shape.back, Actions.alpha(1f))
                )),
        ShapeActions.createParallel(
            ShapeActions.createParallel(
                ShapeActions.attach(shape.front, Actions.scaleTo(1f, 1f, this.scale)),
                ShapeActions.createSequence(
                    ShapeActions.attach(shape.front, Actions.rotateTo(this.angle, this.scale * rotateTimeA, rotateInterp)),
                    ShapeActions.attach(shape.front, Actions.rotateTo(-this.angle, this.scale * rotateTimeB, rotateInterp)),
                    ShapeActions.attach(shape.front, Actions.rotateTo(0f, this.scale * 0.4f, rotateInterp))
                ),
                ShapeActions.createSequence(
                    ShapeActions.attach(shape.front, Actions.moveTo(
                        shape.getX() + (shape.getX() > shape2.getX() ? offset : -offset),
                        shape.getY() + (shape.getY() > shape2.getY() ? offset : -offset),
                        this.scale * 1.2f,
                        moveInterp)
                    ),
                    ShapeActions.attach(shape.front, Actions.moveTo(shape.getX(), shape.getY(), this.scale * 0.3f, moveInterp))
                )
            ),
            ShapeActions.createParallel(
                ShapeActions.attach(shape.back, Actions.scaleTo(1f, 1f, this.scale)),
                ShapeActions.createSequence(
                    ShapeActions.attach(shape.back, Actions.rotateTo(this.angle, this.scale * rotateTimeA, rotateInterp)),
                    ShapeActions.attach(shape.back, Actions.rotateTo(-this.angle, this.scale * rotateTimeB, rotateInterp)),
                    ShapeActions.createParallel(
                        ShapeActions.attach(shape.back, Actions.fadeOut(this.scale * 0.2f)),
                        ShapeActions.attach(shape.back, Actions.rotateTo(0f, this.scale * 0.4f, rotateInterp))
                    )
                ),
                ShapeActions.createSequence(
                        ShapeActions.attach(shape.back, Actions.moveTo(
                                shape.getX() + (shape.getX() > shape2.getX() ? offset : -offset),
                                shape.getY() + (shape.getY() > shape2.getY() ? offset : -offset),
                                this.scale * 1.2f,
                                moveInterp)
                        ),
                        ShapeActions.attach(shape.back, Actions.moveTo(shape.getX(), shape.getY(), this.scale * 0.3f, moveInterp))
                )
            )
        ),
        ShapeActions.attach(shape.back, ShapeActions.createVisibility(false))
        );
    }

    /**
     * This effect does no per-shape setup here.
     */
    @Override
    public void decorate(WallpaperActor shape) {
    }

    @Override
    public Action createAction(WallpaperActor shape) {
        float dstX = shape.getWidth() / 2f;
        float offscreenX = -Gdx.graphics.getWidth() + shape.getX() - shape.getWidth();
        float dstY = shape.getY();
        // Instantly tilts both faces and makes the back opaque, then fades and shrinks both to
        // half size over scale seconds while they rock. The rocking lasts 1.6 times scale, so with
        // scale 0.4 the faces are gone at 0.4 s but the step ends at 0.64 s. The trailing steps
        // hide the actor and the back face and restore full alpha, so a reused actor is not left
        // transparent.
        return ShapeActions.createSequence(
            ShapeActions.attach(shape.front, Actions.rotateTo(-angle)),
            ShapeActions.attach(shape.back, Actions.rotateTo(-angle)),
            ShapeActions.attach(shape.back, ShapeActions.createVisibility(true)),
            ShapeActions.attach(shape.back, Actions.alpha(1f)),
            ShapeActions.createParallel(
                ShapeActions.attach(shape.front, Actions.fadeOut(scale)),
                ShapeActions.attach(shape.front, Actions.scaleTo(0.5f, 0.5f, scale)),
                ShapeActions.attach(shape.back, Actions.fadeOut(scale)),
                ShapeActions.attach(shape.back, Actions.scaleTo(0.5f, 0.5f, scale)),
                ShapeActions.createSequence(
                    ShapeActions.attach(shape.front, Actions.rotateTo(this.angle, this.scale * rotateTimeA, rotateInterp)),
                    ShapeActions.attach(shape.front, Actions.rotateTo(-this.angle, this.scale * rotateTimeB, rotateInterp)),
                    ShapeActions.attach(shape.front, Actions.rotateTo(0f, this.scale * 0.4f, rotateInterp))
                ),
                ShapeActions.createSequence(
                    ShapeActions.attach(shape.back, Actions.rotateTo(this.angle, this.scale * rotateTimeA, rotateInterp)),
                    ShapeActions.attach(shape.back, Actions.rotateTo(-this.angle, this.scale * rotateTimeB, rotateInterp)),
                    ShapeActions.attach(shape.back, Actions.rotateTo(0f, this.scale * 0.4f, rotateInterp))
                )
            ),
            ShapeActions.attach(shape, Actions.visible(false)),
            ShapeActions.attach(shape.back, ShapeActions.createVisibility(false)),
            ShapeActions.attach(shape.back, Actions.alpha(1f)),
            ShapeActions.attach(shape.front, Actions.alpha(1f))
        );
    }
}
