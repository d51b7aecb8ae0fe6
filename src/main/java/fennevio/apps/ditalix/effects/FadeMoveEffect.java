/*
 * Builds scene2d action trees for a transition in which an actor's front and back layers jump to a
 * point inside a neighbouring side actor, then glide back to the actor's position while shrinking,
 * with the back layer fading out. link must run before createAction(actor, side), because the
 * shrink step scales the layers down from the scale of 2 that link sets. The single-argument
 * createAction instead builds a short hide sequence.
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
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createEmptySequence;

public class FadeMoveEffect extends BaseEffect {
    Interpolation fadeInterpolation;
    /**
     * Eases both return moves with pow2, which starts slowly and speeds up.
     */
    Interpolation moveInterpolation;
    float angle = -5;

    public FadeMoveEffect() {
        fadeInterpolation = Interpolation.pow2;
        moveInterpolation = Interpolation.pow2;
    }

    @Override
    public void link(WallpaperActor actor, WallpaperActor side) {
        // The shrink in createAction animates scale down to 1, so it only has a visible effect
        // when the layers start larger, as they do here.
        actor.front.setScale(2);
        actor.back.setScale(2);
    }

    @Override
    public Action createAction(final WallpaperActor actor, final WallpaperActor side) {
        // The jump target is side.x + width/4 and side.y + width/4; the y offset also comes from
        // the width. For a side at (100, 200) with width 80, halfWidth is 40 and the target is
        // (120, 220).
        final float halfWidth = side.getWidth() / 2;
        final float sideX = side.getX();
        final float sideY = side.getY();

        // The first group places both layers at the target at once and shows the back at full
        // alpha. The second group shrinks the front over scale/2 and moves both layers home over
        // scale. The back shrinks over scale/2 and then fades over 0.9 * scale. The home position
        // is read from the actor when this method is called, not when the action runs.
        return attach(actor, createSequence(
                createParallel(
                        attach(actor.front, Actions.moveTo(sideX + halfWidth / 2, sideY + halfWidth / 2)),
                        attach(actor.back, Actions.moveTo(sideX + halfWidth / 2, sideY + halfWidth / 2)),
                        attach(actor.back, ShapeActions.createVisibility(true)),
                        attach(actor.back, Actions.alpha(1))
                ),

                createParallel(
                        attach(actor.front, Actions.scaleTo(1, 1, scale / 2)),
                        createSequence(
                                attach(actor.back, Actions.scaleTo(1, 1, scale / 2)),
                                attach(actor.back, Actions.fadeOut(scale - scale / 10))),
                        attach(actor.back, Actions.moveTo(actor.getX(), actor.getY(), scale, moveInterpolation)),
                        attach(actor.front, Actions.moveTo(actor.getX(), actor.getY(), scale, moveInterpolation))
                )

        ));
    }

    @Override
    public void decorate(WallpaperActor actor) {
    }


    @Override
    public Action createAction(WallpaperActor actor) {
        final float halfWidth = actor.getWidth() / 2;
        final float sideX = actor.getX();
        final float sideY = actor.getY();


        // Hides the actor with the front at alpha 0, then puts the front back to alpha 1 so it is
        // opaque the next time the actor is shown.
        return createSequence(
                createEmptySequence(),


                createSequence(
                        attach(actor.front, Actions.alpha(0)),
                        attach(actor, Actions.visible(false)),
                        attach(actor.front, Actions.alpha(1))
                )
        );
    }
}
