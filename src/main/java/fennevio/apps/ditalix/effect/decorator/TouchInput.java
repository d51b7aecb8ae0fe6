/*
 * Receives touch down, up and drag events along with the stage they act on; each returns a
 * boolean.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.shapes.ShapesStage;

public interface TouchInput
{
	public boolean touchDown( ShapesStage sm, float x, float y, int pointer, int button );

	public boolean touchUp( ShapesStage sm, float x, float y, int pointer, int button );

	public boolean touchDragged( ShapesStage sm, float x, float y, int pointer );
}
