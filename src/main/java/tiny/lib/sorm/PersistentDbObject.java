/*
 * Maps objects to SQLite rows by reflection over their persistent fields. Reads go through
 * fromCursor, which uses a per-cursor CursorDesc (cached weakly) that maps each cursor column
 * index to a field, and writes go through toContentValues. Arrays are packed into one
 * pipe-delimited text column. insert, update, get and delete run against a SqliteHelper, taken
 * from Db when none is passed. Successful writes notify the DbObserver set registered for the
 * object's exact class, unless notifications are globally disabled.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import tiny.lib.misc.util.StringUtils;
import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.TableName;
import tiny.lib.sorm.exceptions.DbException;
import tiny.lib.sorm.collection.DbObserver;
import tiny.lib.sorm.collection.Observable;
import tiny.lib.sorm.collection.ObserverSet;

@SuppressWarnings("unchecked")
public class PersistentDbObject extends DbObject {

	public final static int ID_NONE = 0;
	public final static String ID = "_id";
	/**
	 * Starts at -1: update() inserts while _id is negative, get() without a where clause needs _id
	 * of at least 1, and isNew() counts 0 and below as new.
	 */
	@Column(primaryKey = true, autoIncrement = true)
	public int _id = -1;

	/**
	 * Helper class composing cursor descriptor.
	 * This descriptor is created for each cursor passed to fromCursor method.
	 * Constructing this descriptor is idempotent operation. So using weak map
	 * with cursor as key it is possible with small overhead reduce time spent
	 * on fields traverse.
	 */
	protected static class CursorDesc {
		/**
		 * Indexed by cursor column position; a null entry means no field matches that column, and
		 * fromCursor skips it.
		 */
		MemberField[] columns;

		public CursorDesc(MemberSet desc, Cursor cursor) {
			int nColumns = cursor.getColumnCount();
			columns = new MemberField[nColumns];
			for (int i = 0; i < nColumns; i++) {
				columns[i] = null;
			}
			mapColumns(desc.fields, cursor);
			mapColumns(desc.arrayFields, cursor);
			// Object fields are rejected even when the cursor has no matching column, so such a
			// class can never be read from a cursor.
			if (desc.objectFields.length > 0 || desc.objectArrayFields.length > 0) {
				throw new RuntimeException("DeSerializing fields of type PersistentObject does not supported");
			}
		}

		private void mapColumns(MemberField[] fields, Cursor cursor) {
			for (MemberField field : fields) {
				// getColumnIndex yields -1 for a name the cursor lacks, so that field is left
				// untouched on read.
				int column = cursor.getColumnIndex(field.name);
				if (column >= 0) {
					columns[column] = field;
					// Fails while the descriptor is built, not halfway through a row, when an
					// array's element type has no valueOf to parse its parts.
					if (field.typeInfo.isArray && field.elementTypeInfo.valueOfMethod == null) {
						throw new RuntimeException("DeSerializing of " + field.elementTypeName
								+ "[] does not supported");
					}
				}
			}
		}
	}

	public PersistentDbObject() {
	}

	public PersistentDbObject(Cursor cursor) {
		fromCursor(cursor);
	}

	/**
	 * Keyed by exact class and looked up with getClass(), so observers registered for a superclass
	 * receive no events from subclass instances.
	 */
	private static Map<Class<?>, Observable<DbObserver>> OBSERVERS =
			Collections.synchronizedMap(new HashMap<Class<?>, Observable<DbObserver>>());

	/**
	 * Synchronized so the check-then-put creates only one ObserverSet per type, even under
	 * concurrent registration.
	 */
	public static synchronized void registerObserver(
			Class<? extends PersistentDbObject> type, DbObserver observer) {
		Observable<DbObserver> observable = OBSERVERS.get(type);
		if (observable == null) {
			observable = new ObserverSet<DbObserver>();
			OBSERVERS.put(type, observable);
		}
		observable.addObserver(observer);
	}

	public static synchronized void unregisterObserver(
			Class<? extends PersistentDbObject> type, DbObserver observer) {
		Observable<DbObserver> observable = OBSERVERS.get(type);
		if (observable != null) {
			observable.removeObserver(observer);
		}
	}

	public static synchronized void unregisterAll(Class<? extends PersistentDbObject> type) {
		Observable<DbObserver> observable = OBSERVERS.get(type);
		if (observable != null) {
			observable.clearObservers();
		}
	}

	/**
	 * A single static flag: enableNotify(false) silences notifications for every class at once.
	 */
	private static boolean mNotifyDisabled = false;

	public static void enableNotify(boolean enabled) {
		mNotifyDisabled = !enabled;
	}

	public void notifyUpdate() {
		if (!mNotifyDisabled) {
			Observable<DbObserver> observable = OBSERVERS.get(getClass());
			if (observable != null) {
				observable.notifyObservers(UPDATE_NOTIFIER);
			}
		}
	}

	public void notifyInsert() {
		if (!mNotifyDisabled) {
			Observable<DbObserver> observable = OBSERVERS.get(getClass());
			if (observable != null) {
				observable.notifyObservers(INSERT_NOTIFIER);
			}
		}
	}

	public void notifyDelete() {
		if (!mNotifyDisabled) {
			Observable<DbObserver> observable = OBSERVERS.get(getClass());
			if (observable != null) {
				observable.notifyObservers(DELETE_NOTIFIER);
			}
		}
	}

	/**
	 * Weak references allow descriptors of cursors that are no longer
	 * used to be freed automatically.
	 */
	private static WeakHashMap<Cursor, CursorDesc> cursorsMap
			= new WeakHashMap<Cursor, PersistentDbObject.CursorDesc>();

	/**
	 * Cached by cursor identity, so the descriptor built for the type given on the first call is
	 * reused for every later call with that cursor.
	 */
	protected static synchronized CursorDesc getCursorDesc(Class<?> type, Cursor cursor) {
		CursorDesc desc = cursorsMap.get(cursor);
		if (desc == null) {
			desc = new CursorDesc(getPersistentMembers(type), cursor);
			cursorsMap.put(cursor, desc);
		}
		return desc;
	}

	private static HashMap<Class<?>, String> tableNames = new HashMap<Class<?>, String>();

	/**
	 * A type without a usable name is never cached, so each later call throws again.
	 */
	public static synchronized String getTableName(Class<?> type) {
		String tableName = tableNames.get(type);
		if (tableName == null) {
			TableName tableNameAnnotation = type.getAnnotation(TableName.class);
			if (tableNameAnnotation != null) {
				tableName = tableNameAnnotation.name();
			}
			if (StringUtils.isEmpty(tableName)) {
				throw new RuntimeException(type.getName() + " does not define TableName annotation");
			}
			tableNames.put(type, tableName);
		}
		return tableName;
	}

	protected CursorDesc getCursorDesc(Cursor cursor) {
		return getCursorDesc(getClass(), cursor);
	}

	public DbObject fromCursor(Cursor cursor) {
		return fromCursor(cursor, getCursorDesc(cursor));
	}

	protected void assign(PersistentDbObject source) {
		// Copies _id only between objects of exactly the same class; a subclass and its superclass
		// leave _id unchanged.
		if (getClass().equals(source.getClass())) {
			this._id = source._id;
        }
	}

	/**
	 * Reads the row the cursor is already positioned on; it does not move the cursor.
	 */
	protected DbObject fromCursor(Cursor cursor, CursorDesc desc) {
		int nColumns = desc.columns.length;
		try {
			for (int i = 0; i < nColumns; ++i) {
				MemberField member = desc.columns[i];
				if (member == null) {
					continue;
				}
				// Reading as a string first detects SQL NULL for every column type before the
				// typed read.
				String s = cursor.getString(i);
				if (s == null) {
					member.setValue(this, null);
					continue;
				}
				ColumnType type = member.typeInfo;
				if (type.isArray) {
					// Array values are stored as "|elem1|elem2|...|"
					int len = s.length(), nElems = 0;
					int idx = 1;
					while (idx < len && (idx = s.indexOf('|', idx)) >= 0) {
						idx += 1;
						nElems += 1;
					}
					Object array = Array.newInstance(member.componentType, nElems);
					idx = 1;
					int ae = 0;
					Method method = member.elementTypeInfo.valueOfMethod;
					method.setAccessible(true);
					while (idx < len) {
						int end = s.indexOf('|', idx);
						if (end < 0) {
							break;
						}
						String part = s.substring(idx, end);
						// An empty part becomes null for non-String elements, while a String
						// element passes the empty part to valueOf, so a null String written by
						// toContentValues does not come back as null.
						Object value = part.length() == 0 && member.componentType != String.class
								? null : method.invoke(null, part);
						Array.set(array, ae++, value);
						idx = end + 1;
					}
					member.setValue(this, array);
					continue;
				}
				Object value;
				// Flags are tested in a fixed order, and the first true flag decides the typed
				// read.
				if (type.isInt) {
					value = Integer.valueOf(cursor.getInt(i));
				} else if (type.isBoolean) {
					// Any nonzero stored integer reads back as true.
					value = Boolean.valueOf(cursor.getInt(i) != 0);
				} else if (type.isDouble) {
					value = Double.valueOf(cursor.getDouble(i));
				} else if (type.isFloat) {
					value = Float.valueOf(cursor.getFloat(i));
				} else if (type.isString) {
					value = s;
				} else if (type.isLong) {
					value = Long.valueOf(cursor.getLong(i));
				} else if (type.isByte) {
					// A byte is read as a short and narrowed, so a stored 300 becomes 44.
					value = Byte.valueOf((byte)cursor.getShort(i));
				} else if (type.isShort) {
					value = Short.valueOf(cursor.getShort(i));
				} else {
					throw new RuntimeException("Unsupported type " + member.typeName
							+ " of field " + getClass().getName() + "." + member.name);
				}
				member.setValue(this, value);
			}
		} catch (Exception x) {
			// Every failure, reflective ones included, is wrapped, and afterRestore runs only
			// after a fully successful read.
			throw new RuntimeException("DeSerialization of " + getClass().getName() + " failed", x);
		}
		afterRestore();
		return this;
	}

	/**
	 * Convert object fileds to ContentValues which can be used for
	 * database insert and update operations.
	 * @return object converted to ContentValues
	 */
	public ContentValues toContentValues() {
		// Runs before any field is read, so the values written reflect whatever beforeStore
		// changes.
		beforeStore();
		ContentValues values = new ContentValues();
		MemberSet desc = getPersistentMembers();
		try {
			for (MemberField member : desc.fields) {
				// _id and read-only fields are never written, so SQLite assigns the id on insert
				// and an update cannot change the row key.
				if (!ID.equals(member.name) && !member.readOnly) {
					Object value = member.getValue(this);
					String name = member.name;
					if (value == null) {
						values.putNull(name);
					} else {
						ColumnType type = member.typeInfo;
						if (type.isInt) {
							values.put(name, (Integer)value);
						} else if (type.isBoolean) {
							values.put(name, (Boolean)value);
						} else if (type.isDouble) {
							values.put(name, (Double)value);
						} else if (type.isFloat) {
							values.put(name, (Float)value);
						} else if (type.isString) {
							values.put(name, (String)value);
						} else if (type.isLong) {
							values.put(name, (Long)value);
						} else if (type.isByte) {
							values.put(name, (Byte)value);
						} else if (type.isShort) {
							values.put(name, (Short)value);
						} else {
							throw new RuntimeException("Unsupported type " + member.typeName
									+ " of field " + getClass().getName() + "." + member.name);
						}
					}
				}
			}
			// An array is written as each element between pipes, so {1, null, 3} becomes "|1||3|";
			// a null array is stored as SQL NULL.
			for (MemberField member : desc.arrayFields) {
				Object value = member.getValue(this);
				String name = member.name;
				if (value == null) {
					values.putNull(name);
				} else {
					if (member.elementTypeInfo.valueOfMethod == null) {
						throw new RuntimeException("Serializing of "
								+ member.elementTypeName + "[] does not supported");
					}
					StringBuilder s = new StringBuilder();
					for (int i = 0, n = Array.getLength(value); i < n; i++) {
						Object elem = Array.get(value, i);
						s.append('|');
						if (elem != null) {
							s.append(elem.toString());
						}
					}
					s.append('|');
					values.put(name, s.toString());
				}
			}
			// Checked after the other fields are filled, yet it still throws, so a class with
			// object fields never gets ContentValues back.
			if (desc.objectFields.length > 0 || desc.objectArrayFields.length > 0) {
				throw new RuntimeException("Serializing fields of type PersistentObject does not supported");
			}
		} catch (IllegalAccessException x) {
			throw new RuntimeException("Serializing problems", x);
		}
		return values;
	}

	/**
	 * Load collection of instances of T class from sqlite cursor.
	 * @param type instances class
	 * @param cursor database cursor
	 * @return collection of objects fetched from database
	 */
	public static <T extends PersistentDbObject> ArrayList<T> loadCollection(Class<T> type, Cursor cursor) {
		// Iterates with moveToNext from the cursor's current position and leaves the cursor open
		// for the caller to close; every instance shares one CursorDesc.
		MemberSet desc = getPersistentMembers(type);
		ArrayList<T> collection = new ArrayList<T>(cursor.getCount());
		CursorDesc cursorDesc = getCursorDesc(type, cursor);
		while (cursor.moveToNext()) {
			T instance = (T)desc.newInstance();
			instance.fromCursor(cursor, cursorDesc);
			collection.add(instance);
		}
		return collection;
	}

	/**
	 * Each instance has its own notifiers that capture this, so observers receive the exact object
	 * that changed.
	 */
	private Observable.ObserverVisitor<DbObserver> UPDATE_NOTIFIER =
		new Observable.ObserverVisitor<DbObserver>() {
		@Override
		public void visit(DbObserver observer) {
			observer.onUpdate(PersistentDbObject.this);
		}
	};

	private Observable.ObserverVisitor<DbObserver> DELETE_NOTIFIER =
		new Observable.ObserverVisitor<DbObserver>() {
		@Override
		public void visit(DbObserver observer) {
			observer.onDelete(PersistentDbObject.this);
		}
	};

	private Observable.ObserverVisitor<DbObserver> INSERT_NOTIFIER =
		new Observable.ObserverVisitor<DbObserver>() {
		@Override
		public void visit(DbObserver observer) {
			observer.onInsert(PersistentDbObject.this);
		}
	};

	/**
	 * Save object in database. If _id field was not set it will be asigned
	 * during this operation.
	 * @return copy of _id field
	 */
	public int update() {
	    // Uses the shared writable helper from Db and the table named by the class's TableName
	    // annotation.
	    return update(Db.getWritable(), getTableName(getClass()));
	}

	public int update(SqliteHelper db) {
	   return update(db, getTableName(getClass()));
	}

	protected void beforeUpdate() {
	}

	protected void afterUpdate() {
	}

	public int update(SqliteHelper db, String table) {
		try {
			beforeUpdate();
			// A negative _id is inserted, which fires notifyInsert inside insert; otherwise the
			// row is updated and notifyUpdate fires even when no row matched.
			if (_id < 0) {
				insert(db, table);
				afterUpdate();
			} else {
				db.sqlite.update(table, toContentValues(), ID + " = ?",
						new String[]{Integer.toString(_id)});
				afterUpdate();
				notifyUpdate();
			}
		} catch (Exception x) {
			// Every failure, including the DbException thrown by insert, is wrapped in a new
			// DbException.
			throw new DbException(x);
		}
		return _id;
	}

	/**
	 * Get record from the database with the same _id as this object.
	 * @return true if record  with specified _id is found, false otherwise
	 */
	public boolean get() {
		return get(Db.getReadable(), getTableName(getClass()), null, null);
	}

	/**
	 * Get record from the database with specified _id.
	 * @param id identifier of the row to be fetched
	 * @return true if record  with specified _id is found, false otherwise
	 */
	public boolean get(int id) {
		return get(Db.getReadable(), getTableName(getClass()),
				    ID + "=?", new String[] {Integer.toString(id)});
	}

	/**
	 * @see get(int id)
	 */
	public boolean get(SqliteHelper db, int id) {
		return get(db, getTableName(getClass()), ID + "=?", new String[] {Integer.toString(id)});
	}

	/**
	 * Get record from the database matching the where clause.
	 * @return true if record is found, false otherwise
	 */
	public boolean get(String where, String... whereArgs) {
		return get(Db.getReadable(), getTableName(getClass()), where, whereArgs);
	}

	/**
	 * Get record from the database matching the where clause.
	 * @param where SQL where clause
	 * @param whereArgs arguments for the where clause
	 * @return true if record is found, false otherwise
	 */
	public boolean get(SqliteHelper db, String where, String[] whereArgs) {
		return get(db, getTableName(getClass()), where, whereArgs);
	}

	public boolean get(SqliteHelper db, String table, String where, String[] whereArgs) {
		boolean res = false;
		try {
			// With the default _id of -1 and no where clause, returns false without querying.
			if (_id < 1 && where == null) {
				return false;
			}
			if (where == null) {
				where = ID + " = ?";
				whereArgs = new String[]{ Integer.toString(_id) };
			}
			Cursor cursor = db.queryWhere(table, null, where, whereArgs, null);
			try {
				// Only the first matching row is loaded; any further rows are ignored.
				res = cursor.moveToFirst();
				if (res) {
					// Overwrites this object's fields, _id included when the query returns that
					// column.
					fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception x) {
			throw new DbException(x);
		}
		return res;
	}

	public boolean delete() {
	    return delete(Db.getWritable(), getTableName(getClass()));
	}

	public boolean delete(SqliteHelper db) {
	    return delete(db, getTableName(getClass()));
	}

	public boolean delete(SqliteHelper db, String table) {
		try {
			// Deletes by _id, notifies only when a row was actually removed, and leaves _id
			// unchanged afterwards.
			boolean res = db.sqlite.delete(table, ID + " = ?",
					new String[] { Integer.toString(_id) }) > 0;
			if (res) {
				notifyDelete();
			}
			return res;
		} catch (Exception x) {
			throw new DbException(x);
		}
	}

	public int insert() {
        return insert(Db.getWritable(), getTableName(getClass()));
	}

	/**
	 * Add record to the database.
	 * @return copy of _id field
	 */
	public int insert(SqliteHelper db) {
        return insert(db, getTableName(getClass()));
	}

	/**
	 * @see insert
	 */
	public int insert(SqliteHelper db, String table) {
		try {
			// SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; the id is
			// cast to int and stored before it is checked.
			_id = (int)db.sqlite.insert(table, null, toContentValues());
			if (_id >= 0) {
				notifyInsert();
			}
		} catch (Exception x) {
			throw new DbException(x);
		}
		if (_id < 0) {
			// Thrown outside the try so a failed insert reaches the caller as a DbException with
			// no cause.
			throw new DbException();
		}
		return _id;
	}

	/**
	 * Check if obect was already placed in the database.
	 * @return true if object was not read from database or insert into
	 * database, false otherwise.
	 */
	public boolean isNew() {
		// Both the initial -1 and 0 count as new.
		return _id <= 0;
	}

    public void copyTo(PersistentDbObject copy) {
        // Keeps the destination's _id across the field copy, so the copy still refers to its own
        // row.
        int id = copy._id;
        super.copyTo(copy);
        copy._id = id;
    }

}
