package fennevio.apps.ditalix.b.utils.requests;

/**
 * Counts one download of the background with the given id at "/backgrounds/download".
 */
public final class BackgroundDownloadRequest extends DownloadRequest {

    public BackgroundDownloadRequest(String id) {
        super("/backgrounds/download", id);
    }
}
