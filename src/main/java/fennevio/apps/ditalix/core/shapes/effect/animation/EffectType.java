/*
 * Lists the animation kinds a shape effect can play, or none.
 */
package fennevio.apps.ditalix.core.shapes.effect.animation;

public enum EffectType {
    None,
    Explode,
    Implode,
    ImplodeNeighbors,
    Tremor;
}
