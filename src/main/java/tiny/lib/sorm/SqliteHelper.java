/*
 * Wraps an Android SQLiteDatabase so callers run queries, inserts, deletes, raw SQL and
 * transactions through one object. The shorter query methods pass null for the clauses they leave
 * out. Starting a transaction picks a non-exclusive mode when write-ahead logging is on, so other
 * connections can keep reading. Callers follow the usual Android order: beginTransaction, then
 * setTransactionSuccessful, then endTransaction.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public class SqliteHelper {
    public final SQLiteDatabase sqlite;
    /**
     * Stored as given at construction; beginTransaction checks the database's own logging state
     * instead of this flag.
     */
    public final boolean wal;
    private final Db database;

    SqliteHelper(Db database, SQLiteDatabase sqlite, boolean wal) {
        this.database = database;
        this.sqlite = sqlite;
        this.wal = wal;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return sqlite.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryWhere(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return sqlite.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor queryOrdered(String table, String[] columns, String orderBy) {
        return sqlite.query(table, columns, null, null, null, null, orderBy);
    }

    public Cursor queryColumns(String table, String[] columns) {
        return sqlite.query(table, columns, null, null, null, null, null);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row ID, or -1 if SQLite rejects the insert; with no null-column hack,
        // empty values cannot be inserted.
        return sqlite.insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return sqlite.delete(table, selection, selectionArgs);
    }

    public void executeSql(String sql) {
        sqlite.execSQL(sql);
    }

    public void beginTransaction() {
        // isWriteAheadLoggingEnabled exists only from Jelly Bean, so older devices always take the
        // exclusive path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (sqlite.isWriteAheadLoggingEnabled()) {
                sqlite.beginTransactionNonExclusive();
            } else {
                sqlite.beginTransaction();
            }
        } else {
            sqlite.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        sqlite.setTransactionSuccessful();
    }

    public void endTransaction() {
        sqlite.endTransaction();
    }
}
