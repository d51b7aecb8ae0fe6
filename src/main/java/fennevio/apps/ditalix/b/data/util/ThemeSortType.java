/*
 * Theme sort keys: downloads and date only, with no rating key.
 */
package fennevio.apps.ditalix.b.data.util;

public enum ThemeSortType {
    downloads,
    date
}
