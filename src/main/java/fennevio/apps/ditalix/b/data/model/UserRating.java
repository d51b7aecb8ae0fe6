/*
 * Stores one user vote, keyed by an item id and a type. The type is one of the TYPE constants
 * below, so the same id can be rated once as a shape, once as a background and once as a theme. A
 * combined index on id and type serves lookups by that pair.
 */
package fennevio.apps.ditalix.b.data.model;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.Index;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.Table;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "rates")
@Table(indexes = {
 @Index(name = "ratesIdTypeIdx", columns = { @IndexColumn(name = "id"), @IndexColumn(name = "type") })
}


)
public class UserRating extends PersistentDbObject {

	@Column
	public String id;

	@Column
	public int type;

	@Column
	public int vote;


	// Values allowed in the type column.
	public static final int TYPE_SHAPE = 1;
	public static final int TYPE_BACKGROUND = 2;
	public static final int TYPE_THEME = 3;
}
