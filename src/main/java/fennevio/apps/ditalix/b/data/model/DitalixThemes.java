/*
 * Table of DitalixTheme rows; get looks up a theme by its integer row id through queryById.
 */
package fennevio.apps.ditalix.b.data.model;

import tiny.lib.sorm.collection.ExDbTable;

public class DitalixThemes extends ExDbTable<DitalixTheme> {

	public DitalixThemes(Class<DitalixTheme> cls) {
		super(cls);
	}

	@Override
	public DitalixTheme get(int itemId) {
		return queryById(itemId);
	}
}
