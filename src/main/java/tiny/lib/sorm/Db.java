package tiny.lib.sorm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

/**
 * Holds one writable helper and three readable helpers over the same database file, with schema
 * versions taken from DbConfig.getVersions().
 */
public class Db {
	protected Context mContext;
	protected SchemaOpenHelper mWritableHelper;
	protected SchemaOpenHelper mReadableHelper[];
	protected AtomicInteger mReadableHelperIndex;

	protected List<Class<? extends Schema>> versions;
	protected DbConfig schemaInformation;

	/**
	 * Static, so every Db instance shares it. True means the forced schema check has run or is not
	 * wanted. reset() clears it.
	 */
	static boolean isActualSchemaCheckPerformed = false;

	/**
	 * Class for interacting with SQLite database
	 */
	class SchemaOpenHelper extends SQLiteOpenHelper {
	    private final DbConfig schema;

	    public SchemaOpenHelper(Context context, DbConfig schema) {
	        // The database version equals the number of schema classes, so adding a class to the
	        // list triggers onUpgrade on the next open.
	        super(context, schema.getDatabaseName(), null, versions.size());
	        this.schema = schema;
	    }

	    /**
	     * Only API 16+ has isWriteAheadLoggingEnabled. A failure to switch is only logged, and the
	     * database stays usable.
	     */
	    private void enableWriteAhead(SQLiteDatabase db) {
	        if (schema.isWriteAheadEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
	                && !db.isWriteAheadLoggingEnabled()) {
	            try {
	                db.enableWriteAheadLogging();
	            } catch (Exception e) {
	                Logger.warn("Failed enabling write ahead logging");
	            }
	        }
	    }

	    @Override
	    public void onOpen(SQLiteDatabase db) {
	        super.onOpen(db);
	        enableWriteAhead(db);
	    }

	    /**
	     * Called when the database is created for the first time. This is
	     * where the creation of tables and the initial population of the
	     * tables should happen.
	     *
	     * @param db The database.
	     */
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        enableWriteAhead(db);
	        // A new database is built straight from the last schema, so intermediate versions
	        // never run here. Setting the flag then skips the forced check.
	        getLastSchema().onCreate(new SqliteHelper(Db.this, db, true), schemaInformation);
	        isActualSchemaCheckPerformed = true;
	    }

	    /**
	     * Called when the database needs to be upgraded. The implementation
	     * should use this method to drop tables, add tables, or do anything
	     * else it needs to upgrade to the new schema version.
	     *
	     * @param db The database.
	     * @param oldVersion The old database version.
	     * @param newVersion The new database version.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	enableWriteAhead(db);
	        SqliteHelper wrapper = new SqliteHelper(Db.this, db, true);
	        // Tables, columns and indexes are first brought to the last schema, so each
	        // per-version data step below sees the final layout.
	        getLastSchema().onUpgradeToActual(wrapper, schemaInformation);
	        isActualSchemaCheckPerformed = true;

	        // Runs every step after oldVersion up to newVersion; e.g. going from 2 to 4 calls
	        // getSchema(3), then getSchema(4).
	        for (int i = oldVersion + 1; i <= newVersion; i++) {
	            getSchema(i).onUpgradeFromPrev(wrapper, schemaInformation);
	        }
	    }

	}

	private static Db mInstance;

	public static synchronized Db getInstance() {
		if (mInstance == null) {
			mInstance = AppContext.getSingleton(Db.class);
		}
		return mInstance;
	}

	public static synchronized SqliteHelper getReadable() {
		if (mInstance == null) {
			mInstance = AppContext.getSingleton(Db.class);
		}
		return mInstance.getReadableDatabase();
	}

	public static synchronized SqliteHelper getWritable() {
		if (mInstance == null) {
			mInstance = AppContext.getSingleton(Db.class);
		}
		return mInstance.getWritableDatabase();
	}

	/**
	 * Closes all helpers and drops the AppContext singleton. The next access then builds a fresh
	 * Db and reruns the schema check when the config forces it.
	 */
	public static synchronized void reset() {
		if (mInstance != null) {
			mInstance.mWritableHelper.close();
			for (SchemaOpenHelper r : mInstance.mReadableHelper) {
				r.close();
			}
			mInstance = null;
		}
		AppContext.removeSingleton(Db.class);
		isActualSchemaCheckPerformed = false;
	}

	protected SqliteHelper mainWrapper;

	public Db(Context context) {
		mContext = context.getApplicationContext();
		schemaInformation = AppContext.getSingleton(DbConfig.class);
		versions = schemaInformation.getVersions();

		// checkSchemaActualState does its work only when the config forces a check; otherwise the
		// check counts as done from the start.
		isActualSchemaCheckPerformed = !schemaInformation.getForceCheckSchema();

		mWritableHelper = new SchemaOpenHelper(mContext, schemaInformation);
		// Readers rotate over three helpers, each opening its own connection.
		mReadableHelper = new SchemaOpenHelper[3];
		for (int i = 0; i < mReadableHelper.length; ++i) {
			mReadableHelper[i] = new SchemaOpenHelper(context, schemaInformation);
		}
		mReadableHelperIndex = new AtomicInteger();
	}

