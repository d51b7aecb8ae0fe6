/*
 * Receives typed values by column name, with putNull for an empty column; the write-side match for
 * ColumnReader's getters.
 */
package tiny.lib.sorm;

public interface ValueWriter {
    void putNull(String columnName);
    void putShort(String columnName, short value);
    void putInt(String columnName, int value);
    void putLong(String columnName, long value);
    void putFloat(String columnName, float value);
    void putDouble(String columnName, double value);
    void putString(String columnName, String value);
}
