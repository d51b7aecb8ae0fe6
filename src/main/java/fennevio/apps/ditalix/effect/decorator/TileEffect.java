/*
 * Base for effect handlers that keeps the Decorator used when applying; the no-argument
 * constructor leaves it null until setDecorator is called.
 */
package fennevio.apps.ditalix.effect.decorator;

public abstract class TileEffect implements EffectHandler
{
	protected Decorator decorator;

	@Override
	public Decorator getDecorator() {
		return decorator;
	}

	@Override
	public void setDecorator( Decorator decorator ) {
		this.decorator = decorator;
	}
	
	public TileEffect() {
		super();
	}

	public TileEffect( Decorator decorator ) {
		super();
		this.decorator = decorator;
	}
}
