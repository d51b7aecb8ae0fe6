/*
 * Makes a single actor wobble in place: its back face is shown, then fades while both faces tilt
 * to 10 degrees, to -10, and back to js's earlier rotation. The paired form builds no action and
 * returns null, and link changes nothing.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class WobbleEffect extends BaseEffect {

    @Override
    public float getBaseScale() {
        return 0.6f;
    }

    @Override
    public void link(WallpaperActor js, WallpaperActor jt) {
    }

    @Override
    public Action createAction(WallpaperActor js, WallpaperActor jt) {
        return null;
    }

    @Override
    public void decorate(WallpaperActor js) {
        // decorate resets the front to unit scale on both axes.
        js.front.setScale(1.0f, 1.0f);
    }

    @Override
    public Action createAction(final WallpaperActor js) {
        // The rotation is captured at build time, so the last tilt returns the faces to js's
        // rotation at that moment.
        float oldAngle = js.getRotation();
        // Three tilts of scale/3 each take exactly scale seconds, so the tilting ends as the fade
        // does. For example, scale 0.9 gives 0.3 s per tilt.
        float duration = scale / 3;
        return ShapeActions.createSequence(
                // Show the back, fade it out while both sides tilt left, right and back again
                js.back.action(ShapeActions.createVisibility(true)),
                js.back.action(Actions.alpha(1.0f)),
                ShapeActions.createParallel(
                    js.back.action(Actions.fadeOut(scale)),
                    ShapeActions.createSequence(
                        ShapeActions.createParallel(
                                js.front.action(Actions.rotateTo(10f, duration)),
                                js.back.action(Actions.rotateTo(10f, duration))),
                        ShapeActions.createParallel(
                                js.front.action(Actions.rotateTo(-10f, duration)),
                                js.back.action(Actions.rotateTo(-10f, duration))),
                        ShapeActions.createParallel(
                                js.back.action(Actions.rotateTo(oldAngle, duration)),
                                js.front.action(Actions.rotateTo(oldAngle, duration)))
                )),
                js.back.action(ShapeActions.createVisibility(false)));
    }
}
