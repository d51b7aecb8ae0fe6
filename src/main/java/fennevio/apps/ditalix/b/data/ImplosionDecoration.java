/*
 * Lists the named implosion decoration styles available for shapes.
 */
package fennevio.apps.ditalix.b.data;

/**
 * Implosion decoration types.
 */
public enum ImplosionDecoration {
    CogWheel,
    Flower,
    FlowerShadow,
    Lego,
    Original,
    Strong,
    StrongNew,
    Wind,
    Test,
    Test2,
    Rocket,
    TestExpand,
    Simple,
    SimpleMomental,
}
