/*
 * Configures the "ditalix" database for the tiny.lib.sorm layer. It lists one schema version,
 * whose data step imports the bundled assets through DataFactory, and the four persistent item
 * classes. It also holds a shared Jackson mapper that skips unknown JSON properties. The mapper
 * backs two helpers that compare JSON text by its parsed value rather than its characters.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;

import java.io.IOException;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.UserRating;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tiny.lib.log.Logger;
import tiny.lib.sorm.DbConfig;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.Schema;
import tiny.lib.sorm.SqliteHelper;

public class DbSchema implements DbConfig {
    private static final String DATABASE_NAME = "ditalix";
    static final ArrayList<Class<? extends PersistentDbObject>> objects;
    private static final String TAG = "DbSchema";
    static final ArrayList<Class<? extends Schema>> versions;
    public static ObjectMapper jsonMapper;

    /**
     * When the schema inserts its initial data, the bundled themes, shapes and backgrounds are
     * imported after the base step.
     */
    static class V01 extends Schema {
        @Override
        protected void onInsertData(SqliteHelper db, DbConfig schemaInfo) {
            super.onInsertData(db, schemaInfo);
            DataFactory.INSTANCE.createInternalThemes(db, schemaInfo);
        }
    }

    static {
        jsonMapper = new ObjectMapper();
        // Returning true tells Jackson the unknown property was handled; its value is skipped
        // whole via skipChildren. If skipping fails, false falls back to Jackson's normal
        // unknown-property handling.
        jsonMapper.addHandler(new DeserializationProblemHandler() {
            @Override
            public boolean handleUnknownProperty(DeserializationContext deserializationcontext, JsonParser parser, JsonDeserializer<?> jsondeserializer, Object beanOrClass, String unknownProp) {
                try {
                    parser.skipChildren();
                } catch (IOException e) {
                    return false;
                }
                return true;
            }
        });
        // Holds only V01.
        versions = new ArrayList();
        versions.add(V01.class);
        objects = new ArrayList();
        objects.add(DitalixTheme.class);
        objects.add(DitalixShape.class);
        objects.add(DitalixBackground.class);
        objects.add(UserRating.class);
    }

    /**
     * Two nulls count as equal, and one null as unequal. Objects are compared as Maps, so key
     * order is ignored: {"a":1,"b":2} equals {"b":2,"a":1}. A parse error is logged and gives
     * false.
     */
    public static boolean compareJson(String s1, String s2) {
        boolean flag = false;
        if (s1 == null || s2 == null) {
            if (s1 == null && s2 == null) {
                return true;
            }
        } else {
            try {
                Map map = jsonMapper.readValue(s1, Map.class);
                flag = jsonMapper.readValue(s2, Map.class).equals(map);
            } catch (Exception exception) {
                Logger.d(TAG, "compareJson()", exception, new Object[0]);
            }
        }
        return flag;
    }

    /**
     * Arrays are compared as Lists, so element order matters: [1,2] does not equal [2,1]. Parse
     * errors are logged and give false.
     */
    public static boolean compareJsonArrays(String s1, String s2) {
        boolean flag = false;
        try {
            List list = jsonMapper.readValue(s1, List.class);
            flag = jsonMapper.readValue(s2, List.class).equals(list);
        } catch (Exception exception) {
            Logger.d(TAG, "compareJson()", exception, new Object[0]);
        }
        return flag;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public boolean getForceCheckSchema() {
        return true;
    }

    @Override
    public List<Class<? extends Schema>> getVersions() {
        return versions;
    }

    @Override
    public List<Class<? extends PersistentDbObject>> getObjects() {
        return objects;
    }

    @Override
    public boolean isSingleInstance() {
        return false;
    }

    /**
     * Turns on write-ahead logging for the database.
     */
    @Override
    public boolean isWriteAheadEnabled() {
        return true;
    }
}
