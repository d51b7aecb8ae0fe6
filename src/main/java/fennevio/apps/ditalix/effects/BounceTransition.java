/*
 * Builds a bounce-in transition for a WallpaperActor's front and back parts, plus a matching exit.
 * link doubles both parts' size. The two-actor createAction then places them one screen width and
 * height beyond the old actor's position. In parallel it shrinks them to normal size, rocks them
 * tilt, counter-tilt, level, and slides them onto the new actor's spot with a small overshoot,
 * fading the back out near the end. The one-actor createAction fades, halves and rocks both parts
 * in place, then hides the actor and restores front opacity.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class BounceTransition extends BaseEffect {

    /**
     * Degrees. The rocking goes to this value (-5), then to its negation (5), then to 0. Setup
     * pre-tilts to 5, so the first swing crosses a full 10 degrees.
     */
    float tiltAngle = -5;
    /**
     * This and secondPhase are fractions of the inherited scale, used as swing durations. With the
     * final 0.4 swing, one rocking cycle lasts 1.6 × scale.
     */
    float firstPhase = 0.6f;
    float secondPhase = 0.6f;
    Interpolation interpolation =  Interpolation.pow2;
    /**
     * Left null and passed to the overshoot moves. libGDX temporal actions skip interpolation when
     * it is null, so those moves run at a linear pace.
     */
    Interpolation customInterpolation = null;
    @Override
    public void link(WallpaperActor me, WallpaperActor old) {
        // Both parts start at double size so that the scaleTo(1, 1, scale) steps in the two-actor
        // createAction shrink them to normal while they slide in.
        me.front.setScale(2);
        me.back.setScale(2);
    }

    @Override
    public Action createAction(WallpaperActor me, WallpaperActor old) {
        // Overshoot distance is 2.5% of the old actor's width; a width of 400 gives 0.05 × 200 =
        // 10. The same value is used for both the x and the y overshoot.
        float deltaX = 0.05f * (old.getWidth() / 2);
        float sx = old.getX();
        float sy = old.getY();

        // both halves start off-screen, tilted
        ExParallelAction setupAction = ShapeActions.createParallel(

                ShapeActions.createParallel(
                        ShapeActions.attach(me.front, Actions.moveTo( Gdx.graphics.getWidth() + sx, Gdx.graphics.getHeight() + sy)),
                        ShapeActions.attach(me.front, Actions.rotateTo( -tiltAngle))
                ),

                ShapeActions.createParallel(
                        ShapeActions.attach(me.back, Actions.moveTo( sx + Gdx.graphics.getWidth(), sy + Gdx.graphics.getHeight())),
                        ShapeActions.attach(me.back, Actions.rotateTo( -tiltAngle)),
                        ShapeActions.attach(me.back, ShapeActions.createVisibility(true)),
                        ShapeActions.attach(me.back, Actions.alpha(1.0f))
                )
        );
        Action frontScaleAction = ShapeActions.attach(me.front, Actions.scaleTo(1, 1, scale));

        // Swing timing is 0.6 + 0.6 + 0.4 = 1.6 × scale, longer than the 1.5 × scale slide, so
        // rotation is the last motion to settle.
        ExSequenceAction rotateActionFront = ShapeActions.createSequence(
                ShapeActions.attach(me.front, Actions.rotateTo(tiltAngle, scale * firstPhase, interpolation)),
                ShapeActions.attach(me.front, Actions.rotateTo(-tiltAngle, scale * secondPhase, interpolation)),
                ShapeActions.attach(me.front, Actions.rotateTo(0, scale * 0.4f, interpolation)));

        // The part overshoots the new actor's position by deltaX on each axis, then settles. The
        // offset is plus when me lies beyond old on that axis and minus otherwise, including when
        // equal. For example, me at (500, 300), old at (100, 300) and deltaX 10 go to (510, 290)
        // over 1.2 × scale, then to (500, 300) over 0.3 × scale.
        ExParallelAction frontRotationParallel = ShapeActions.createParallel(
                                            frontScaleAction,
                                            rotateActionFront,
                                            ShapeActions.createSequence(
                                                    ShapeActions.attach(me.front,
                                                                        Actions.moveTo(me.getX() + (me.getX() > old.getX() ? deltaX : -deltaX),
                                                                                       me.getY() + (me.getY() > old.getY() ? deltaX : -deltaX),
                                                                                       scale * 1.2f,
                                                                                        customInterpolation
                                                                        )),
                                                    ShapeActions.attach(me.front, Actions.moveTo(me.getX(), me.getY(), scale * 0.3f, customInterpolation))
                                            )
        );

        // The back rocks like the front, but during its last swing it also fades out over 0.2 ×
        // scale, so only the front remains visible once it levels.
        ExSequenceAction rotateActionBack = ShapeActions.createSequence(
                ShapeActions.attach(me.back, Actions.rotateTo(tiltAngle, scale * firstPhase, interpolation)),
                ShapeActions.attach(me.back, Actions.rotateTo(-tiltAngle, scale * secondPhase, interpolation)),
                ShapeActions.createParallel(
                        ShapeActions.attach(me.back, Actions.fadeOut( scale * 0.2f)),
                        ShapeActions.attach(me.back, Actions.rotateTo(0, scale * 0.4f, interpolation))
                ));

        ExParallelAction backMoveParallel = ShapeActions.createParallel(
                ShapeActions.attach(me.back, Actions.scaleTo(1, 1, scale)),
                rotateActionBack,
                ShapeActions.createSequence(
                        ShapeActions.attach(me.back,
                                Actions.moveTo(me.getX() + (me.getX() > old.getX() ? deltaX : -deltaX),
                                        me.getY() + (me.getY() > old.getY() ? deltaX : -deltaX),
                                        scale * 1.2f,
                                        customInterpolation
                                )),
                        ShapeActions.attach(me.back, Actions.moveTo(me.getX(), me.getY(), scale * 0.3f,  customInterpolation))
                )
        );

        // Despite its name, this runs the whole front and back animations together. It ends when
        // the 1.6 × scale rocking of both parts finishes.
        ExParallelAction backRotationParallel = ShapeActions.createParallel(
                frontRotationParallel,
                backMoveParallel
        );

        // Setup must come first so the parts jump off-screen before the timed moves record their
        // start positions. The back is hidden only after everything has finished.
        Action d =  ShapeActions.createSequence(
                setupAction,
                backRotationParallel,
                ShapeActions.attach(me.back, ShapeActions.createVisibility(false))
                );


        return d;

    }
    @Override
    public void decorate(WallpaperActor me) {
    }

    @Override
    public Action createAction(WallpaperActor me) {
        float deltaX = me.getWidth() / 2;
        float dx = -Gdx.graphics.getWidth() + me.getX() - me.getWidth();
        float sy = me.getY();
        // Both parts fade and shrink to half size over scale while rocking for 1.6 × scale, so the
        // last swings play while they are already fully transparent. Afterwards the actor and the
        // back are hidden, and front alpha is set back to 1 so the next appearance is not
        // transparent.
        return ShapeActions.createSequence(
                // setup
                    ShapeActions.attach(me.front, Actions.rotateTo( -tiltAngle)),
                    ShapeActions.attach(me.back, ShapeActions.createVisibility(true)),
                    ShapeActions.attach(me.back, Actions.alpha(1.0f)),

                ShapeActions.createParallel(
                        ShapeActions.attach(me.front, Actions.fadeOut(scale)),
                        ShapeActions.attach(me.back, Actions.fadeOut(scale)),

                    ShapeActions.attach(me.front, Actions.scaleTo(0.5f, 0.5f, scale)),
                    ShapeActions.attach(me.back, Actions.scaleTo(0.5f, 0.5f, scale)),

                    ShapeActions.createSequence(
                            ShapeActions.attach(me.front, Actions.rotateTo(tiltAngle, scale * firstPhase, interpolation)),
                            ShapeActions.attach(me.front, Actions.rotateTo(-tiltAngle, scale * secondPhase, interpolation)),
                            ShapeActions.attach(me.front, Actions.rotateTo(0, scale * 0.4f, interpolation))
                    ),
                    ShapeActions.createSequence(
                            ShapeActions.attach(me.back, Actions.rotateTo(tiltAngle, scale * firstPhase, interpolation)),
                            ShapeActions.attach(me.back, Actions.rotateTo(-tiltAngle, scale * secondPhase, interpolation)),
                            ShapeActions.attach(me.back, Actions.rotateTo(0, scale * 0.4f, interpolation))
                    )
                ),

                ShapeActions.attach(me, Actions.visible(false)),
                ShapeActions.attach(me.back, ShapeActions.createVisibility(false)),
                ShapeActions.attach(me.front, Actions.alpha(1.0f))
        );
    }
}
