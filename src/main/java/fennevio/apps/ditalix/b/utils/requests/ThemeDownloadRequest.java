package fennevio.apps.ditalix.b.utils.requests;

/**
 * Counts one download of the theme with the given id at "/themes/download".
 */
public final class ThemeDownloadRequest extends DownloadRequest {

    public ThemeDownloadRequest(String id) {
        super("/themes/download", id);
    }
}
