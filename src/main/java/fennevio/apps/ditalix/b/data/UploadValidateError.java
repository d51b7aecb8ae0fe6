/*
 * Jackson-mapped validation error that keeps only its numeric code and ignores other JSON
 * properties.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadValidateError {
    public int code;
}
