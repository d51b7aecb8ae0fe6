/*
 * Supplies the database name, instance, write-ahead and schema-check flags, model classes and
 * schema classes.
 */
package tiny.lib.sorm;

import java.util.List;

public interface DbConfig {
    String getDatabaseName();
    boolean isSingleInstance();
    boolean isWriteAheadEnabled();
    boolean getForceCheckSchema();
    List<Class<? extends PersistentDbObject>> getObjects();
    List<Class<? extends Schema>> getVersions();
}
