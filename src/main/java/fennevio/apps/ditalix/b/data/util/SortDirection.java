/*
 * Two sort direction constants, asc and desc, for ordering results.
 */
package fennevio.apps.ditalix.b.data.util;

public enum SortDirection {
    asc, desc;
}
