/*
 * Declares one float-to-float mapping, which ZigZagAction implements from its step timer.
 */
package fennevio.apps.ditalix.shapes.actions;

public interface Interpolator
{
	float interpolate(float a);
}
