package tiny.lib.ads;

/**
 * Stand-in for the ad service's entry point (no ads can be served here): the one instance that the
 * app asks to refresh its ads after a purchase change. It serves no ads, so a refresh finds none.
 */
public class AdRequests {
    private static final AdRequests instance = new AdRequests();

    public static AdRequests getInstance() {
        return instance;
    }

    public void update() {
    }
}
