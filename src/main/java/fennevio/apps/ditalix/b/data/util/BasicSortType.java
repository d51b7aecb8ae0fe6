/*
 * Lists three sort keys as enum constants: rating, downloads, date.
 */
package fennevio.apps.ditalix.b.data.util;

public enum BasicSortType {
    rating,
    downloads,
    date;
}
