package tiny.lib.ads;

/**
 * Settings for one ad request, handed to a plugin with it; the app sets none.
 */
public class AdConfig {
}
