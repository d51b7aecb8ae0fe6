/*
 * Builds scene2d action trees for a transition in which an actor's layers wobble in rotation while
 * growing to double size, fading, and drifting toward a quarter point inside a side actor, after
 * which the actor is hidden and reset. decorate shrinks the front to zero so that the
 * single-argument createAction can pulse it back up to full size with the same wobble. link puts
 * the back layer at scale 1 so the grow step starts from normal size.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;

public class SpinPulseEffect extends BaseEffect {
    /**
     * The wobble runs from this angle to -2 × angle and then back to 0: with -5, it goes -5 → 10 →
     * 0 degrees.
     */
    float angle = -5;

    public SpinPulseEffect() {
    }

    @Override
    public void link(WallpaperActor actor, WallpaperActor side) {
        actor.back.setScale(1);
    }

    @Override
    public Action createAction(final WallpaperActor actor, final WallpaperActor side) {
        // Snaps both layers to the tilt and shows the back at full alpha. The animated part then
        // grows both layers to scale 2 and fades them over scale seconds, while the two rotation
        // steps take 0.8 * scale + 0.6 * scale = 1.4 * scale. With scale 1, the fade ends at 1.0
        // but the wobble ends at 1.4. The move target is side.x + width/4 and side.y + height/4.
        return attach(actor, createSequence(
                attach(actor.front, Actions.rotateTo(angle)),
                attach(actor.back, Actions.rotateTo(angle)),

                attach(actor.back, ShapeActions.createVisibility(true)),
                attach(actor.front, Actions.alpha(1)),
                attach(actor.back, Actions.alpha(1)),


                createParallel(
                        createParallel(
                                attach(actor.front, Actions.scaleTo(2, 2, scale)),
                                attach(actor.back, Actions.scaleTo(2, 2, scale)),

                                createSequence(
                                        attach(actor.front, Actions.rotateTo(-angle * 2, scale * 0.8f)),
                                        attach(actor.front, Actions.rotateTo(0, scale * 0.6f))

                                ),
                                createSequence(
                                        attach(actor.back, Actions.rotateTo(-angle * 2, scale * 0.8f)),
                                        attach(actor.back, Actions.rotateTo(0, scale * 0.6f))

                                ),
                                attach(actor.front, Actions.fadeOut(scale)),
                                attach(actor.back, Actions.fadeOut(scale))),



                        attach(actor.front, Actions.moveTo(side.getX() + side.getWidth() / 4, side.getY() + side.getHeight() / 4, scale)),
                        attach(actor.back, Actions.moveTo(side.getX() + side.getWidth() / 4, side.getY() + side.getHeight() / 4, scale))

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
        // Starting the front at scale 0 lets the reveal below grow it from nothing to scale 1.
        actor.front.setScale(0, 0);
    }


    @Override
    public Action createAction(WallpaperActor actor) {


        // Makes the actor visible, snaps the front to the tilt, then grows it to scale 1 over
        // scale seconds while it wobbles for 1.4 * scale seconds.
        return createSequence(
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
        );
    }

}
