/*
 * Inspects and generates SQLite schema for model classes on a given SQLiteDatabase. The lookup
 * methods query sqlite_master, or run a select that matches no rows, to find tables, indexes and
 * column names. The append methods build CREATE TABLE, CREATE INDEX and ALTER TABLE ADD COLUMN
 * text from a class's persistent members and its Table, Column, Index and IndexColumn annotations.
 * Each append method takes an optional StringBuilder, creates one when given null and returns it,
 * so statements can be built into a caller's buffer; none of them runs the SQL.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tiny.lib.misc.util.StringUtils;
import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.Index;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.Table;

public class SchemaBuilder {
    final SQLiteDatabase database;

    public SchemaBuilder(SQLiteDatabase db) {
        database = db;
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        // String.valueOf turns null into "null"; for example it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    public boolean tableExists(String name) {
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master" +
                " WHERE type='table' AND name='" + escapeQuotes(name) + "'", null);
        boolean contains = cursor.moveToFirst();
        cursor.close();
        return contains;
    }

    public String[] columnNames(String tableName) {
        Cursor c = null;
        String[] columns = null;
        try {
            // WHERE 0=1 matches no rows but still yields the column names; any failure, such as a
            // missing table, is printed and leaves the result null.
            c = database.rawQuery("SELECT * FROM '" + escapeQuotes(tableName) + "' WHERE 0=1", null);

            columns = c.getColumnNames();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columns;
    }

    public boolean indexExists(String name) {
        boolean contains = false;
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master" +
                " WHERE type='index' AND name='" + escapeQuotes(name) + "'", null);
        if (c.moveToFirst()) {
            contains = true;
        }
        c.close();
        return contains;
    }

    public String sqlType(Class<?> clazz) {
        String sqlType;

        DbObject.ColumnType last = new DbObject.ColumnType(clazz);

        // Integral and boolean types are tested first; arrays are accepted only when their
        // component type is integral, and anything unmatched throws.
        if (last.isIntegral() || last.isBoolean) {
            sqlType = "INTEGER";
        } else if (last.isFloatingPoint()) {
            sqlType = "REAL";
        } else if (last.isString) {
            sqlType = "TEXT";
        } else if (last.isArray && new DbObject.ColumnType(clazz.getComponentType()).isIntegral()) {
            sqlType = "TEXT"; // Integral arrays are stored as text
        } else {
            throw new RuntimeException("Unsupported sqlite data type: " + clazz.getName());
        }

        return sqlType;
    }


    public String tableName(Class<? extends PersistentDbObject> clazz) {
        return PersistentDbObject.getTableName(clazz);
    }

    public Index[] getIndexes(Class<? extends PersistentDbObject> clazz) {
        // Classes without a Table annotation get an empty array, so callers can loop without a
        // null check.
        Table anno = clazz.getAnnotation(Table.class);
        if (anno != null && anno.indexes() != null) {
            return anno.indexes();
        } else {
            return new Index[0];
        }
    }

    public StringBuilder appendColumnDef(StringBuilder sb, DbObject.MemberField field) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("'").append(field.name).append("' ");
        sb.append(SchemaBuilder.this.sqlType(field.type));

        Column annon = field.field.getAnnotation(Column.class);

        // Without a Column annotation the definition is just the quoted name and the type.
        if (annon != null) {
            if (annon.autoIncrement()) {
                sb.append(" PRIMARY KEY AUTOINCREMENT");
            }
            if (!annon.nullable()) {
                sb.append(" NOT NULL");
            }
            // defaultValue is appended as raw SQL, so a text default must carry its own quotes.
            if (!StringUtils.isEmpty(annon.defaultValue())) {
                sb.append(" DEFAULT ").append(annon.defaultValue());
            }
        }
        return sb;
    }

    /**
     * Ignored members are left out, and first puts commas only between definitions. Example:
     * members count (INTEGER, autoIncrement) and title (TEXT, nullable false) in table t give
     * CREATE TABLE 't' ('count' INTEGER PRIMARY KEY AUTOINCREMENT, 'title' TEXT NOT NULL).
     */
    public StringBuilder appendCreateTable(StringBuilder sb,
                                           Class<? extends PersistentDbObject> clazz) {
        DbObject.MemberSet set = DbObject.getPersistentMembers(clazz);

        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("CREATE TABLE ");
        sb.append("'").append(tableName(clazz)).append("' (");
        boolean first = true;
        for (DbObject.MemberField field : set.fields) {
            if (field.ignored) continue;
            if (!first) sb.append(", ");
            SchemaBuilder.this.appendColumnDef(sb, field);
            first = false;
        }
        sb.append(")");

        return sb;
    }

    public StringBuilder appendCreateIndex(StringBuilder sb,
                                           Class<? extends PersistentDbObject> clazz,
                                           Index annon) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("CREATE ");
        if (annon.unique()) {
            sb.append("UNIQUE ");
        }
        sb.append("INDEX ");
        sb.append("'").append(annon.name()).append("' ");
        sb.append("ON ").append("'").append(tableName(clazz)).append("' ");
        sb.append("(");

        IndexColumn[] cols = annon.columns();
        boolean first = true;
        // Each column may add COLLATE and DESC; a descending column name with collate NOCASE gives
        // ('name' COLLATE NOCASE DESC).
        for (IndexColumn col : cols) {
            if (!first) sb.append(", ");
            sb.append("'").append(col.name()).append("'");
            if (!StringUtils.isEmpty(col.collate())) {
                sb.append(" COLLATE ").append(col.collate());
            }
            if (col.descending()) {
                sb.append(" DESC");
            }
            first = false;
        }

        sb.append(")");

        return sb;
    }

    public StringBuilder appendAddColumn(StringBuilder sb,
                                         Class<? extends PersistentDbObject> clazz,
                                         DbObject.MemberField field) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("ALTER TABLE '").append(tableName(clazz)).append("' ADD COLUMN ");
        // Reuses the CREATE TABLE column definition, so an added column gets the same type and
        // constraints it would have in a new table.
        SchemaBuilder.this.appendColumnDef(sb, field);
        return sb;
    }
}
