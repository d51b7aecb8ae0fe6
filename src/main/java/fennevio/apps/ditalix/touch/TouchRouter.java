/*
 * Routes stage touches to wallpaper actors by centering a probe shape on the touch point and
 * letting the stage report each actor it hits to one of three reusable collectors. touchDown
 * starts a gesture with a fresh id, touchDragged sends exit events to actors the probe has left
 * and drag events to the rest, and touchUp clears the gesture. Actor layers hold per-gesture
 * state: -1 after an unstopped touch down, the gesture id after an actor stops an event, and 0
 * when cleared. shapeCopy trails the probe by one move so that drags can compare the old and new
 * positions.
 */
package fennevio.apps.ditalix.touch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Pools;

import fennevio.apps.ditalix.effect.decorator.HitCollector;
import fennevio.apps.ditalix.effect.decorator.HitMode;
import fennevio.apps.ditalix.effect.decorator.TouchInput;
import fennevio.apps.ditalix.shapes.ShapesStage;
import fennevio.apps.ditalix.shape.RectShape;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class TouchRouter implements TouchInput {
    /**
     * Current gesture id, written into actor layers; it starts at 0 and becomes 1 on the first
     * touchDown.
     */
    protected int touchId;

    private final TouchDownHandler downHandler = new TouchDownHandler();
    private final TouchDragHandler dragHandler = new TouchDragHandler();
    private final TouchUpHandler upHandler = new TouchUpHandler();
    protected RectShape shape;
    protected HitMode stage;
    /**
     * Probe at the previous touch position, re-centered only after a drag has been dispatched.
     */
    protected RectShape shapeCopy;


    public TouchRouter(RectShape shape, HitMode stage) {
        this.shape = shape;
        this.stage = stage;
        shapeCopy = shape.copy();
    }

    /**
     * Hook for subclasses; every fire method here passes the event straight to the actor's
     * handleInput.
     */
    protected void fireTouchDown(WallpaperActor actor, InputEvent event) {
        actor.handleInput(event);
    }

    protected void fireTouchDragged(WallpaperActor actor, InputEvent event) {
        actor.handleInput(event);
    }

    protected void fireTouchUp(WallpaperActor actor, InputEvent event) {
        actor.handleInput(event);
    }

    protected void fireExit(WallpaperActor actor, InputEvent event) {
        actor.handleInput(event);
    }

    /**
     * Increments with int overflow, so after Integer.MAX_VALUE the ids go negative; the check
     * turns -1 into 1 (…, -2, then 1), so 0, the cleared layer, never comes back as an id either.
     */
    private void nextTouchId() {
        touchId++;
        // -1 is never used as a touch id
        if (touchId == -1) touchId = 1;
    }


    @Override
    public boolean touchDown(ShapesStage stage, float stageX, float stageY, int pointer, int button) {
        nextTouchId();
        shape.centerAt(stageX, stageY);
        shapeCopy.centerAt(stageX, stageY);

        downHandler.pointer = pointer;
        downHandler.touchId = touchId;
        downHandler.button = button;
        // target receives the ShapesStage parameter, which shadows the field name, while the
        // handler's stage receives the outer HitMode.
        downHandler.target = stage;
        downHandler.stageX = stageX;
        downHandler.stageY = stageY;
        downHandler.stage = this.stage;

        stage.hitShape(shape, downHandler, true, this.stage);
        return true;
    }

    @Override
    public boolean touchDragged(ShapesStage stage, float stageX, float stageY, int pointer) {
        shape.centerAt(stageX, stageY);
        dragHandler.pointer = pointer;
        dragHandler.target = stage;
        dragHandler.stageX = stageX;
        dragHandler.stageY = stageY;
        dragHandler.stage = this.stage;
        dragHandler.touchId = touchId;
        dragHandler.hitShape = shape;

        // The first pass probes the previous position, and actors found there that the new probe
        // no longer hits get an exit event.
        stage.hitShape(shapeCopy, dragHandler, true, this.stage);

        // Clearing hitShape switches the same collector into drag mode for the second pass over
        // the new position.
        dragHandler.hitShape = null;
        stage.hitShape(shape, dragHandler, true, this.stage);
        shapeCopy.centerAt(stageX, stageY);
        return false;
    }

    @Override
    public boolean touchUp(ShapesStage stage, float stageX, float stageY, int pointer, int button) {
        shape.centerAt(stageX, stageY);

        upHandler.button = button;
        upHandler.pointer = pointer;
        upHandler.touchId = touchId;
        upHandler.button = button;
        upHandler.target = stage;
        upHandler.stageX = stageX;
        upHandler.stageY = stageY;
        upHandler.stage = this.stage;
        stage.hitShape(shape, upHandler, true, this.stage);
        return true;
    }

    public class TouchDownHandler implements HitCollector {
        int pointer;
        int button;
        int touchId;
        ShapesStage target;
        float stageX;
        float stageY;
        HitMode stage;

        @Override
        public boolean add(WallpaperActor actor) {
            InputEvent event = Pools.obtain(InputEvent.class);
            event.setType(InputEvent.Type.touchDown);
            event.setStage(target);
            event.setStageX(stageX);
            event.setStageY(stageY);
            event.setPointer(pointer);
            event.setButton(button);
            fireTouchDown(actor, event);

            // An actor that stops the down event is marked with this gesture's id, which makes
            // later drags in the same gesture skip it; otherwise its layer becomes -1.
            if (!event.isStopped())
                actor.setLayer(-1);
            else {
                actor.setLayer(touchId);
            }
            // The event returns to the pool right after dispatch, so actors must not keep a
            // reference to it.
            Pools.free(event);
            return true;
        }

        @Override
        public boolean wantsEffect() {
            return true;
        }
    }

    public class TouchDragHandler extends TouchDownHandler {
        RectShape hitShape;

        @Override
        public boolean add(WallpaperActor actor) {
            if (hitShape != null) {
                // A null hit result means the actor is no longer under the probe at its new
                // position.
                if(actor.hit(hitShape,true,stage)==null){

                    InputEvent event = Pools.obtain(InputEvent.class);
                    event.setType(InputEvent.Type.exit);
                    event.setStage(target);
                    event.setStageX(stageX);
                    event.setStageY(stageY);
                    event.setPointer(pointer);
                    fireExit(actor, event);
                    Pools.free(event);
                    actor.setLayer(0);
                }

            } else {
                // Actors marked with the current id, having stopped an earlier event in this
                // gesture, receive no further touchDragged events.
                if (actor.getLayer() != touchId) {
                    InputEvent event = Pools.obtain(InputEvent.class);
                    event.setType(InputEvent.Type.touchDragged);
                    event.setStage(target);
                    event.setStageX(stageX);
                    event.setStageY(stageY);
                    event.setPointer(pointer);
                    event.setButton(button);
                    fireTouchDragged(actor, event);
                    if (!event.isStopped())
                        actor.setLayer(0);
                    else {
                        actor.setLayer(touchId);
                    }
                    Pools.free(event);
                }
            }

            return true;
        }

        @Override
        public boolean wantsEffect() {
            return false;
        }
    }

    public class TouchUpHandler extends TouchDownHandler {
        @Override
        public boolean add(WallpaperActor actor) {
            InputEvent event = Pools.obtain(InputEvent.class);
            event.setType(InputEvent.Type.touchUp);
            event.setStage(target);
            event.setStageX(stageX);
            event.setStageY(stageY);
            event.setPointer(pointer);
            event.setButton(button);
            fireTouchUp(actor, event);
            // Every hit actor is reset to layer 0 on touch up, whether or not it stopped the
            // event.
            actor.setLayer(0);
            Pools.free(event);
            return true;
        }

        @Override
        public boolean wantsEffect() {
            return false;
        }
    }
}
