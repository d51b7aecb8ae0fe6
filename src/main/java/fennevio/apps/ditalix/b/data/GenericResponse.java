/*
 * Carries the error flag and message of a server reply, ignoring any other JSON fields.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericResponse {
    public boolean error;
    public int errorMsgId;
    public String rawErrorMsg;
}
