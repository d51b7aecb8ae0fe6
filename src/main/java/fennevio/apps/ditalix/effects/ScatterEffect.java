/*
 * Animates the front and back faces of a WallpaperActor, like a jump but with a random timing. In
 * the paired form, link doubles the face scale. createAction places both faces one screen width
 * left of jt and shrinks them back to scale 1 while they rock. The outward drift and the back's
 * fade share one random duration, so each transition runs at its own pace. The single-actor form
 * moves both faces off to the right while they shrink, fade and rock, then hides the actor and
 * restores the front alpha.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class ScatterEffect extends BaseEffect {
    float angle = -5;
    /**
     * The first tilt leg is shorter than the second, so one rock takes 0.4 + 0.6 + 0.4 = 1.4
     * scale.
     */
    float firstDuration = 0.4f;
    float secondDuration = 0.6f;

    Interpolation rotateInterpolation = Interpolation.pow2;
    /**
     * A null interpolation makes the moves linear.
     */
    Interpolation moveInterpolation = null;

    /**
     * The faces start at scale 2 so that the scaleTo(1, 1) steps below visibly shrink them; call
     * this before the paired createAction.
     */
    @Override
    public void link(WallpaperActor js, WallpaperActor jt) {
        js.front.setScale(2);
        js.back.setScale(2);
    }

    @Override
    public Action createAction(WallpaperActor js, WallpaperActor jt) {
        float w = jt.getWidth()/2;
        float shift = 0.05f * w;
        float x = jt.getX();
        float y = jt.getY();

        // This is drawn once per call, so both faces share it. With scale 1 it lies between 0.5
        // and 2 seconds. It sets the outward drift time and the back's fade time.
        float endTime = MathUtils.random(scale/2, scale*2);

        // Make visible

        ExParallelAction preActions = ShapeActions.createParallel(
            // position one screen width to the left of the target and rotate out
            ShapeActions.createParallel(
                ShapeActions.attach(js.front, Actions.moveTo(x - Gdx.graphics.getWidth(), y)),
                ShapeActions.attach(js.front, Actions.rotateTo(-angle))
            ),
            ShapeActions.createParallel(
                ShapeActions.attach(js.back, Actions.moveTo(x - Gdx.graphics.getWidth(), y)),
                ShapeActions.attach(js.back, Actions.rotateTo(-angle)),
                ShapeActions.attach(js.back, ShapeActions.createVisibility(true)),
                ShapeActions.attach(js.back, Actions.alpha(1.f))
            )
        );

        Action scaleAction = ShapeActions.attach(js.front, Actions.scaleTo(1, 1, scale));

        // With scale 1, the front rocks for 1.4 s.
        ExSequenceAction rotateFront = ShapeActions.createSequence(
                ShapeActions.attach(js.front, Actions.rotateTo(angle, scale*firstDuration, rotateInterpolation)),
                ShapeActions.attach(js.front, Actions.rotateTo(-angle, scale*secondDuration, rotateInterpolation)),
                ShapeActions.attach(js.front, Actions.rotateTo(0, scale * 0.4f, rotateInterpolation)));

        // js coordinates are captured at build time. Each axis moves shift away from jt, or toward
        // the negative side on ties. For example, with jt width 200 the shift is 5; the return
        // step always takes 0.3 scale.
        ExSequenceAction sideActions = ShapeActions.createSequence(
                ShapeActions.attach(js.front, Actions.moveTo(js.getX() + (js.getX() > jt.getX()? shift : -shift), js.getY() + (js.getY() > jt.getY()? shift : -shift), endTime, moveInterpolation)),
                ShapeActions.attach(js.front, Actions.moveTo(js.getX(), js.getY(), scale * 0.3f, moveInterpolation)
            ));

        ExParallelAction sideWithRotationAction = ShapeActions.createParallel(scaleAction, rotateFront, sideActions);

        Action scaleAction2 = ShapeActions.attach(js.back, Actions.scaleTo(1, 1, scale));

        // The fade runs alongside the final straightening, so that step lasts the longer of
        // endTime and 0.4 scale. For example, with scale 1 and endTime 1.5 the back animates for
        // 1.0 + 1.5 = 2.5 s, longer than the front's drift of 1.8 s.
        ExSequenceAction rotateBack = ShapeActions.createSequence(
                ShapeActions.attach(js.back, Actions.rotateTo(angle, scale * firstDuration, rotateInterpolation)),
                ShapeActions.attach(js.back, Actions.rotateTo(-angle, scale * secondDuration, rotateInterpolation)),
                ShapeActions.createParallel(
                        ShapeActions.attach(js.back, Actions.fadeOut(endTime)),
                        ShapeActions.attach(js.back, Actions.rotateTo(0, scale * 0.4f, rotateInterpolation))));

        ExSequenceAction sideActions2 = ShapeActions.createSequence(
                ShapeActions.attach(js.back, Actions.moveTo(js.getX()+(js.getX() > jt.getX()? shift : -shift), js.getY()+(js.getY() > jt.getY()? shift : -shift), endTime, moveInterpolation)),
                ShapeActions.attach(js.back, Actions.moveTo(js.getX(), js.getY(), scale * 0.3f, moveInterpolation)
                ));

        ExParallelAction sideWithRotation2Action = ShapeActions.createParallel(scaleAction2, rotateBack, sideActions2);

        // After the start-state snap, the final hide waits for the slower face, which depends on
        // endTime.
        ExSequenceAction result = ShapeActions.createSequence(
                preActions,
                ShapeActions.createParallel(sideWithRotationAction, sideWithRotation2Action),
                ShapeActions.attach(js.back,ShapeActions.createVisibility(false))
        );
        return result;
    }

    @Override
    public void decorate(WallpaperActor js) {
    }

    @Override
    public Action createAction(WallpaperActor js) {
        float w = js.getWidth()/2;
        float sw = Gdx.graphics.getWidth();
        // The target lies past the right edge. For example, js at x 100, width 200 and screen 1080
        // give x 1380, and the faces end at x 1435.
        float x = js.getX() + sw + js.getWidth();
        float y = js.getY();


        // Both fades and the halving scale take one scale unit, the move takes 1.2 and the rocking
        // takes 1.4. The block therefore ends with the rocking, before the back and js are hidden.
        ExSequenceAction rotate = ShapeActions.createSequence(
            ShapeActions.attach(js.front, Actions.rotateTo(-angle)),
            ShapeActions.attach(js.back, Actions.rotateTo(-angle)),


            // make back visible
            ShapeActions.attach(js.back,ShapeActions.createVisibility(true)),
            ShapeActions.attach(js.back, Actions.alpha(1.f)),
            ShapeActions.createParallel(
                // apply effect to front
                ShapeActions.attach(js.front, Actions.fadeOut(scale)),

                ShapeActions.attach(js.back, Actions.fadeOut(scale)),

                ShapeActions.attach(js.front, Actions.scaleTo(0.5f, 0.5f, scale)),
                ShapeActions.attach(js.back, Actions.scaleTo(0.5f, 0.5f, scale)),

                // move out to the right
                ShapeActions.attach(js.front, Actions.moveTo(x + w/2 + 0.05f*w, y + w/2 + 0.05f*w, scale * 1.2f, moveInterpolation)),
                ShapeActions.attach(js.back, Actions.moveTo(x + w / 2 + 0.05f * w, w * 0.05f + (y + w / 2), scale * 1.2f, moveInterpolation)),


                // apply rotations
                ShapeActions.createSequence(
                    ShapeActions.attach(js.front, Actions.rotateTo(angle, scale*firstDuration, rotateInterpolation)),
                    ShapeActions.attach(js.front, Actions.rotateTo(-angle, scale*secondDuration, rotateInterpolation)),
                    ShapeActions.attach(js.front, Actions.rotateTo(0, scale * 0.4f, rotateInterpolation))),
                ShapeActions.createSequence(
                    ShapeActions.attach(js.back, Actions.rotateTo(angle, scale * firstDuration, rotateInterpolation)),
                    ShapeActions.attach(js.back, Actions.rotateTo(-angle, scale * secondDuration, rotateInterpolation)),
                    ShapeActions.attach(js.back, Actions.rotateTo(0, scale * 0.4f, rotateInterpolation)))

            ),
                ShapeActions.attach(js.back,ShapeActions.createVisibility(false)),
                ShapeActions.attach(js, Actions.visible(false)),
            // reset front alpha
                ShapeActions.attach(js.front, Actions.alpha(1.f))
            );

        return rotate;
    }
}
