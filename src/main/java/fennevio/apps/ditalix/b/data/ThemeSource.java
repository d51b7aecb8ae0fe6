/*
 * Theme item source built on CommonItemSource, with three shared constants, All, Ditalix and
 * Users, each carrying an id and a null name.
 */
package fennevio.apps.ditalix.b.data;

public class ThemeSource extends CommonItemSource {
    public ThemeSource(String id, String name) {
        super(id, name);
    }

    public ThemeSource() {
    }

    public static final ThemeSource All = new ThemeSource("All", null);
    public static final ThemeSource Ditalix = new ThemeSource("Ditalix", null);
    public static final ThemeSource Users = new ThemeSource("Users", null);
}
