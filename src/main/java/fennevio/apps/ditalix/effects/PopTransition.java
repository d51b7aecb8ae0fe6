/*
 * Builds a pop transition. On entry with an old actor, the new actor's parts slide onto the old
 * actor, then grow, wobble and fade away. The one-actor action instead grows the front from zero
 * size with a wobble. The two-actor action is one sequence attached to the actor. It ends by
 * hiding the actor, then resetting front alpha, back visibility and actor scale.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class PopTransition extends BaseEffect {

    /**
     * Degrees. Parts start at -5, swing to 10 (-tiltAngle * 2) and settle at 0.
     */
    float tiltAngle = -5;

    @Override
    public void link(WallpaperActor me, WallpaperActor old) {
        // Only the back is reset to normal size; the front's scale is left as it is.
        me.back.setScale(1);
    }

    @Override
    public Action createAction(WallpaperActor me, WallpaperActor old) {

        // The target point is a quarter of the old actor's size in from its position; an old actor
        // at (100, 200) sized 400 × 300 gives (200, 275). From there both parts double in size,
        // swing for 0.8 + 0.6 = 1.4 × scale and fade over scale, so the last 0.4 × scale of
        // swinging is already transparent. Teardown snaps the actor's scale back to 1.
        return ShapeActions.attach(me, ShapeActions.createSequence(
            // setup
            ShapeActions.attach(me.front, Actions.rotateTo( tiltAngle )),
            ShapeActions.attach(me.back, Actions.rotateTo( tiltAngle )),
            ShapeActions.attach(me.back, ShapeActions.createVisibility(true)),

            ShapeActions.attach(me.front, Actions.alpha(1.0f)),
            ShapeActions.attach(me.back, Actions.alpha(1.0f)),

            // move onto the old actor, then grow, spin and fade
            ShapeActions.createSequence(
                    ShapeActions.createParallel(
                            ShapeActions.attach(me.front,
                                    Actions.moveTo(old.getX() + old.getWidth() / 4,
                                            old.getY() + old.getHeight() / 4,
                                            scale)
                            ),
                            ShapeActions.attach(me.back,
                                    Actions.moveTo(old.getX() + old.getWidth() / 4,
                                            old.getY() + old.getHeight() / 4,
                                            scale)
                            )
                    ),
                    ShapeActions.createParallel(
                            ShapeActions.attach(me.front, Actions.scaleTo(2, 2, scale)),
                            ShapeActions.attach(me.back, Actions.scaleTo(2, 2, scale)),
                            ShapeActions.createSequence(
                                ShapeActions.attach(me.front,  Actions.rotateTo( -tiltAngle * 2, scale * 0.8f)) ,
                                ShapeActions.attach(me.front, Actions.rotateTo( 0, scale * 0.6f))
                            ),
                            ShapeActions.createSequence(
                                ShapeActions.attach(me.back,  Actions.rotateTo( -tiltAngle * 2, scale * 0.8f)),
                                ShapeActions.attach(me.back, Actions.rotateTo( 0, scale * 0.6f))
                            ),
                            ShapeActions.attach(me.front, Actions.fadeOut(scale)),
                            ShapeActions.attach(me.back, Actions.fadeOut(scale))
                        )
            ),
            ShapeActions.attach(me, Actions.visible(false)),

            //tearDown
            ShapeActions.attach(me.front, Actions.alpha(1.0f)),
            ShapeActions.attach(me.back, ShapeActions.createVisibility(false)),
            ShapeActions.attach(me, Actions.scaleTo(1, 1))
        ));
    }

    @Override
    public void decorate(WallpaperActor me) {
        // The front starts at zero size, so the scaleTo(1, 1, scale) in the one-actor createAction
        // grows it from nothing when this runs first.
        me.front.setScale(0, 0);
    }

    @Override
    public Action createAction(WallpaperActor me) {
        // Shows the actor and snaps the front to -5 degrees. It then grows the front to full size
        // over scale while swinging it to 10 and back to 0 over 1.4 × scale.
        return ShapeActions.createSequence(
                ShapeActions.attach(me, Actions.visible(true)),
                // geometry
                ShapeActions.createParallel(
                        ShapeActions.attach(me.front,  Actions.rotateTo( tiltAngle ))),

                ShapeActions.createParallel(
                    ShapeActions.createSequence(
                            ShapeActions.attach(me.front,  Actions.rotateTo( -tiltAngle * 2, scale * 0.8f)) ,
                            ShapeActions.attach(me.front, Actions.rotateTo( 0, scale * 0.6f))
                    ),
                    ShapeActions.attach(me.front, Actions.scaleTo(1, 1, scale)))
        );
    }
}
