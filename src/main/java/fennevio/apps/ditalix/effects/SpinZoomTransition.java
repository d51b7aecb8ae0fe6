/*
 * Uses the same entry as SpinFadeTransition, but with a random delay of up to twice scale. The
 * exit spins the front a full turn while shrinking it to nothing. The constructor sets the
 * inherited next field to a new SpinShrinkEffect2. link restores both parts to normal size, which
 * the exit leaves at zero for the front.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class SpinZoomTransition extends BaseEffect {

    float tiltAngle = -5;
    Interpolation interpolation =  Interpolation.pow2;
    Interpolation customInterpolation = null;
    public SpinZoomTransition() {
        super();
        this.next = new SpinShrinkEffect2();
    }


    @Override
    public void link(WallpaperActor me, WallpaperActor old) {
        // Resetting to 1 undoes the zero scale that the one-actor exit leaves on the front.
        me.front.setScale(1);
        me.back.setScale(1);
    }
    @Override
    public Action createAction(WallpaperActor me, WallpaperActor old) {
        float direction = 360;
        float dx = old.getWidth()/2;
        float sx = old.getX();
        float sy = old.getY();
        // Only the sign of dx matters. It is positive, giving a +360 turn, when me starts at least
        // one of its own widths right of old's x; otherwise the turn is -360.
        if (!(me.getX() >= sx + me.getWidth())) {
            dx = -dx;
        }
        // The delay is random in [0, 2 × scale). The back grows over scale / 2, fades over scale
        // and is then hidden. Afterwards both rotations snap from ±360 to 0.
        return ShapeActions.attach(me, ShapeActions.createSequence(
                    // setup
                    ShapeActions.createParallel(
                        ShapeActions.attach(me.front, Actions.scaleTo(0, 0)),
                        ShapeActions.attach(me.back, Actions.scaleTo(0, 0)),
                        ShapeActions.attach(me.back, Actions.moveTo(me.getX(), me.getY())),
                        ShapeActions.attach(me.front, Actions.moveTo(me.getX(), me.getY())),
                        ShapeActions.attach(me.back, ShapeActions.createVisibility(true)),
                        ShapeActions.attach(me.back, Actions.alpha(1.0f)) ),
                    // random delay
                    ShapeActions.attach(me, Actions.delay(MathUtils.random(0, scale*2))),
                    // scale back
                    ShapeActions.createParallel(
                        ShapeActions.attach(me.front, Actions.scaleTo(1, 1, scale / 2)),
                        ShapeActions.attach(me.back, Actions.scaleTo(1, 1, scale / 2)),
                        ShapeActions.attach(me.front,  Actions.rotateTo(dx > 0 ? direction : -direction, scale)),
                        ShapeActions.attach(me.back, Actions.rotateTo(dx > 0 ? direction : -direction, scale)),
                        ShapeActions.createSequence(
                            ShapeActions.attach(me.back, Actions.scaleTo(1, 1, scale / 2)),
                            ShapeActions.attach(me.back, Actions.fadeOut(scale)),
                            ShapeActions.attach(me.back, ShapeActions.createVisibility(false))
                        )) ,
                    ShapeActions.attach(me.front, Actions.rotateTo(0)),
                    ShapeActions.attach(me.back, Actions.rotateTo(0))

        ));
    }

    @Override
    public void decorate(WallpaperActor me) {
    }

    @Override
    public Action createAction(WallpaperActor me) {


        // The front turns from its current angle to 360 and shrinks to zero over scale. Then the
        // actor is hidden, front alpha is set to 1 and rotation snaps to 0, while the front's
        // scale stays at 0 until link resets it.
        return ShapeActions.createSequence(
            ShapeActions.createSequence(
                ShapeActions.createParallel(
                    ShapeActions.attach(me.front, Actions.rotateTo(360, scale)),
                    ShapeActions.attach(me.front, Actions.scaleTo(0, 0, scale))
                    ),
                ShapeActions.attach(me, Actions.visible(false)),
                ShapeActions.attach(me.front, Actions.alpha(1)),
                ShapeActions.attach(me.front, Actions.rotateTo(0))
            )
        );
    }
}
