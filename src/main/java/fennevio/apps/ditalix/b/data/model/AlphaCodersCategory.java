/*
 * Jackson-mapped category entry holding a numeric id and a name; unknown JSON properties are
 * ignored.
 */
package fennevio.apps.ditalix.b.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import tiny.lib.misc.annotation.keep.KeepClass;
import tiny.lib.misc.annotation.keep.KeepFields;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepClass
@KeepFields
public class AlphaCodersCategory {
public int id;
public String name;
}
