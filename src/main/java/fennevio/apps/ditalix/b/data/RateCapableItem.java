/*
 * Marks items that can report whether the user has rated them.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface RateCapableItem {
    @JsonIgnore
    boolean isRated();
}
