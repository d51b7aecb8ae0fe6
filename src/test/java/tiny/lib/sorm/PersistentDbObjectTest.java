/*
 * Declares a Note row type, whose annotations map it to a "notes" table with text, short and
 * boolean columns. The test creates that table in a fresh in-memory SQLite database, writes one
 * Note and reads it back by id into a new object. The level of 300 does not fit in a byte, so the
 * short has to be stored in more than 8 bits to come back equal.
 */
package tiny.lib.sorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.TableName;

/** A row object goes into the table its annotations describe and comes back the same. */
@RunWith(RobolectricTestRunner.class)
public class PersistentDbObjectTest {

    @TableName(name = "notes")
    public static class Note extends PersistentDbObject {
        @Column
        public String text;
        @Column
        public short level;
        @Column
        public boolean done;
    }

    @Test
    public void rowWithShortColumnRoundTrips() {
        // SQLiteDatabase.create(null) opens an in-memory database, so the test shares no state
        // with the app's database.
        SqliteHelper db = new SqliteHelper(null, SQLiteDatabase.create(null), true);
        // The CREATE TABLE statement is built from Note's annotations and must run before the
        // first write.
        db.executeSql(new SchemaBuilder(db.sqlite).appendCreateTable(null, Note.class).toString());
        Note note = new Note();
        note.text = "a";
        note.level = 300;
        note.done = true;
        // update on a new object inserts it and returns the new row id, which must be positive.
        int id = note.update(db);
        assertTrue(id > 0);

        Note back = new Note();
        // get fills the fresh object from the row with that id and returns true when the row
        // exists.
        assertTrue(back.get(db, id));
        assertEquals("a", back.text);
        assertEquals(300, back.level);
        assertTrue(back.done);
    }
}
