package tiny.lib.sorm;

import tiny.lib.sorm.annotations.Index;

import java.util.Arrays;
import java.util.List;

/**
 * Each database version has one Schema subclass. Db creates the database from the last one and
 * upgrades through each in turn.
 */
public abstract class Schema {
    /**
     * Creates table fast way, by DDL query
     *
     * @param tableName   table name for creating
     * @param fieldsQuery query with fields description
     * @return DDL query
     */
    @Deprecated
    protected final String getCreateTableQuery(String tableName, String fieldsQuery){
        // Prepends an autoincrement _id primary key, matching PersistentDbObject._id.
        return "create table " + tableName + "(_id integer primary key autoincrement, " + fieldsQuery + ");";
    }

    /**
     * Creates indexes to specified fields
     *
     * @param indexName   index name for creating
     * @param tableName   table that the index is on
     * @param fieldsQuery query with fields description
     * @return DDL query
     */
    @Deprecated
    protected final String getCreateIndexQuery(String indexName, String tableName, String fieldsQuery){
        return "create index " + indexName + " on " + tableName + "(" + fieldsQuery + ");";
    }

    /**
     * Removes specified table from database
     *
     * @param tableName table to be removed
     * @return DDL query
     */
    @Deprecated
    protected final String getDeleteTableQuery(String tableName){
        return "drop table if exists " + tableName + ";";
    }

    /**
     * Removes indexes to specified fields
     *
     * @param indexName index name for removing
     * @return DDL query
     */
    @Deprecated
    protected final String getDeleteIndexQuery(String indexName){
        return "drop index if exists " + indexName + ";";
    }

    /**
     * Process this method after the database tables are created.
     *
     * Place here inserting any data to all tables;
     */
    protected void onInsertData(SqliteHelper db, DbConfig config) {

    }

    /**
     * Process this method every time after underlying classes upgrade
     *
     * Place here inserting any data to modified tables
     */
    protected void onAfterUpgrade(SqliteHelper db, DbConfig config) {

    }

    /**
     * Indexes are created after their table, since they refer to it.
     */
    private void createTable(SqliteHelper db, SchemaBuilder builder, Class<? extends PersistentDbObject> objectType) {
        db.executeSql(builder.appendCreateTable(null, objectType).toString());
        for (Index index : builder.getIndexes(objectType)) {
            db.executeSql(builder.appendCreateIndex(null, objectType, index).toString());
        }
    }

    /**
     * Called when the database is created. This method purpose is creating
     * database from scratch, not changing exist database.
     *
     * @param db
     *            The database.
     */
    public final void onCreate(SqliteHelper db, DbConfig config) {
        SchemaBuilder builder = new SchemaBuilder(db.sqlite);
        // Tables are created in the order given by config.getObjects(), and onInsertData then
        // fills them.
        for (Class<? extends PersistentDbObject> objectType: config.getObjects()) {
            createTable(db, builder, objectType);
        }
        onInsertData(db, config);
    }

    /**
     * Called when the database is upgraded from version to version + 1.
     * This method implements changes in preexists database.
     *
     * @param db
     *            The database.
     */
    public final void onUpgradeFromPrev(SqliteHelper db, DbConfig config) {
        // Only the data hook runs here. Db.onUpgrade makes the structural changes beforehand,
        // through onUpgradeToActual on the last schema.
        onAfterUpgrade(db, config);
    }

    /**
     * Called when the database upgrades to last version from any version
     * This method purpose is changing schema of database
     *
     * @param db
     *            The database.
     */
    public final void onUpgradeToActual(SqliteHelper db, DbConfig config) {
        // Additive only: it creates missing tables, columns and indexes but never drops or alters
        // existing ones. Running it again on an up-to-date database changes nothing.
        SchemaBuilder builder = new SchemaBuilder(db.sqlite);
        for (Class<? extends PersistentDbObject> objectType: config.getObjects()) {
            String tableName = builder.tableName(objectType);
            if (!builder.tableExists(tableName)) {
                createTable(db, builder, objectType);
            } else {
                List<String> columns = Arrays.asList(builder.columnNames(tableName));
                for (DbObject.MemberField member : DbObject.getPersistentMembers(objectType).getAllFields()) {
                    // Column names are compared exactly, case included. A column whose field was
                    // removed stays in the table.
                    if (!columns.contains(member.name)) {
                        db.executeSql(builder.appendAddColumn(null, objectType, member).toString());
                    }
                }
                for (Index index : builder.getIndexes(objectType)) {
                    // Indexes are matched by name only, so a changed definition under an existing
                    // name is not rebuilt.
                    if (!builder.indexExists(index.name())) {
                        db.executeSql(builder.appendCreateIndex(null, objectType, index).toString());
                    }
                }
            }
        }
    }
}
