/*
 * Dumps the app's database to text with dumpData, empties each table registered in DbConfig, and
 * restores the text with restoreData. The checks cover dumps with and without ids, and a dump that
 * opens with a table the schema does not know. The themes table serves as the sample for row
 * counts.
 */
package tiny.lib.sorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.AppContext;

/** The app's database dumped to text and restored. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    private static String dump(boolean includeIds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null second argument and the includeIds flag; the call must report success.
        assertTrue(Db.getInstance().dumpData(out, null, includeIds));
        // Decoded with the platform charset, the same one getBytes uses in restore, so the text
        // survives the round trip.
        return out.toString();
    }

    private static void emptyAllTables() {
        for (Class<? extends PersistentDbObject> table : AppContext.getSingleton(DbConfig.class).getObjects()) {
            // A null selection and null arguments delete every row of the table.
            ModelQueries.delete(table, null, null);
        }
        assertEquals(0, DataFactory.INSTANCE.getThemes().size());
    }

    private static boolean restore(String text, boolean includeIds) {
        return Db.getInstance().restoreData(new ByteArrayInputStream(text.getBytes()), includeIds);
    }

    @Test
    public void dumpRestoredIntoEmptyDatabaseGivesTheSameRows() {
        String dump = dump(true);
        emptyAllTables();
        assertTrue(restore(dump, true));
        // The second dump must match the first character for character, so ids, values and row
        // order all come back unchanged.
        assertEquals(dump, dump(true));
        assertEquals("Meadow", ModelQueries.findFirst(DitalixTheme.class, "name = ?", "Meadow").name);
    }

    @Test
    public void dumpWithoutIdsRestoresRowsUnderNewIds() {
        String dump = dump(false);
        // Without ids the dump carries no _id column, so restored rows get new ids; the counts of
        // two themes and two backgrounds show that nothing was lost.
        assertFalse(dump.contains("=_id;"));
        emptyAllTables();
        assertTrue(restore(dump, false));
        assertEquals(2, DataFactory.INSTANCE.getThemes().size());
        assertEquals(2, DataFactory.INSTANCE.getBackgrounds().size());
    }

    @Test
    public void restoreSkipsTableUnknownToTheSchema() {
        // A block for a table named "gone", written as TABLE, COLUMNS and ROW lines that end with
        // a blank line; the known tables after it must still restore.
        String dump = "TABLE =gone\r\nCOLUMNS =x;\r\nROW =1;\r\n\r\n" + dump(true);
        emptyAllTables();
        assertTrue(restore(dump, true));
        assertEquals(2, DataFactory.INSTANCE.getThemes().size());
    }
}
