/*
 * Table of UserRating rows, with lookup and insert-or-update by the pair of type and id.
 */
package fennevio.apps.ditalix.b.data.model;

import android.support.annotation.Nullable;

import tiny.lib.misc.util.StringUtils;
import tiny.lib.sorm.ModelQueries;
import tiny.lib.sorm.collection.ExDbTable;

public class UserRatings extends ExDbTable<UserRating> {
	public UserRatings(Class<UserRating> cls) {
		super(cls);
	}

	@Nullable
	public UserRating get(int type, String id) {

		// Both arguments become query strings in the order type, then id, matching the
		// placeholders. Returns the first matching row, or null when there is none.
		UserRating r = ModelQueries.findFirst(UserRating.class, "type = ? AND id = ?", StringUtils.toStringArray(type, id));

		return r;
	}

	/**
	 * Creates the rating when none exists and changes it only when the vote differs, so repeating
	 * the same vote writes nothing. The row is returned either way, and a new one is handed to
	 * update() as well.
	 */
	public UserRating upsert(int type, String id, int vote) {
		UserRating r = ModelQueries.findFirst(UserRating.class, "type = ? AND id = ?", StringUtils.toStringArray(type, id));

		if (r == null) {
			r = new UserRating();
			r.type = type;
			r.id = id;
			r.vote = vote;

			r.update();
		} else if (r.vote != vote) {
			r.vote = vote;
			r.update();
		}

		return r;
	}


}
