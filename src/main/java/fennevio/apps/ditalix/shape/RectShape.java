/*
 * Shape contract for hit tests against rectangles: copying, recentering, overlap, containment and
 * inside checks.
 */
package fennevio.apps.ditalix.shape;

import com.badlogic.gdx.math.Rectangle;

public interface RectShape {
    void copyTo(Rectangle found);

    RectShape copy();

    boolean isInside(Rectangle intersectionBuffer);

    boolean overlaps(Rectangle intersectionBuffer);

    boolean contains(Rectangle intersectionBuffer);

    void centerAt(float v, float v1);
}
