/*
 * Enumerates three tiling choices: None, Tile and Mirror.
 */
package fennevio.apps.ditalix.b.data;

public enum TileMode {
    None,
    Tile,
    Mirror
}
