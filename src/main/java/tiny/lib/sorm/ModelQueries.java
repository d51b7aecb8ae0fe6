/*
 * Loads persistent objects from query cursors and builds those queries. The static finders resolve
 * the table from the model class, fall back to Db.getReadable() when no helper is given, move the
 * cursor to an offset and fill new instances through fromCursor, using a CursorDesc built once per
 * cursor. The static delete instead falls back to Db.getWritable(). QueryBuilder keeps where,
 * args, columns, grouping, ordering and paging in mutable fields set by chained methods, then
 * passes them to those finders or to the helper directly. Because each setter changes the builder
 * and returns it, copy() is the way to branch a query without affecting the original.
 */
package tiny.lib.sorm;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Locale;

import tiny.lib.log.Logger;
import tiny.lib.misc.util.StringUtils;

/**
 * Static helpers for querying persistent objects
 */
public class ModelQueries {
    public static String tableNameOf(Class<? extends PersistentDbObject> modelClass) {
        return PersistentDbObject.getTableName(modelClass);
    }

    public static int delete(Class<?> modelClass, SqliteHelper db, String where,
                             String... whereArgs) {
        String table = PersistentDbObject.getTableName(modelClass);
        // Falls back to the writable helper because deleting needs write access.
        if (db == null) {
            db = Db.getWritable();
        }
        return db.delete(table, where, whereArgs);
    }

