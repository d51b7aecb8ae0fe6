/*
 * JSON result pairing a rating with its target; unknown properties are ignored when it is read.
 */
package fennevio.apps.ditalix.b.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingResult {
	public int rating;
	public String target;
}
