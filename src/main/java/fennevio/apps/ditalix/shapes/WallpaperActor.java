/*
 * Pooled scene2d actor for one tile of the shape board, carrying a front and a back ShapeActor
 * that follow its bounds and are drawn in separate passes. Position or size changes resync both
 * layers to the tile. act() advances them alongside the tile's own actions. An effect state
 * decides touchability: touching an idle tile queues a burst action, and a busy tile rejects the
 * event. Linked neighbours reached through getLeft/getRight and getParentLeft let implode and
 * visibility checks span a chain of tiles. reset() clears the tile for reuse from the pool.
 */
package fennevio.apps.ditalix.shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import fennevio.apps.ditalix.effect.decorator.ShapeEffect;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;
import fennevio.apps.ditalix.shapes.actions.StageAction;
import fennevio.apps.ditalix.tree.ShapeActor;
import fennevio.apps.ditalix.tree.TreeActor;

public class WallpaperActor extends TreeActor<WallpaperActor> {
    protected TextureRegion frontRegion;
    protected TextureRegion backRegion;
    private int index;
    private int group;
    /**
     * Most recent StageAction accepted by addAction; while it is still bound to this tile, further
     * StageActions are rejected.
     */
    private StageAction lastAction;
    private int zOrder;
    /**
     * Idle is the only state in which the tile is touchable and accepts new effects or bursts.
     */
    private ShapeEffect state = ShapeEffect.Idle;
    private EffectType mode = EffectType.None;
    public ShapeActor front;
    public ShapeActor back;
    private int layer = 0;

    public WallpaperActor() {
        super();
        setTouchable(Touchable.enabled);
        front = new ShapeActor();
        back = new ShapeActor();
    }

    @Override
    public void addAction(Action action) {
        // A new StageAction is dropped, with its actor cleared and never added, while the previous
        // one is still attached here. It is accepted once that action's actor is no longer this
        // tile.
        if (action instanceof StageAction) {
            if (lastAction != null && lastAction.getActor() == this) {
                action.setActor(null);
            } else {
                lastAction = (StageAction) action;
                super.addAction(action);
            }
        } else
            super.addAction(action);
    }

    @Override
    public void act(float delta) {
        // front and back are not scene children, so they get no act() from the stage and are
        // advanced here.
        super.act(delta);
        front.act(delta);
        back.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // pass 1 draws the front layer, pass 2 the back layer, pass 3 the front faded by the back's alpha
        if (pass <= 1) {
            // The front layer depends on the tile's own visibility, the back layer on the back
            // ShapeActor's visibility; a pass of 0 or less is handled like pass 1.
            if (frontRegion != null && isVisible())
                front.draw(batch, parentAlpha);
        } else if (pass == 2) {
            if (backRegion != null && back.isVisible())
                back.draw(batch, parentAlpha);
        } else if (pass == 3 && backRegion != null && back.isVisible()) {
            front.drawFaded(batch, parentAlpha, back.getColor().a);
        }
    }

    public void handleInput(InputEvent ev) {
        // Only touch-down and drag events are handled: an idle tile starts a burst and stops
        // propagation, a busy tile cancels the event, and other event types pass through
        // untouched.
        if (ev.getType() == InputEvent.Type.touchDown || ev.getType() == InputEvent.Type.touchDragged) {
            if (state == ShapeEffect.Idle) {
                addAction(ShapeActions.createBurst());
                ev.handle();
                ev.stop();
            } else {
                ev.cancel();
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Sets both layers back to the tile's bounds, scale 1 and centre origin, front shown and back
     * hidden, and re-enables touch. It runs on every move or resize, so moving a tile mid-effect
     * undoes layer changes.
     */
    protected void syncLayers() {
        front.setVisible(true);
        front.setScale(1, 1);
        front.setPosition(x, y);
        front.setSize(width, height);
        setTouchable(Touchable.enabled);
        front.setOrigin(Align.center);

        back.setScale(1, 1);
        back.setVisible(false);
        back.setPosition(x, y);
        back.setSize(width, height);
        back.setOrigin(Align.center);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        syncLayers();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        syncLayers();
    }

    public void setRegions(TextureRegion front, TextureRegion back, float frontScale, float backScale) {
        this.backRegion = back;
        this.frontRegion = front;
        if (frontRegion != null) {
            // The back's base scale is relative to the front region width: a 128-wide back, a
            // 64-wide front and backScale 0.5 give 128/64*0.5 = 1.0. When a front region is given,
            // the back region must be non-null too.
            this.back.setBaseScale((float) backRegion.getRegionWidth() / frontRegion.getRegionWidth() * backScale);
        } else {
            this.back.setBaseScale(backScale);
        }
        this.front.setBaseScale(frontScale);
        this.front.setRegion(front);
        this.back.setRegion(back);
        this.back.setSize(getWidth(), getHeight());
        this.front.setSize(getWidth(), getHeight());
    }

    public ShapesStage getOwnerStage() {
        return (ShapesStage) getStage();
    }

    /**
     * Implode needs every tile in the chain from getLeft() along getRight() to be idle; any other
     * effect only checks this tile.
     */
    public boolean canLeave(EffectType e) {
        if (e == EffectType.Implode) {
            for (WallpaperActor p = getLeft(); p != null; p = p.getRight()) {
                if (!p.canEnter(e))
                    return false;
            }
            return true;
        } else {
            return state == ShapeEffect.Idle;
        }
    }

    public boolean canEnter(EffectType effectType) {
        return state == ShapeEffect.Idle;
    }

    public void setState(ShapeEffect e) {
        state = e;
        // Non-idle states turn touch off so hit tests skip the tile until onStateFinished.
        setTouchable(e == ShapeEffect.Idle ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * The argument is ignored: any finished state returns the tile to Idle and touchable.
     */
    public void onStateFinished(ShapeEffect state) {
        this.state = ShapeEffect.Idle;
        setTouchable(Touchable.enabled);
    }

    public void refreshLayers() {
        syncLayers();
    }

    public boolean isVisibleNow() {
        return isVisible();
    }

    /**
     * Walks from getParentLeft() along getRight(), returning false at the first tile that is not
     * visible and true when every tile in the chain is visible.
     */
    public boolean allHidden() {
        for (WallpaperActor p = getParentLeft(); p != null; p = p.getRight()) {
            if (!p.isVisibleNow())
                return false;
        }
        return true;
    }

    public void setMode(EffectType mode) {
        this.mode = mode;
    }

    public EffectType getMode() {
        return mode;
    }

    public void setGroup(int region) {
        this.group = region;
    }

    public int getGroup() {
        return group;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setFrontColor(Color color) {
        front.setColor(color);
    }

    public void setBackColor(Color color) {
        back.setColor(color);
    }

    public Color getFrontColor() {
        return front.getColor();
    }

    public Color getBackColor() {
        return back.getColor();
    }

    @Override
    public void reset() {
        // Leaves mode null rather than None, and keeps group, zOrder and lastAction as they were.
        super.reset();
        frontRegion = null;
        backRegion = null;
        index = 0;
        back.reset();
        front.reset();
        state = ShapeEffect.Idle;
        mode = null;
        layer = 0;
    }

    public void setZOrder(int value) {
        zOrder = value;
    }

    /**
     * The same progress value is applied as the angle offset of both layers.
     */
    public void setProgress(float progress) {
        front.setAngleOffset(progress);
        back.setAngleOffset(progress);
    }
}
