/*
 * One effect that a dispatcher tests with canApply and runs with apply; it holds a Decorator.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface EffectHandler
{
	public Decorator getDecorator();
	public void setDecorator( Decorator decorator );
	public boolean apply( WallpaperActor shape );
	public boolean canApply( WallpaperActor shape );
}
