/*
 * Typed ExDbTable collection of DitalixShape rows, built from the row class.
 */
package fennevio.apps.ditalix.b.data.model;

import tiny.lib.sorm.collection.ExDbTable;

public class DitalixShapes extends ExDbTable<DitalixShape> {

    public DitalixShapes(Class<DitalixShape> rowType) {
        super(rowType);
    }
}
