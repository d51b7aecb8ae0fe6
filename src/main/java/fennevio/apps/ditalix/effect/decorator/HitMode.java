/*
 * Enum of three values, Inside, Intersect and All, with no other members.
 */
package fennevio.apps.ditalix.effect.decorator;

public enum HitMode
{
	Inside, Intersect, All
}
