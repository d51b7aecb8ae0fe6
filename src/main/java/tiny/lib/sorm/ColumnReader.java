/*
 * Declares typed getters that read a column's value by table and column name; isNull checks a
 * column by its name alone.
 */
package tiny.lib.sorm;

public interface ColumnReader {
    short getShort(String tableName, String columnName);
    boolean isNull(String columnName);
    int getInt(String tableName, String columnName);
    long getLong(String tableName, String columnName);
    float getFloat(String tableName, String columnName);
    double getDouble(String tableName, String columnName);
    String getString(String tableName, String columnName);
}