    /**
     * Finds persistable objects in a table.
     *
     * @param output  list
     * @param db      or null to use default
     * @param filter  or null to accept all, to skip some cursor rows
     * @param where   clause where the provided objects will be finded in
     * @param offset  the offset in findAll to start from
     * @param limit   or -1 for no limit
     * @param orderBy a list to do ordering by, could be null,
     * @param args    args
     * @return rows, 0 if none
     */
    public static <T extends PersistentDbObject> int loadInto(Class<T> modelClass, SqliteHelper db,
                                                              ArrayList<T> output, int offset, int limit,
                                                              String orderBy, Filter<T> filter,
                                                              String where, String... args) {
        String table = ModelQueries.tableNameOf(modelClass);

        if (db == null) {
            db = Db.getReadable();
        }

        // A null columns argument selects every column.
        Cursor cursor = db.queryWhere(table, null, where, args, orderBy);
        // count is the full size of the result set before offset, limit or filter, and it is what
        // the method returns.
        int count = cursor.getCount();

        try {
            // Clamps limit to the rows left after offset. Example: with count 10 and offset 3,
            // limit 5 stays 5 and limit 20 becomes 7, while -1 stays -1 since 7 > -1, meaning no
            // limit.
            limit = (count - offset > limit) ? limit : (count - offset);
            if (limit > 0) {
                output.ensureCapacity(limit);
            }

            // An offset at or past the end fails to move, so nothing is added.
            if (cursor.moveToPosition(offset)) {
                // Built once and reused for every row of this cursor.
                PersistentDbObject.CursorDesc desc = PersistentDbObject.getCursorDesc(modelClass, cursor);
                DbObject.MemberSet set = DbObject.getPersistentMembers(modelClass);
                do {
                    T object = (T) set.newInstance();
                    object.fromCursor(cursor, desc);
                    // Rows rejected by filter still count against limit, so output can get fewer
                    // than limit objects.
                    if (filter == null || filter.accept(object)) {
                        output.add(object);
                    }
                    // The decrement runs after a row is handled, so a limit of 0 still reads one
                    // row; -1 skips the test and reads to the end.
                    if (limit >= 0 && --limit <= 0) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return count;
    }

    /**
     * Lists all objects
     *
     * @param at        the offset in findAll to start from
     * @param limit     or -1 for no limit
     * @param where     clause where the provided objects will be finded in
     * @param whereArgs args for where clause
     * @return possibly empty list of rows
     */
    public static <T extends PersistentDbObject> ArrayList<T> findAll(Class<T> modelClass,
                                                                      SqliteHelper database, int at,
                                                                      int limit, String orderBy,
                                                                      String where,
                                                                      String... whereArgs) {
        ArrayList<T> output = new ArrayList<T>();
        // Only the objects are kept; the total row count returned by loadInto is dropped.
        loadInto(modelClass, database, output, at, limit, orderBy, null, where,
                whereArgs);
        return output;
    }

    public static <T extends PersistentDbObject> T findFirst(Class<T> modelClass, String where,
                                                             String... args) {
        // Uses the default readable helper, the first row and no ordering.
        return findFirstAt(modelClass, null, 0, null, where, args);
    }

    public static <T extends PersistentDbObject> T findFirstAt(Class<T> modelClass,
                                                               SqliteHelper database, int at,
                                                               String orderBy, String where,
                                                               String... whereArgs) {
        return findFirstWhere(modelClass, database, at, orderBy, null, where, whereArgs);
    }

    public static <T extends PersistentDbObject> T findFirstWhere(Class<T> modelClass,
                                                                  SqliteHelper database, int at,
                                                                  String orderBy,
                                                                  Filter<T> filter, String where,
                                                                  String... whereArgs) {
        T output = null;

        String table = PersistentDbObject.getTableName(modelClass);
        if (database == null) {
            database = Db.getReadable();
        }

        // The whole matching result set is queried, and only the row at position at is read.
        Cursor cursor = database.queryWhere(table, null, where, whereArgs, orderBy);
        try {
            if (cursor.moveToPosition(at)) {
                PersistentDbObject.CursorDesc desc = PersistentDbObject.getCursorDesc(modelClass, cursor);
                T object = (T) DbObject.getPersistentMembers(modelClass).newInstance();
                object.fromCursor(cursor, desc);
                // Only that one row is tested; if filter rejects it the result is null and later
                // rows are not tried.
                if (filter == null || filter.accept(object)) {
                    output = object;
                }
            }
        } finally {
            cursor.close();
        }

        return output;
    }


    public static <T extends PersistentDbObject> QueryBuilder<T> queryOf(Class<T> modelClass) {
        return new QueryBuilder<T>(modelClass);
    }

    public static class QueryBuilder<T extends PersistentDbObject> {
        Class<T> modelClass;
        String where;
        String[] whereArgs;
        String groupBy;
        int offset = 0;
        int limit = -1;
        String orderBy;
        SqliteHelper database;
        /**
         * Null means all columns; only openCursor passes this on to the query.
         */
        String columns[];

        QueryBuilder(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        /**
         * Arrays are cloned, so changing an element of one builder's arrays leaves the other's
         * unchanged; strings are shared since they cannot change.
         */
        protected QueryBuilder(QueryBuilder<T> clone) {
            modelClass = clone.modelClass;
            database = clone.database;

            offset = clone.offset;
            limit = clone.limit;
            orderBy = clone.orderBy;

            where = clone.where;
            whereArgs = clone.whereArgs != null ? whereArgs = clone.whereArgs.clone() : null;
            columns = clone.columns != null ? columns = clone.columns.clone() : null;
            groupBy = clone.groupBy;
        }

        public QueryBuilder<T> copy() {
            return new QueryBuilder<T>(this);
        }

        public int delete() {
            // Passes null for the helper, so ModelQueries.delete uses Db.getWritable() whatever
            // the database field holds; offset, limit, orderBy and columns play no part.
            return ModelQueries.delete(modelClass, null, where, whereArgs);
        }

        public Cursor openCursor() {
            Cursor cursor = null;
            // Exceptions from the table lookup or the query are logged and turn into a null
            // return; a returned cursor belongs to the caller, who must close it.
            try {
                String tableName = PersistentDbObject.getTableName(modelClass);
                // Stores the default helper in the field, so later calls on this builder, and
                // copies made afterwards, reuse it.
                if (database == null) database = Db.getReadable();
                cursor = database.query(tableName, this.columns, where, whereArgs,
                        this.groupBy, null, orderBy);
            } catch (Exception e) {
                Logger.exception("POHelper", e);
            }
            return cursor;
        }

        public T first() {
            // Reads the single row at offset; limit and columns are not applied.
            return ModelQueries.findFirstWhere(modelClass, database, offset, orderBy, null, where,
                    whereArgs);
        }

        public int count() {
            int count = 0;
            Cursor cursor = null;
            try {
                String tableName = PersistentDbObject.getTableName(modelClass);
                if (database == null) database = Db.getReadable();
                // Counts by running the full query and reading getCount; orderBy is passed
                // although it does not change the count.
                cursor = database.queryWhere(tableName, null, where, whereArgs, orderBy);
                count = cursor == null ? 0 : cursor.getCount();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return count;
        }

        public QueryBuilder<T> where(String where, String[] whereParams) {
            this.where = where;
            this.whereArgs = whereParams;
            return this;
        }

        public QueryBuilder<T> groupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        /**
         * Each argument becomes its String.format("%s") text, e.g. (5, true) gives {"5", "true"}.
         * If any argument is null, checkArgs returns null and whereArgs is cleared while where
         * keeps its placeholders.
         */
        public QueryBuilder<T> whereWithArgs(String where, Object... whereArgs) {
            this.where = where;
            Object[] args = checkArgs(whereArgs);
            if (args != null && args.length > 0) {
                this.whereArgs = new String[args.length];
                int i = 0;
                for (Object obj : args) {
                    this.whereArgs[i] = String.format("%s", args[i++]);
                }
            } else
                this.whereArgs = null;
            return this;
        }

        public QueryBuilder<T> andWhere(String where, String condition, String[] whereArgs) {
            // condition goes in verbatim between the clauses, so it needs its own spaces: " AND "
            // joins "a=?" and "b=?" into "a=? AND b=?".
            if (StringUtils.isEmpty(this.where))
                this.where = where;
            else
                this.where = String.format(Locale.getDefault(), "%s%s%s", this.where, condition, where);

            // New args go after the old ones to match the order of placeholders in the joined
            // clause.
            if (this.whereArgs != null && this.whereArgs.length != 0) {
                String[] newArgs = new String[whereArgs.length + this.whereArgs.length];
                System.arraycopy(this.whereArgs, 0, newArgs,
                        0, this.whereArgs.length);
                System.arraycopy(whereArgs, 0, newArgs, this.whereArgs.length,
                        whereArgs.length);
                this.whereArgs = newArgs;
            } else
                this.whereArgs = whereArgs;

            return this;
        }

        public QueryBuilder<T> columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public QueryBuilder<T> addColumns(String[] columns) {
            // Appends to any existing list; null or empty input leaves the columns unchanged.
            if (columns != null && columns.length > 0) {
                String[] newColumns = new String[columns.length
                                                 + (this.columns == null ? 0 : this.columns.length)];
                int index = 0;
                if (this.columns != null && this.columns.length > 0) {
                    index = this.columns.length;
                    System.arraycopy(this.columns, 0, newColumns, 0,
                            this.columns.length);
                }
                System.arraycopy(columns, 0, newColumns, index, columns.length);
                this.columns = newColumns;
                return this;
            }
            return this;
        }

        public QueryBuilder<T> setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public QueryBuilder<T> setOrderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public QueryBuilder<T> setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        private Object[] checkArgs(final Object[] args) {
            // Returns null if any element is null, otherwise the array as given.
            if (args != null && args.length > 0) {
                for (Object arg : args) {
                    if (arg == null) {
                        return null;
                    }
                }
            }
            return args;
        }
    }
}
