/*
 * Builds scene2d action trees for a transition in which the front and back layers jump, tilted, to
 * a point inside a neighbouring side actor, then swing back upright to the actor's position while
 * the front shrinks and the back fades. link must run first so the shrink starts from scale 2. The
 * single-argument createAction plays the reverse motion to hide the actor, and both methods share
 * the tilt angle and the two interpolations.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;

public class RotateMoveEffect extends BaseEffect {
    Interpolation rotateInterpolation;
    Interpolation moveInterpolation;
    /**
     * The tilt in degrees. Layers snap to this rotation and are then eased back to 0.
     */
    float angle = 5;

    public RotateMoveEffect() {
        rotateInterpolation = Interpolation.pow2;
        // Eases as 1 - sin(acos(a)), which equals 1 - sqrt(1 - a²) for a in [0, 1]. At a = 0 it
        // gives 0, at 0.5 about 0.134, and at 1 it gives 1, so movement starts slowly and finishes
        // fast.
        moveInterpolation = new Interpolation() {
            @Override
            public float apply(float a) {
                return (float) (1 - Math.sin(Math.acos(a)));
            }

        };
    }

    @Override
    public void link(WallpaperActor actor, WallpaperActor side) {
        // Gives both layers a scale of 2, so the later scaleTo(1, 1) shrinks them by half.
        actor.front.setScale(2);
        actor.back.setScale(2);
    }

    @Override
    public Action createAction(final WallpaperActor actor, final WallpaperActor side) {
        // As in the other effects, the target is side.x + width/4 and side.y + width/4; for
        // example, a side at (0, 0) with width 200 gives (50, 50).
        final float halfWidth = side.getWidth() / 2;
        final float sideX = side.getX();
        final float sideY = side.getY();

        // The first group snaps both layers to the target at the tilt and shows the back at alpha
        // 1. The second group, over scale seconds, shrinks the front, fades the back, and rotates
        // and moves both layers back to the actor's position captured at build time. The back is
        // finally hidden so only the front remains.
        return attach(actor, createSequence(
                createParallel(
                        attach(actor.front, Actions.moveTo(sideX + halfWidth / 2, sideY + halfWidth / 2)),
                        attach(actor.front, Actions.rotateTo(angle)),

                        attach(actor.back, Actions.moveTo(sideX + halfWidth / 2, sideY + halfWidth / 2)),
                        attach(actor.back, Actions.rotateTo(angle)),

                        attach(actor.back, ShapeActions.createVisibility(true)),
                        attach(actor.back, Actions.alpha(1))
                ),

                createParallel(
                        attach(actor.front, Actions.scaleTo(1, 1, scale)),
                        attach(actor.back, Actions.fadeOut(scale)),

                        attach(actor.front, Actions.rotateTo(0, scale, rotateInterpolation)),
                        attach(actor.front, Actions.moveTo(actor.getX(), actor.getY(), scale, moveInterpolation)),

                        attach(actor.back, Actions.rotateTo(0, scale, rotateInterpolation)),
                        attach(actor.back, Actions.moveTo(actor.getX(), actor.getY(), scale, moveInterpolation))
                ),

                attach(actor.back, ShapeActions.createVisibility(false))

        ));
    }

    @Override
    public void decorate(WallpaperActor actor) {
    }


    @Override
    public Action createAction(WallpaperActor actor) {
        // These values come from the actor itself, so the hide motion heads toward a point a
        // quarter of the actor's width inside its own bounds.
        final float halfWidth = actor.getWidth() / 2;
        final float sideX = actor.getX();
        final float sideY = actor.getY();


        // Snaps the front to the tilt, then over scale seconds fades it, halves its scale, untilts
        // it and moves it. The actor is then hidden and the front's alpha reset to 1, so the next
        // reveal does not start transparent.
        return createSequence(
                createSequence(
                        attach(actor.front, Actions.rotateTo(angle))),


                createSequence(
                        createParallel(
                                attach(actor.front, Actions.fadeOut(scale)),
                                attach(actor.front, Actions.scaleTo(0.5f, 0.5f, scale)),
                                attach(actor.front, Actions.rotateTo(0, scale, rotateInterpolation)),
                                attach(actor.front, Actions.moveTo(sideX + halfWidth / 2, sideY + halfWidth / 2, scale, moveInterpolation))
                        ),
                        attach(actor, Actions.visible(false)),
                        attach(actor.front, Actions.alpha(1))
                )
        );
    }
}
