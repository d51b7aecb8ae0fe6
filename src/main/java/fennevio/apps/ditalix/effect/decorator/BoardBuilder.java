/*
 * Fills a stage with shapes, optionally animating their arrival.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.shapes.ShapesStage;

public interface BoardBuilder
{
	public void build( ShapesStage s, boolean animate );
}
