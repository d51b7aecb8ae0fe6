/*
 * Result of an upload: either success carrying uploadId, or failure with error set plus a message
 * id and raw message text. The ok factory leaves errorMsgId 0 and rawErrorMsg null, and the error
 * factory leaves uploadId null.
 */
package fennevio.apps.ditalix.b.data;

public class UploadResponse {
    public UploadResponse(boolean error, int errorMsgId, String rawErrorMsg, String uploadId) {
        this.error = error;
        this.errorMsgId = errorMsgId;
        this.rawErrorMsg = rawErrorMsg;
        this.uploadId = uploadId;
    }

    public UploadResponse() {
    }

    public boolean error;
    public int errorMsgId;
    public String rawErrorMsg;
    public String uploadId;

    public static UploadResponse ok(String uploadId) {
        return new UploadResponse(false, 0, null, uploadId);
    }

    public static UploadResponse error(int errorMsgId, String rawErrorMsg) {
        return new UploadResponse(true, errorMsgId, rawErrorMsg, null);
    }
}
