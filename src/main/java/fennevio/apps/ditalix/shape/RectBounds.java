/*
 * A libGDX Rectangle that also implements RectShape, so rectangular regions can take part in
 * shape-based hit tests. duplicate, copy and clone each return a new RectBounds with the same
 * position and size.
 */
package fennevio.apps.ditalix.shape;

import com.badlogic.gdx.math.Rectangle;

public class RectBounds extends Rectangle implements RectShape {

    public RectBounds() {
    }

    @Override
    public void copyTo(Rectangle found) {
        found.set(this);
    }

    public RectBounds(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public RectBounds duplicate() {
        RectBounds bounds = new RectBounds();
        bounds.set(this);
        return bounds;
    }

    @Override
    public boolean contains(Rectangle intersectionBuffer) {
        // Full containment is checked corner by corner with the point test; e.g. this (0,0,10,10)
        // contains (2,2,3,3) because (2,2), (5,2), (2,5) and (5,5) all lie inside.
        return contains(intersectionBuffer.x, intersectionBuffer.y) && contains(intersectionBuffer.x + intersectionBuffer.width, intersectionBuffer.y) && contains(intersectionBuffer.x, intersectionBuffer.y + intersectionBuffer.height) && contains(intersectionBuffer.x + intersectionBuffer.width, intersectionBuffer.y + intersectionBuffer.height);
    }

    @Override
    public boolean isInside(Rectangle intersectionBuffer) {
        // The reverse relation: asks the argument whether it contains this rectangle.
        return intersectionBuffer.contains(this);
    }

    @Override
    public RectShape copy() {
        return duplicate();
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public void centerAt(float v, float v1) {
        setCenter(v, v1);
    }
}
