/*
 * Typed ExDbTable collection of DitalixBackground rows that passes the row class to the base
 * table.
 */
package fennevio.apps.ditalix.b.data.model;

import tiny.lib.sorm.collection.ExDbTable;

public class DitalixBackgrounds extends ExDbTable<DitalixBackground> {
    public DitalixBackgrounds(Class<DitalixBackground> rowType) {
        super(rowType);
    }

}
