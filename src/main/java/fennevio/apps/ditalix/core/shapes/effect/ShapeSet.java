/*
 * Keeps the shapes given to load in step with atlas regions looked up by list position, so one
 * index selects a shape, its region and its glow region. load must run before the index getters,
 * and each call replaces everything held before.
 */
package fennevio.apps.ditalix.core.shapes.effect;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fennevio.apps.ditalix.effect.decorator.ShapeSource2;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.b.data.model.DitalixShape;

import java.util.List;

public class ShapeSet implements ShapeSource2 {
    private Array<TextureRegion> regions = new Array<TextureRegion>();
    private Array<TextureRegion> glowRegions = new Array<TextureRegion>();
    private Array<DitalixShape> shapes = new Array<DitalixShape>();

    @Override
    public void load(List<DitalixShape> shapes, TextureAtlas atlas) {
        this.shapes.clear();
        regions.clear();
        glowRegions.clear();
        for (int i = 0, n = shapes.size(); i < n; i++) {
            this.shapes.add(shapes.get(i));
            // Region names come from position i, not from the shape, and findRegion yields null
            // for a name the atlas lacks.
            regions.add(atlas.findRegion("shape_" + i));
            glowRegions.add(atlas.findRegion("shape_" + i + "_glow_" + i));
        }
    }

    @Override
    public int randomIndex(WallpaperActor shape) {
        // The actor argument is not read; MathUtils.random is inclusive at both ends, so three
        // regions give 0, 1 or 2.
        return MathUtils.random(0, regions.size - 1);
    }

    @Override
    public TextureRegion getRegion(int index) {
        return regions.get(index);
    }

    @Override
    public TextureRegion getGlowRegion(int index) {
        return glowRegions.get(index);
    }

    @Override
    public DitalixShape getShape(int index) {
        return shapes.get(index);
    }
}
