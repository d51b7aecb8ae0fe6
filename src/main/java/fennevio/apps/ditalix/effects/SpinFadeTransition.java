/*
 * Spins the new actor's front and back parts into place from zero size after a random delay,
 * fading the back out partway through. On exit it simply hides the actor. link resets both parts
 * to normal size. The two-actor action snaps them to zero size at the actor's position, waits,
 * grows them back while turning a full circle, then snaps rotation back to 0.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class SpinFadeTransition extends BaseEffect {

    float tiltAngle = -5;
    Interpolation interpolation =  Interpolation.pow2;
    Interpolation customInterpolation = null;
    @Override
    public void link(WallpaperActor me, WallpaperActor old) {
        me.front.setScale(1);
        me.back.setScale(1);
    }

    @Override
    public Action createAction(WallpaperActor me, WallpaperActor old) {
        // A full turn in degrees; its sign is taken from dx below.
        float direction = 360;
        float dx = old.getWidth()/2;
        float sx = old.getX();
        // Only dx's sign is used. It is positive when me starts at least one of its own widths
        // right of old's x. With old x 100 and me width 200, me at x 400 gives 400 ≥ 300 and a
        // +360 turn, while me at x 250 gives -360.
        if (!(me.getX() >= sx + me.getWidth())) {
            dx = -dx;
        }
        // The delay is random in [0, scale), so start times vary between calls. The back grows
        // over scale / 2 and then fades over scale, so the spin phase lasts 1.5 × scale. The
        // closing rotateTo(0) steps turn ±360 into 0, which looks the same on screen.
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
                        ShapeActions.attach(me, Actions.delay(MathUtils.random(0, scale))),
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
        // The exit is an instant hide with no animation.
        return ShapeActions.attach(me, Actions.visible(false));
    }
}
