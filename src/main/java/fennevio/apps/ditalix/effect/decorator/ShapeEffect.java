/*
 * States a shape can be in during an effect; toAction turns a state into the slide action that
 * closes that effect.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.shapes.actions.ShapeActions;
import fennevio.apps.ditalix.shapes.actions.ShapeEffectAction;

public enum ShapeEffect
{
	Idle, Tremor, Imploding, Exploding, ExplosionPart, ImplosionPart;
	
	public ShapeEffectAction toAction() {
		return ShapeActions.createSlide( this );
	}
}
