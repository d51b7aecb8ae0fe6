package fennevio.apps.ditalix.b.utils.requests;

/**
 * Counts one download of the shape with the given id at "/shapes/download".
 */
public final class ShapeDownloadRequest extends DownloadRequest {

    public ShapeDownloadRequest(String id) {
        super("/shapes/download", id);
    }
}
