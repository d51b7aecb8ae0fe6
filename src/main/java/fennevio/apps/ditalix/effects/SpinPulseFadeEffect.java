/*
 * Builds scene2d action trees for a transition in which an actor's front layer grows to double
 * size, untilts and fades while moving to a quarter point inside a side actor, with the back layer
 * fading out more quickly. decorate shrinks the front to zero so that the single-argument
 * createAction can pulse it back to full size with a rotation wobble. Unlike the other effects
 * here, link leaves the layers untouched, so the grow step starts from whatever scale the front
 * already has.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;

public class SpinPulseFadeEffect extends BaseEffect {
    float angle = -5;

    public SpinPulseFadeEffect() {
    }

    @Override
    public void link(WallpaperActor actor, WallpaperActor side) {
    }

    @Override
    public Action createAction(final WallpaperActor actor, final WallpaperActor side) {
        // Everything in the first group starts together: instant tilt, the back shown at alpha 1
        // and then faded over 0.6 * scale, and the front grown to 2 and faded over scale. In the
        // inner sequence, the front untilts over 0.8 * scale and only after that does the back
        // untilt over 0.6 * scale. The actor is then hidden, and its front alpha and scale are
        // reset so it can be revealed again.
        return attach(actor, createSequence(

                createParallel(

                        attach(actor.front, Actions.rotateTo(angle)),
                        attach(actor.back, Actions.rotateTo(angle)),

                        attach(actor.back, ShapeActions.createVisibility(true)),
                        attach(actor.back, Actions.alpha(1)),

                        attach(actor.back, Actions.fadeOut(scale * 0.6f)),

                        createParallel(
                                attach(actor.front, Actions.scaleTo(2, 2, scale)),
                                createSequence(
                                        attach(actor.front, Actions.rotateTo(0, scale * 0.8f)),
                                        attach(actor.back, Actions.rotateTo(0, scale * 0.6f))
                                ),

                                attach(actor.front, Actions.fadeOut(scale))
                        ),

                        attach(actor.front, Actions.moveTo(side.getX() + side.getWidth() / 4, side.getY() + side.getHeight() / 4, scale))

                ),
                attach(actor, Actions.visible(false)),

                // reset
                attach(actor.front, Actions.alpha(1)),
                attach(actor.back, ShapeActions.createVisibility(false)),

                attach(actor, Actions.scaleTo(1, 1))

        ));
    }

    @Override
    public void decorate(WallpaperActor actor) {
        // The reveal below animates the front from this zero scale up to 1.
        actor.front.setScale(0, 0);
    }


    @Override
    public Action createAction(WallpaperActor actor) {


        // Shows the actor, snaps the front to the tilt, then over scale seconds grows it to 1
        // while it rotates to 10 and back to 0 across 1.4 * scale seconds.
        return attach(actor, createSequence(
                attach(actor, Actions.visible(true)),

                createParallel(
                        attach(actor.front, Actions.rotateTo(angle))),
                createParallel(
                        createSequence(
                                attach(actor.front, Actions.rotateTo(-angle * 2, scale * 0.8f)),
                                attach(actor.front, Actions.rotateTo(0, scale * 0.6f))
                        ),

                        attach(actor.front, Actions.scaleTo(1, 1, scale))
                )
        ));
    }

}
