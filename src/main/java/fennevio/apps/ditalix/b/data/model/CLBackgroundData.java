/*
 * Jackson-mapped background record: identifiers, title, author name, view and vote counts as ints,
 * the creation date as raw text, and three URLs. Unknown properties are ignored.
 */
package fennevio.apps.ditalix.b.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CLBackgroundData {
    public String id;
    public String title;
    public String userName;
    public int numViews;
    public int numVotes;
    public String dateCreated;
    public String url;
    public String apiUrl;
    public String imageUrl;
}