	/**
	 * Dumps all tables information to OutputStream.
	 * @param stream OutputStream.
	 * @return true if dump successful, false otherwise.
	 */
	public boolean dumpData(OutputStream stream, Class[] exclude) {
		return dumpData(stream, exclude, true);
	}

	/**
	 * Dumps all tables information to OutputStream.
	 * @param stream OutputStream.
	 * @return true if dump successful, false otherwise.
	 */
	public boolean dumpData(OutputStream stream, Class[] exclude, boolean includeIds) {
		SqliteHelper wrapper = getReadableDatabase();
		return new DbDumper(wrapper, schemaInformation).dump(stream, exclude, includeIds, false);
	}

	/**
	 * Dumps all tables information to given file.
	 * @param fileName File name.
	 * @return true if dump successful, false otherwise.
	 */
	public boolean dumpData(final String fileName) {
		try {
			// Overwrites any existing file rather than appending to it.
			FileOutputStream stream = new FileOutputStream(fileName, false);
			try {
				return dumpData(stream, null);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			Logger.error("dumpData failed", e);
			return false;
		}
	}

	public boolean restoreData(InputStream stream) {
		return restoreData(stream, true);
	}

    /**
     * Rows are committed only when restore returns true. A false result or an exception leaves the
     * transaction unmarked, so endTransaction rolls it back.
     */
    public boolean restoreData(InputStream stream, boolean identifiersIncluded) {
        SqliteHelper db = getWritable();
        db.beginTransaction();
        try {
            boolean fResult = restoreData(stream, db, identifiersIncluded);
            if (fResult) {
                db.setTransactionSuccessful();
            }
            return fResult;
        } finally {
            db.endTransaction();
        }
    }

	public boolean restoreData(InputStream stream, SqliteHelper db) {
		new DbDumper(db, schemaInformation);
		return restoreData(stream, db, true);
	}

	public boolean restoreData(InputStream stream, SqliteHelper db, boolean identifiersIncluded) {
		return new DbDumper(db, schemaInformation).restore(stream, identifiersIncluded, false);
	}

	/**
	 * Restores all tables from file.
	 * @param fileName File name.
	 * @return true if restore successful, false otherwise.
	 */
	public boolean restoreData(final String fileName) {
		try {
			FileInputStream stream = new FileInputStream(fileName);
			try {
				return restoreData(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			Logger.error("restoreData failed", e);
			return false;
		}
	}

	/**
	 * Versions are 1-based: version 1 is versions.get(0).
	 */
	protected Schema getSchema(int version) {
		return AppContext.getSingleton(versions.get(version - 1));
	}

	protected Schema getLastSchema() {
		return getSchema(versions.size());
	}

	protected void checkSchemaActualState(SqliteHelper writable) {
		// The flag is set before the upgrade, so a failing upgrade is not retried until reset().
		if (schemaInformation.getForceCheckSchema() && !isActualSchemaCheckPerformed) {
			isActualSchemaCheckPerformed = true;
			getLastSchema().onUpgradeToActual(writable, schemaInformation);
		}
	}

	/**
	 * Return database wrapper for reading.
	 * In single instance mode return the same object for writable and
	 * readable interfaces, otherwise one of the readable helpers is used
	 * in turn.
	 */
	public SqliteHelper getReadableDatabase() {
		// One wrapper over the writable connection serves both reads and writes. It is created on
		// first use and kept for the life of this Db.
		if (schemaInformation.isSingleInstance()) {
			if (mainWrapper == null) {
				mainWrapper = new SqliteHelper(this, mWritableHelper.getWritableDatabase(), true);
				if (!isActualSchemaCheckPerformed) {
					checkSchemaActualState(mainWrapper);
				}
			}
			return mainWrapper;
		} else {
			// Round-robin: call n, counting from 0, uses helper n % 3.
			int index = (mReadableHelperIndex.getAndIncrement()) % mReadableHelper.length;
			SqliteHelper wrapper = new SqliteHelper(this,
					mReadableHelper[index].getReadableDatabase(), false);
			if (!isActualSchemaCheckPerformed) {
				// The pending schema check runs only through the writable wrapper, so the writable
				// side is opened here even for a read.
				getWritableDatabase();
			}
			return wrapper;
		}
	}

	/**
	 * Return database wrapper for writing.
	 * In single instance mode return the same object for writable and
	 * readable interfaces.
	 */
	public SqliteHelper getWritableDatabase() {
		if (schemaInformation.isSingleInstance()) {
			if (mainWrapper == null) {
				mainWrapper = new SqliteHelper(this, mWritableHelper.getWritableDatabase(), true);
				if (!isActualSchemaCheckPerformed) {
					checkSchemaActualState(mainWrapper);
				}
			}
			return mainWrapper;
		} else {
			SqliteHelper wrapper = new SqliteHelper(this,
					mWritableHelper.getWritableDatabase(), true);
			if (!isActualSchemaCheckPerformed) {
				checkSchemaActualState(wrapper);
			}
			return wrapper;
		}
	}

}
