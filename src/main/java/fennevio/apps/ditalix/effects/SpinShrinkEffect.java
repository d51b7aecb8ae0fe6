/*
 * Builds scene2d action trees for a transition in which both layers of an actor spin two full
 * turns and shrink to nothing while flying toward a point beside a side actor, with the back
 * fading. The fly-to point is shifted left or right and up or down depending on where the actor
 * lies relative to the side. decorate halves both layers' scale, and the single-argument
 * createAction grows them back to 1 at the actor's own position while the back fades.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;

public class SpinShrinkEffect extends BaseEffect {
    float angle = -5;

    public SpinShrinkEffect() {
    }

    @Override
    public void link(WallpaperActor actor, WallpaperActor side) {
        // The back starts the exit at scale 1, so the scaleTo(0, 0) below shrinks it from full
        // size.
        actor.back.setScale(1);
    }

    @Override
    public Action createAction(final WallpaperActor actor, final WallpaperActor side) {
        // halfWidth is the size of the offset; the same value is used for both x and y.
        final float halfWidth = side.getWidth() / 2;
        final float sideX = side.getX();
        final float sideY = side.getY();

        // offset the target by half the side's width towards the actor
        int directionX = -1;
        int directionY = -1;

        // directionX becomes 1 only when the actor starts at least its own width to the right of
        // side.x. For example, with side.x = 0, actor.x = 100 and width 100, the condition 100 >=
        // 100 holds, so the target x is side.x + side.width/4 + halfWidth; otherwise halfWidth is
        // subtracted.
        if (actor.getX() >= sideX + actor.getWidth()) {
            directionX = 1;
        }

        // The same test on y and height chooses whether the target y is shifted up or down.
        if (actor.getY() >= sideY + actor.getHeight()) {
            directionY = 1;
        }

        // Over scale seconds, both layers rotate to 720 degrees, shrink to 0 and move to the
        // shifted target, and the back also fades within 0.6 * scale. The reset afterwards hides
        // the back, restores the actor's scale and snaps both rotations to 0, so the next spin
        // again covers two full turns.
        return attach(
                actor,
                createSequence(
                        attach(actor.back, ShapeActions.createVisibility(true)),
                        attach(actor.back, Actions.alpha(1)),


                        createParallel(
                                attach(actor.front, Actions.rotateTo(720, scale)),
                                attach(actor.back, Actions.rotateTo(720, scale)),

                                attach(actor.back, Actions.fadeOut(scale * 0.6f)),

                                attach(actor.back, Actions.scaleTo(0, 0, scale)),
                                attach(actor.front, Actions.scaleTo(0, 0, scale)),

                                attach(actor.front, Actions.moveTo(side.getX() + side.getWidth() / 4 + directionX * halfWidth,
                                        side.getY() + side.getHeight() / 4 + directionY * halfWidth, scale)),
                                attach(actor.back, Actions.moveTo(side.getX() + side.getWidth() / 4 + directionX * halfWidth,
                                        side.getY() + side.getHeight() / 4 + directionY * halfWidth, scale))
                        ),

                        attach(actor, Actions.visible(false)),

                        // reset
                        attach(actor.back, ShapeActions.createVisibility(false)),
                        attach(actor, Actions.scaleTo(1, 1)),
                        attach(actor.front, Actions.rotateTo(0)),
                        attach(actor.back, Actions.rotateTo(0))
                ));
    }

    @Override
    public void decorate(WallpaperActor actor) {
        // Both layers start at half size so that the reveal grows them to 1.
        actor.front.setScale(0.5f, 0.5f);
        actor.back.setScale(0.5f, 0.5f);
    }


    @Override
    public Action createAction(WallpaperActor actor) {


        // Shows the actor and the back at alpha 1, then over scale seconds moves both layers to
        // the actor's x and y as read at build time and grows them to 1, with the back fading in
        // the first 0.6 * scale seconds. The back is hidden at the end.
        return createSequence(
                attach(actor, Actions.visible(true)),
                attach(actor.back, Actions.alpha(1)),
                attach(actor.back, ShapeActions.createVisibility(true)),

                createParallel(
                        attach(actor.front, Actions.moveTo(actor.getX(), actor.getY(), scale)),
                        attach(actor.front, Actions.scaleTo(1, 1, scale)),
                        attach(actor.back, Actions.moveTo(actor.getX(), actor.getY(), scale)),

                        attach(actor.back, Actions.fadeOut(scale * 0.6f)),

                        attach(actor.back, Actions.scaleTo(1, 1, scale))
                ),
                attach(actor.back, ShapeActions.createVisibility(false))
        );
    }
}
