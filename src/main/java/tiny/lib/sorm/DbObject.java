/*
 * Persists annotated fields of subclasses by reflection to table rows, JSON and Android Parcels,
 * and through Parcel bytes to Bundles and Intents; it also copies objects and prints them. A
 * MemberSet is built once per class and cached in two static maps, one keyed by class and one by
 * class name. It sorts persistent fields into four groups: simple values, arrays of simple values,
 * nested DbObject fields and arrays of DbObject, and each format walks these groups in that order.
 * MemberField wraps one reflected field with its ColumnType, which classifies the Java type and
 * turns ordinals and strings back into values. Writers call beforeStore first and afterStore on
 * success, and readers call afterRestore once fields are filled.
 */
package tiny.lib.sorm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.EnumUtils;
import tiny.lib.misc.util.StringUtils;
import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.Ignore;
import tiny.lib.sorm.annotations.PersistentMarker;
import tiny.lib.sorm.annotations.TableName;
import tiny.lib.sorm.exceptions.PersistenceException;

/**
 * Simple reflection based persistence of annotated fields.
 *
 * + Table row serializing is supported
 * + JSON Serializing is supported
 * + Parcel serializing is supported
 * + DbObject object can store other DbObject as a member
 * + Stringifier can convert values for a nice toString() debug output
 * + If you need to intervene to write process - you can override: beforeStore()  afterStore()  afterRestore() to do some custom job
 *
 */
public class DbObject
{

	/**
	 * MemberSet needs a no-argument constructor to create instances, so subclasses keep one,
	 * possibly non-public, since it is made accessible.
	 */
	protected DbObject() {
		
	}

	/** Return only name of the class without package */
    /*package*/ static String getClassShortName(final Class<?> clazz)  {
	// Primitive classes have no package, so "int" comes back as is; for "a.b.Foo" the text after
	// the last dot gives "Foo", and a nested class keeps its "Outer$Inner" form.
	if (clazz.isPrimitive())
	    return clazz.getName();
	final String canonicalName = clazz.getName();
	final int idx = canonicalName.lastIndexOf('.');
	return (idx < 0) ? canonicalName : canonicalName.substring(idx + 1);
    }
	    
    /**
     * Builds the reflection data for a class on first request and stores it under both the class
     * and its name, so a later lookup by name from a Parcel reuses the same MemberSet;
     * synchronized because both maps are plain HashMaps shared by all threads.
     */
    public static synchronized MemberSet getPersistentMembers(final Class<?> clazz) {
        MemberSet cInfo = itemsByClass.get(clazz);
        if (cInfo == null) {
            cInfo = new MemberSet(clazz);
            itemsByClass.put(clazz, cInfo);
            itemsByClassName.put(clazz.getName(), cInfo);
        }
        return cInfo;
    }
    
    /**
     * Used when only a class name is known, as when a nested object is rebuilt from the name
     * stored in a Parcel; an unknown name ends in a RuntimeException carrying the
     * ClassNotFoundException.
     */
    protected static synchronized MemberSet getPersistentMembers(final String className) {
        MemberSet cInfo = itemsByClassName.get(className);
        if (cInfo == null) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("Class " + className + " not found", e);
            }
            cInfo = new MemberSet(clazz);
            itemsByClass.put(clazz, cInfo);
            itemsByClassName.put(className, cInfo);
        }
        return cInfo;
    }
    
    // return base class persistent properties.
    // subclasses not need to override it
    protected MemberSet getPersistentMembers() {
        // Looks up by the runtime class, so a subclass gets the fields of its whole hierarchy
        // rather than those of the declaring class.
        return getPersistentMembers(getClass());
    }
    
    /**
     * Hook run at the start of writeToRow, toJSONObject and writeToParcel, before any field is
     * read.
     */
    protected void beforeStore() {
        
    }
    /**
     * Hook run only when writeToRow or toJSONObject finish without an exception; writeToParcel
     * does not call it.
     */
    protected void afterStore() {
        
    }
    /**
     * Hook run after a reader or copy has filled the fields, for example to rebuild values derived
     * from persistent ones.
     */
    protected void afterRestore() {
        
    }

    /**
     * Copy persistent members of the object using reflection
     */
    @SuppressWarnings("unchecked")
    public <T extends DbObject> T copy() {
	// Passes null so that copy(DbObject) creates a fresh instance of this object's class through
	// its MemberSet.
	return (T) copy(null);
    }
    
    /**
     * Copy persistent members of the object using reflection
     */
    @SuppressWarnings("unchecked")
    public <T extends DbObject> T copy(DbObject o) {
	// Simple fields are copied by reference, which suffices for boxed numbers, strings and enum
	// constants. Value arrays get a new array of the same length, nested objects are copied
	// recursively, and object arrays get new arrays of copied elements. Any reflection or copy
	// failure is wrapped in a PersistenceException.
	try {
	    final MemberSet cInfo = getPersistentMembers();
	    if (o == null) {
		o = cInfo.newInstance();
	    }

	    for (final MemberField field : cInfo.fields) {
		field.setValue(o, field.getValue(this));
	    }
	    for (final MemberField field : cInfo.arrayFields) {
		// Only arrays of primitive or String elements may be copied element by element; an array
		// of enums or boxed numbers makes the whole copy fail.
		if (!field.elementTypeInfo.isPrimitive && !field.elementTypeInfo.isString)
		    throw new PersistenceException(String.format("Field '%s' of '%s' have non primitive array, copy failed", field.name, cInfo.className));
		final Object v = field.getValue(this);
		if (v == null) {
		    field.setValue(o, null);
		} else {
		    final int len = Array.getLength(v);
		    // A new array of the same component type, so the copy never shares the source's array
		    // instance.
		    final Object val = Array.newInstance(field.componentType, len);

		    for (int i = 0; i < len; i++) {
			final Object item = Array.get(v, i);
			// Null items are skipped and stay at the new array's default, which is null for String
			// elements.
			if (item != null)
			    Array.set(val, i, item);
		    }
		    field.setValue(o, val);
		}
	    }
	    for (final MemberField field : cInfo.objectFields) {
		final DbObject v = (DbObject) field.getValue(this);
		if (v == null) {
		    field.setValue(o, null);
		} else {
		    // Recursive copy of the nested object, so the two graphs share no DbObject instance.
		    field.setValue(o, v.copy());
		}
	    }

	    for (final MemberField field : cInfo.objectArrayFields) {
		final Object v = field.getValue(this);
		if (v == null) {
		    field.setValue(o, null);
		} else {
		    final int len = Array.getLength(v);
		    final Object val = Array.newInstance(field.componentType, len);
		    for (int i = 0; i < len; i++) {
			final Object item = Array.get(v, i);
			// Elements are copied with their own copy(), so each keeps its own runtime class.
			if (item != null)
			    Array.set(val, i, ((DbObject) item).copy());
		    }
		    field.setValue(o, val);
		}
	    }
	} catch (final Exception e) {
	    throw new PersistenceException("Error copy object " + getClass().getName(), e);
	}
	// Runs on the target after every group is filled, outside the try block, so it runs only when
	// copying succeeded.
	o.afterRestore();
	return (T) o;
    }
    
	/**
	 * Copy all data to a target object
	 * @param target must be of the same class as the object for data copying
	 */
    public void copyTo(DbObject target) {
    	// Requires the exact same runtime class; a subclass or superclass target is refused even
    	// though it shares fields.
    	if (target.getClass() != this.getClass()) {
    		throw new RuntimeException("Can't do copyTo() from " + this.getClass()+ " to " +target.getClass());
    	}
    	// Copies through a Parcel round trip, so every value goes through writeToParcel and
    	// readFromParcel, nested objects included.
    	Parcel p = Parcel.obtain();
    	try {
    		writeToParcel(p);
    		// Rewinds to the start so readFromParcel sees the class name written first.
    		p.setDataPosition(0);
    		target.readFromParcel(p); 
    	} finally {
    		p.recycle();
    	}
    }

    /**
     * Object serialize to common table row structure
     * override it if introduce the serialization policy
     */
    public void writeToRow(ValueWriter row) {
        // Each simple field maps to one column named after the Java field, and a null value
        // becomes a null column. Booleans are stored as 1 or 0, bytes are widened to short and
        // enums are stored as ordinals, so reordering enum constants changes what stored rows
        // mean.
        beforeStore();
        final MemberSet cInfo = getPersistentMembers();
        try {

            for (final MemberField field : cInfo.fields) {
                final Object v = field.getValue(this);
                final String name = field.name;
                if (v == null) {
                    row.putNull(name);
                } else {
                    final ColumnType ci = field.typeInfo;
                    if (ci.isInt) {
                        row.putInt(name, (Integer) v);
                    } else if (ci.isBoolean) {
                        row.putInt(name, (Boolean) v ? 1 : 0);
                    } else if (ci.isDouble) {
                        row.putDouble(name, (Double) v);
                    } else if (ci.isFloat) {
                        row.putFloat(name, (Float) v);
                    } else if (ci.isString) {
                        row.putString(name, (String) v);
                    } else if (ci.isLong) {
                        row.putLong(name, (Long) v);
                    } else if (ci.isByte) {
                        // A byte goes through byteValue, so a stored -5 stays -5 as a short and is
                        // cast back to a byte on reading.
                        row.putShort(name, (short) ((Byte) v).byteValue());
                    } else if (ci.isShort) {
                    	row.putShort(name, (Short) v);
                    } else if (ci.isEnum) {
                    	row.putInt(name, ((Enum<?>) v).ordinal());
                    } else throw new PersistenceException("Unsupported type " + field.typeName + " of field " + getClass().getName() + "." + field.name);
                }
            }
            for (final MemberField field : cInfo.arrayFields) {
                final Object v = field.getValue(this);
                final String name = field.name;
                if (v == null) {
                    row.putNull(name);
                } else {
                    // Only integral element types, enums included, are packed; the array becomes
                    // one string with each item followed by '|' after a leading '|', e.g. {1,
                    // null, 3} gives "|1||3|" and an empty array gives "|".
                    if (!field.elementTypeInfo.isIntegral()) {
                        throw new PersistenceException("Serializing of " + field.elementTypeName + "[] does not supported");
                    } else {
                        final StringBuilder sb = new StringBuilder();
                        final int len = Array.getLength(v);
                        for (int i = 0; i < len; i++) {
                            final Object item = Array.get(v, i);
                            sb.append('|');
                            if (item != null)
                                sb.append(item.toString());
                        }
                        sb.append('|');
                        final String val = sb.toString();
                        row.putString(name, val);
                    }
                }
            }
            // Nested objects cannot be stored in a row; this check comes after the simple and
            // array columns are already in the row, and afterStore is then skipped.
            if (cInfo.objectFields.length > 0 || cInfo.objectArrayFields.length > 0) {
                throw new PersistenceException("Serializing fields of type PersistentObject does not supported");
            }

            afterStore();
        } catch (final IllegalAccessException e) {
            throw new PersistenceException("Serializing problems", e);
        }
    }
    


    /**
     * Object read from common table row structure
     * override it if introduce the deserialization policy
     */
    @SuppressWarnings("unchecked")
    public <T extends DbObject> T readFromRow(ColumnReader row) {
        // Reads every column, so null columns reset fields to null or to the primitive default.
        return readFromRow(row, false);
    }
    
    /**
     * Object read from common table row structure
     * override it if introduce the deserialization policy
     * @param partial read only non null fields
     */
    @SuppressWarnings("unchecked")
    public <T extends DbObject> T readFromRow(ColumnReader row, boolean partial) {
	// With partial set, a null column leaves the field's current value untouched instead of
	// clearing it. A ClassCastException on one field is logged and that field is skipped. Any
	// other failure aborts reading as a PersistenceException, and afterRestore is not called.
	Object v = null;
	try {
	    final MemberSet cInfo = getPersistentMembers();

	    for (final MemberField field : cInfo.fields) {
		final ColumnType ci = field.typeInfo;
		if (!partial || !row.isNull(field.name)) {
		    try {
			if (ci.isInt) {
			    // Both the field name and the @Column name are passed to the reader, which chooses
			    // between them.
			    v = row.getInt(field.name, field.columnName);
			} else if (ci.isBoolean) {
			    // Any non-zero integer reads as true, matching the 1 and 0 written by writeToRow.
			    v = row.getInt(field.name, field.columnName) != 0;
			} else if (ci.isDouble) {
			    v = row.getDouble(field.name, field.columnName);
			} else if (ci.isFloat) {
			    v = row.getFloat(field.name, field.columnName);
			} else if (ci.isString) {
			    v = row.getString(field.name, field.columnName);
			} else if (ci.isLong) {
			    v = row.getLong(field.name, field.columnName);
			} else if (ci.isByte) {
			    // Bytes were written as shorts, so the short is narrowed back; a value outside
			    // -128..127 would wrap.
			    v = (byte) row.getShort(field.name, field.columnName);
			} else if (ci.isShort) {
			    v = row.getShort(field.name, field.columnName);
			} else if (ci.isEnum) {
			    // first we will read enum as ordinal
					v = row.getInt(field.name, field.columnName);
			} else {
					throw new PersistenceException("Unsupported type " + field.typeName + " of field " + getClass().getName() + "." + field.name);
			}
			// now replace ordinal value by enum instance
			if (ci.isEnum) {
			    // Maps the ordinal to its constant; an ordinal not found falls back to the first
			    // constant rather than null.
			    v = ci.convertValue(v);
			}
			field.setValue(this, v);
		    } catch (ClassCastException e) {
	    		Logger.d("deserialization of %s.%s failed", e, this.getClass(), field.name);
				// bad column type, do nothing
		    }
		}
	    }
	    for (final MemberField field : cInfo.arrayFields) {
		if (!partial || !row.isNull(field.name)) {
		    // A null string clears the array field or sets its default; the partial check above
		    // has already been applied.
		    final String val = row.getString(field.name, field.columnName);
		    if (val == null) {
			field.setValue(this, null);
			continue;
		    }
		    final int strLen = val.length();
		    // Counts pipes after the first character: "|1|2|3|" has pipes at 2, 4 and 6, giving 3
		    // elements; "||" gives one element and "|" gives none.
		    int elemCnt = 0;
		    for (int i = 1; i < strLen; i++) {
			i = val.indexOf('|', i);
			if (i >= 0) {
			    elemCnt++;
			} else {
			    break;
			}
		    }
		    final Object value = Array.newInstance(field.componentType, elemCnt);
		    int elemIdx = 0;
		    // Takes the text between consecutive pipes: for "|1|2|3|" the items are "1" (1..2),
		    // "2" (3..4) and "3" (5..6). An empty item is a null element; enum items are read by
		    // name, and other items go through the element type's valueOf, so only element
		    // types with an entry in valueOfMethods can be read back.
		    for (int i = 1; i < strLen; i++) {
			final int from = i;
			i = val.indexOf('|', i);
			if (i >= 0) {
			    final String item = val.substring(from, i);
			    final Object pval = item.length() == 0 ? null : field.elementTypeInfo.isEnum ? Enum.valueOf((Class) field.componentType, item) : field.elementTypeInfo.convertValue(item);
			    Array.set(value, elemIdx, pval);
			    elemIdx++;
			} else {
			    break;
			}
		    }
		    field.setValue(this, value);
		}

	    }
	} catch (final Exception e) {
	    throw new PersistenceException("DeSerialization of " + getClass().getName() + " failed", e);
	}
	afterRestore();
	return (T) this;
    }
    
    /**
     * Field names are used as JSON keys. Null values become JSONObject.NULL, booleans become 1 or
     * 0, enums become ordinals, and numbers and strings are put as they are. Nested objects become
     * nested JSON objects. The name variable tracks the field being written so an error message
     * can name it.
     */
    public JSONObject toJSONObject() {
	String name = null;
	beforeStore();
	final MemberSet cInfo = getPersistentMembers();
	try {
	    final JSONObject jso = new JSONObject();

	    for (final MemberField field : cInfo.fields) {
		name = field.name;
		final Object v = field.getValue(this);
		String jname = field.name;
		if (v == null) {
		    jso.put(jname, JSONObject.NULL);
		} else {
		    final ColumnType ci = field.typeInfo;
		    if (ci.isBoolean) {
			jso.put(jname, ((Boolean) v) ? 1 : 0);
		    } else if (ci.isEnum) {
					jso.put(jname, ((Enum<?>) v).ordinal());
                    } else if (ci.isIntegral() || ci.isFloatingPoint() || ci.isString) {
			jso.put(jname, v);
                    } else
				throw new PersistenceException("Unsupported type " + field.typeName + " of field " + getClass().getName() + "." + field.name);
		}
	    }

	    for (final MemberField field : cInfo.arrayFields) {
		name = field.name;
		final Object v = field.getValue(this);
		final String jname = field.name;
		if (v == null) {
		    jso.put(jname, JSONObject.NULL);
		} else {
		    // Only numeric, enum and boolean element arrays are written; String arrays are refused
		    // here even though JSON could hold them.
		    if (field.elementTypeInfo.isIntegral() || field.elementTypeInfo.isFloatingPoint() || field.elementTypeInfo.isBoolean) {
			final JSONArray ja = new JSONArray();
			final int len = Array.getLength(v);
			for (int i = 0; i < len; i++) {
			    final Object item = Array.get(v, i);
			    if (item == null) ja.put(JSONObject.NULL);
			    else if (field.elementTypeInfo.isEnum) {
				// Enum elements are written by ordinal, matching the enum branch used by
				// jsonObjectToFieldType when reading back.
				ja.put(((Enum<?>) item).ordinal());
			    } else
				ja.put(item);
			}
			jso.put(jname, ja);
		    } else {
			throw new PersistenceException("Serializing of " + field.elementTypeName + "[] does not supported");
		    }
		}
	    }

	    for (final MemberField field : cInfo.objectFields) {
		name = field.name;
		final Object v = field.getValue(this);
		final String jname = field.name;
		if (v == null) {
		    jso.put(jname, JSONObject.NULL);
		} else {
		    // Recursion calls the nested object's own beforeStore and afterStore hooks as well.
		    jso.put(jname, ((DbObject) v).toJSONObject());
		}
	    }

	    for (final MemberField field : cInfo.objectArrayFields) {
		name = field.name;
		final Object v = field.getValue(this);
		final String jname = field.name;
		if (v == null) {
		    jso.put(jname, JSONObject.NULL);
		} else {
		    final JSONArray ja = new JSONArray();
		    final int len = Array.getLength(v);
		    for (int i = 0; i < len; i++) {
			final Object item = Array.get(v, i);
			if (item == null) ja.put(JSONObject.NULL);
			else
			    ja.put(((DbObject) item).toJSONObject());
		    }
		    jso.put(jname, ja);
		}
	    }
	    // Reached only after all four groups succeed; both exception kinds are rethrown with the
	    // name of the field being processed.
	    afterStore();
	    return jso;
	} catch (final IllegalAccessException e) {
	    throw new PersistenceException("Serializing problems for " + name, e);
	} catch (final JSONException e) {
	    throw new PersistenceException("Serializing problems for " + name, e);
	}

    }

    public String toJSON() {
	// Compact JSON text of toJSONObject, with no indentation.
	return toJSONObject().toString();
    }

    private Object jsonObjectToFieldType(Object jsonValue, ColumnType colType) {
	Object v = null;
	if (jsonValue == null) {
	    v = null;
	} else {
	    // A value whose JSON class already equals the field type, or a Boolean for a boolean
	    // field, is used as it is; anything else
	    // goes through its string form. int.class differs from Integer.class, so a primitive int
	    // field always takes the string path: 7 becomes "7", then 7L, then (int) 7.
	    if (jsonValue.getClass() != colType.type && !(colType.isBoolean && jsonValue instanceof Boolean)) {
		String valueString = jsonValue.toString();
		if (colType.isIntegral() || colType.isBoolean) {
		    // Long.valueOf accepts only integer text, so a JSON 1.5 or true sent to an integral
		    // field fails with NumberFormatException, which the caller wraps.
		    long num = Long.valueOf(valueString);
		    if (colType.isBoolean) {
			v = (boolean) (num != 0);
		    } else if (colType.isEnum) {
					// The ordinal is looked up in the field's enum class, so the same integer
					// means a different constant if the enum's order changes.
					v = EnumUtils.fromOrdinal(colType.type, (int) num);
		    } else if (colType.isInt) {
			v = (int) num;
		    } else if (colType.isShort) {
			v = (short) num;
		    } else if (colType.isByte) {
			v = (byte) num;
		    } else {
			v = num;
		    }
		} else if (colType.isFloatingPoint()) {
		    // Double.valueOf then narrows for float fields, e.g. 0.1 becomes 0.1f with float
		    // precision.
		    double num = Double.valueOf(valueString);
		    if (colType.isFloat) {
			v = (float) num;
		    } else {
			v = (double) num;
		    }
		} else {
		    throw new PersistenceException("Unknown json conversion from " + jsonValue.getClass().getSimpleName() + " to " + colType.type.getSimpleName());
		}
	    } else {
		v = jsonValue;
	    }
	}
	return v;
    }

    @SuppressWarnings("unchecked")
    public <T extends DbObject> T readFromJSONObject(JSONObject jso) {
	String jname = null;
	if (jso != null) {
	    try {
		final MemberSet cInfo = getPersistentMembers();
		for (final MemberField field : cInfo.fields) {
		    if (jso.has(field.name)) {
			jname = field.name;
			Object v = jso.opt(field.name);
			// JSON null is mapped to Java null so setValue can store null or the primitive
			// default.
			if (v == JSONObject.NULL) v = null;
			v = jsonObjectToFieldType(v, field.typeInfo);
			field.setValue(this, v);
		    }
		}

		for (final MemberField field : cInfo.arrayFields) {
		    if (jso.has(field.name)) {
			jname = field.name;
			// optJSONArray gives null for an explicit JSON null or a non-array value, and the
			// field is then cleared.
			final JSONArray ja = jso.optJSONArray(field.name);
			if (ja != JSONObject.NULL && ja != null) {
			    final int len = ja.length();
			    final Object value = Array.newInstance(field.componentType, len);
			    for (int i = 0; i < len; i++) {
				final Object v = ja.get(i);
				// Each element goes through the same conversion as simple fields, using the
				// array's component type.
				final Object pval = jsonObjectToFieldType(v, field.elementTypeInfo);
				Array.set(value, i, pval);
			    }
			    field.setValue(this, value);
			} else {
			    field.setValue(this, null);
			}
		    }
		}

		for (final MemberField field : cInfo.objectFields) {
		    if (jso.has(field.name)) {
			jname = field.name;
			final JSONObject pjso = jso.optJSONObject(field.name);
			if (pjso != JSONObject.NULL && pjso != null) {
			    // An existing nested instance is updated in place, keeping its fields that the
			    // nested JSON omits; a new one is created only when the field is null.
			    DbObject pobj = (DbObject) field.getValue(this);
			    if (pobj == null) {
				// ColumnType.createInstance uses the declared field type's no-argument
				// constructor, so the nested object is always of the declared type.
				pobj = (DbObject) field.typeInfo.createInstance();
				field.setValue(this, pobj);
			    }
			    pobj.readFromJSONObject(pjso);
			} else {
			    field.setValue(this, null);
			}
		    }
		}

		for (final MemberField field : cInfo.objectArrayFields) {
		    if (jso.has(field.name)) {
			jname = field.name;
			final JSONArray ja = jso.optJSONArray(field.name);
			if (ja != JSONObject.NULL && ja != null) {
			    final int len = ja.length();
			    final Object value = Array.newInstance(field.componentType, len);
			    for (int i = 0; i < len; i++) {
				// A non-object element, JSON null included, becomes a null array slot.
				final JSONObject jpo = ja.optJSONObject(i);
				DbObject pobj = null;
				if (jpo != JSONObject.NULL && jpo != null) {
				    pobj = (DbObject) field.elementTypeInfo.createInstance();
				    pobj.readFromJSONObject(jpo);
				}
				Array.set(value, i, pobj);
			    }
			    field.setValue(this, value);
			} else {
			    field.setValue(this, null);
			}
		    }
		}
	    } catch (final Exception e) {
		throw new PersistenceException("Error reading object " + getClass().getName() + "." + jname + " from JSON Object", e);
	    }
	}
	afterRestore();
	return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DbObject> T fromJSON(String json) {
	// Unparsable text is only logged and leaves jso null, so the object keeps its values and the
	// call still returns this after afterRestore.
	JSONObject jso = null;
	if (json != null) {
	    try {
		jso = new JSONObject(json);
	    } catch (final Exception e) {
		Logger.d("json deserialize error", e);
	    }
	}
	return (T) readFromJSONObject(jso);
    }
    
    
    /**
     * Object serialize to Parcel
     */
    public Parcel writeToParcel(Parcel out) {
        // Layout: the class name, each simple field and each value array via writeValue, then for
        // each nested object a 1 or 0 flag followed by its own parcel, then for each object array
        // its length or -1 for null, followed by a flag and parcel per element. readFromParcel
        // reads in this exact order.
        beforeStore();
        try {
            final MemberSet cInfo = getPersistentMembers();
            
            out.writeString(cInfo.className);
            for (final MemberField field : cInfo.fields) {
                final Object v = field.getValue(this);

                // write value as is, enum is not converted to ordinal
                out.writeValue(v);
            }
            for (final MemberField field : cInfo.arrayFields) {
            	out.writeValue(field.getValue(this));
            }
            
            for (final MemberField field : cInfo.objectFields) {
                final DbObject v = (DbObject) field.getValue(this);
                // The flag lets the reader tell a missing object from a nested parcel that begins
                // with a class name.
                out.writeInt(v != null ? 1 : 0);
                if (v != null) {
                    v.writeToParcel(out);
                }
            }

            for (final MemberField field : cInfo.objectArrayFields) {
                final Object v = field.getValue(this);
                if (v == null) {
                    out.writeInt(-1);
                } else {
    			final int len = Array.getLength(v);
    			out.writeInt(len);
    			for (int i = 0; i < len; i++) {
    			    final DbObject elem  = (DbObject) Array.get(v, i);
    				out.writeInt(elem != null ? 1 : 0);
    				if (elem != null)
    			    	elem.writeToParcel(out);
    			}
                }
            }
        } catch (final Exception e) {
            throw new PersistenceException("Error writing object " + getClass().getName() + " to parcel", e);
        }
        return out;
    }

    
    /**
     * Object read from Parcel
     */
    @SuppressWarnings("unchecked")
    public <T extends DbObject> T readFromParcel(Parcel in) {
        // Values are read back in the order writeToParcel wrote them, so both sides depend on the
        // MemberSet field order. Any failure, including a class name mismatch, is wrapped in a
        // PersistenceException, and afterRestore is not called.
        Object v = null;
        try {
            final MemberSet cInfo = getPersistentMembers();
            final String name = in.readString();
            // The leading class name stops a Parcel written by another class from being read.
            // Elements of nested arrays are rebuilt from the declared component type, so an
            // element whose runtime class is a subclass also fails here.
            if (!cInfo.className.equals(name)) {
                throw new PersistenceException("Restoring " + cInfo.className + " but data is " + name);
            }

            for (final MemberField field : cInfo.fields) {
                // The loader taken from AppContext at class load time is used so that app classes
                // written by writeValue can be resolved.
                v = in.readValue(classLoader);
                if (v instanceof Integer) {
                    // Integers read for an enum field are matched by ordinal; enum fields that
                    // were written as the enum value itself are set as read.
                    if (field.typeInfo.isEnum) {
						final int ordinal = (Integer) v;
						// unknown ordinal gives null
						v = null;
						for (final Object ev : field.typeInfo.enumConstants) {
						    if (((Enum<?>) ev).ordinal() == ordinal) {
								v = ev;
								break;
						    }
						}
                    }
                }
                field.setValue(this, v);
            }
            for (final MemberField field : cInfo.arrayFields) {
    		// Arrays come back with the runtime type writeValue stored, and setValue fails if it
    		// does not match the field type.
    		v = in.readValue(classLoader);
    		field.setValue(this, v);
    	    }
            for (final MemberField field : cInfo.objectFields) {
                DbObject _v = null;
                int objectExist = in.readInt();
                if (objectExist != 0) {
                    // The nested object is built from the class name stored in the Parcel, which
                    // is peeked here and read again by the nested readFromParcel.
                    final int pos = in.dataPosition();
                    final String nestedName = in.readString();
                    in.setDataPosition(pos);
                    _v = getPersistentMembers(nestedName).newInstance();
                    _v.readFromParcel(in);
                }
                
                // always set, null when the object was absent
                field.setValue(this, _v);
            }

            for (final MemberField field : cInfo.objectArrayFields) {
                // -1 marks a null array, matching writeToParcel; zero gives an empty array.
                int len = in.readInt();
                if (len < 0) {
                    field.setValue(this, null);
                } else {
                    final Object value = Array.newInstance(field.componentType, len);
                    for (int i = 0; i < len; i++) {
                        Object _v = null;
                        int objectExist = in.readInt();
                        if (objectExist != 0) {
                            _v = field.getElementMembers().newInstance();
                            ((DbObject)_v).readFromParcel(in);
                        }
                        Array.set(value, i, _v);
                    }
                    field.setValue(this, value);
                }
            }
        } catch (final Exception e) {
            throw new PersistenceException("Error reading object " + getClass().getName() + " from parcel", e);
        }
        afterRestore();
        return (T) this;
    }
    
    public Bundle writeToBundle(Bundle b, String key) {
        // An empty or null key defaults to the table name, so two objects of the same class in one
        // Bundle need explicit keys.
        if (StringUtils.isEmpty(key)) {
            key = getPersistentMembers().tableName;
        }
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p);
            p.setDataPosition(0);
            // Stores the raw Parcel bytes; marshall output is meant for the same platform build,
            // not for long-term storage.
            b.putByteArray(key, p.marshall());
        } finally {
            p.recycle();
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    public <T extends DbObject> T readFromBundle(Bundle b, String key) {
        if (StringUtils.isEmpty(key)) {
            key = getPersistentMembers().tableName;
        }
        byte[] data = b.getByteArray(key);
        if (data == null) return null;
        Parcel p = Parcel.obtain();
        try {
            // unmarshall leaves the position at the end, so the rewind below is required before
            // reading the class name.
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            return (T) readFromParcel(p);
        } finally {
            p.recycle();
        }
    }
    
    /**
     * Write object to byte array and put it to Intent extra data 
     */
    public Intent writeToIntent(Intent intent) {
        // Uses the table name as the extra's key.
        return writeToIntent(intent, null);
    }
    
    /**
     * Write object to byte array and put it to Intent extra data 
     */
    public Intent writeToIntent(Intent intent, String key) {
        // Same byte format and default key as writeToBundle, stored as a byte-array extra.
        if (StringUtils.isEmpty(key)) {
            key = getPersistentMembers().tableName;
        }
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p);
            p.setDataPosition(0);
            intent.putExtra(key, p.marshall());
        } finally {
            p.recycle();
        }
        return intent;
    }

    /**
     * Read serialized data from Intent extra data and restore object from a Parcel
     */
    public <T extends DbObject> T readFromIntent(Intent intent) {
        // Uses the table name as the extra's key, matching writeToIntent(Intent).
        return readFromIntent(intent, null);
    }
    
    /**
     * Read serialized data from Intent extra data and restore object from a Parcel
     */
    @SuppressWarnings("unchecked")
    public <T extends DbObject> T readFromIntent(Intent intent, String key) {
        // Returns null when the Intent has no byte array under the key, leaving this object
        // unchanged.
        if (StringUtils.isEmpty(key)) {
            key = getPersistentMembers().tableName;
        }
        byte [] data = intent.getByteArrayExtra(key);
        if (data == null) return null;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            return (T) readFromParcel(p); 
        } finally {
            p.recycle();
        }
    }

    
	/**
	 * Object string representation for a simple handcrafted Object.toString() 
	 * @param deep include content of the containers (array, list)
	 * @see #toString()
	 */
	public String toString(boolean deep) {
        // Output looks like "Table@1a2b {a:1, arr:[int], obj:(null)}": arrays show only their
        // element type unless deep is set, masked fields print through their Stringifier, and
        // exceptions are printed to the log instead of thrown.
        final StringBuilder sb = new StringBuilder();
        final MemberSet info =  getPersistentMembers(); 
        sb.append(info.tableName).append("@").append(Integer.toHexString(hashCode()));
        // With no persistent fields only the table name and hash are returned, so the trailing
        // trim below never runs on a string without a separator.
        if ((info.fields.length <= 0 && info.arrayFields.length <= 0 && info.objectFields.length <= 0 && info.objectArrayFields.length <= 0)) {
            return sb.toString();
        } 
        sb.append(" {");
        try {
            for (final MemberField field : info.fields) {
                if (field.isMasked && field.masker != null)
                    sb.append(String.format("%s:%s, ", field.name, field.masker.stringify(field.getValue(this))));
                else
                    sb.append(String.format("%s:%s, ", field.name, field.getValue(this)));
            }
            for (final MemberField field : info.arrayFields) {
                Object v = field.getValue(this);
    	        sb.append(String.format("%s:[%s", field.name, getClassShortName(field.componentType)));
                // Without deep, a non-null array prints just "[int]"; a null array prints "[int
                // (null)]".
                if (v == null || !deep) {
                	if (v == null) {
                		sb.append(" (null)");
                	}
                    sb.append("], ");
                } else {
                	sb.append('@').append(Integer.toHexString(v.hashCode()));
        		    final int len = Array.getLength(v);
        		    sb.append(" cnt=").append(len).append(" ");
        		    for (int i = 0; i < len; i++) {
        			final Object item = Array.get(v, i);
				        if (i > 0) {
				            sb.append(", ");
				        }
        			    if (field.isMasked && field.masker != null)
        			        sb.append(item == null ? "(null)" : field.masker.stringify(item.toString()));
        			    else
        			        sb.append(item == null ? "(null)" : item.toString());
        		    }
                    sb.append("], ");
                }
            }
            for (final MemberField field : info.objectFields) {
                final DbObject v = (DbObject) field.getValue(this);
                // Nested objects inherit the deep flag, so one deep call prints the whole object
                // graph.
                sb.append(String.format("%s:%s, ", field.name, v == null ? "(null)" : v.toString(deep)));
            }

            for (final MemberField field : info.objectArrayFields) {
                Object v = field.getValue(this);
    	        sb.append(String.format("%s:[%s", field.name, getClassShortName(field.componentType)));
                if (v == null || !deep) {
                	if (v == null) {
                		sb.append(" (null)");
                	}
                    sb.append("], ");
                } else {
                	sb.append('@').append(Integer.toHexString(v.hashCode()));
        		    final int len = Array.getLength(v);
        		    sb.append(" cnt=").append(len).append(" ");
        		    for (int i = 0; i < len; i++) {
        			final DbObject item = (DbObject) Array.get(v, i);
				        if (i > 0) {
				            sb.append(", ");
				        }
        			    sb.append(item == null ? "(null)" : item.toString(deep));
        		    }
                    sb.append("], ");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Removes the final ", " that every field entry appends, then closes the brace.
        sb.delete(sb.length() - 2, sb.length()).append("}");
        return sb.toString();
	}
	
	/**
	 * Object string representation for a simple handcrafted Object.toString() 
	 * @see #toString(boolean)
	 */
    @Override
	public String toString() {
		// The shallow form, which avoids printing whole arrays in logs.
		return toString(false);
	}
	
    /**
     * One Stringifier per masker class, shared by all fields that name it; a class that fails to
     * instantiate is cached as null and its fields print unmasked.
     */
    static HashMap<Class<? extends Stringifier>, Stringifier> maskers = new HashMap<Class<? extends Stringifier>, Stringifier>();
    
    /**
     * valueOf(String) methods for primitive and boxed integral types, looked up by ColumnType to
     * parse array items from row strings; keys cover both int.class and Integer.class because a
     * field may use either.
     */
    static HashMap<Class<?>, Method> valueOfMethods = new HashMap<Class<?>, Method>();
    static {
        try {
            valueOfMethods.put(byte.class, Byte.class.getMethod("valueOf", String.class));
            valueOfMethods.put(short.class, Short.class.getMethod("valueOf", String.class));
            valueOfMethods.put(int.class, Integer.class.getMethod("valueOf", String.class));
            valueOfMethods.put(long.class, Long.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Byte.class, Byte.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Short.class, Short.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Integer.class, Integer.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Long.class, Long.class.getMethod("valueOf", String.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        for (final Method m : valueOfMethods.values()) {
            m.setAccessible(true);
        }
    }
    
    /**
     * Field.set cannot store null in a primitive field, so setValue stores these zero or false
     * values instead.
     */
    static HashMap<Class<?>, Object> primitivesDefaultValues = new HashMap<Class<?>, Object>();
    static {
    	primitivesDefaultValues.put(byte.class, (byte) 0);
    	primitivesDefaultValues.put(short.class, (short) 0);
    	primitivesDefaultValues.put(int.class, 0);
    	primitivesDefaultValues.put(long.class, 0L);
    	primitivesDefaultValues.put(boolean.class, false);
    	primitivesDefaultValues.put(double.class, 0D);
    	primitivesDefaultValues.put(float.class, 0F);
    }
    
    /**
     * Classification of one Java type, filled once in the constructor: each boxed and primitive
     * form shares a flag, e.g. int and Integer both set isInt. It also holds the enum constants, a
     * valueOf method and a no-argument constructor used to create nested objects.
     */
    public static class ColumnType {
	public final Class<?> type;
	private final Constructor<?> constructor; // class default constructor
	public final Object[] enumConstants;
	public final Method valueOfMethod;

	public final boolean isPrimitive;
        public final boolean isByte;
        public final boolean isShort;
        public final boolean isInt;
        public final boolean isLong;
        public final boolean isFloat;
        public final boolean isDouble;
        public final boolean isBoolean;
        public final boolean isEnum;
        public final boolean isString;
        public final boolean isArray;
        public final boolean isPersistentObject;

        public ColumnType(Class<?> type) {
	    this.type = type;
        
            isPrimitive = type.isPrimitive();
            isByte = type == byte.class || type == Byte.class;
            isShort = type == short.class || type == Short.class;
            isInt = type == int.class || type == Integer.class;
            isLong = type == long.class || type == Long.class;
            isFloat = type == float.class || type == Float.class;
            isDouble = type == double.class || type == Double.class;
            isBoolean = type == boolean.class || type == Boolean.class;
            isEnum = type.isEnum();
	    // getEnumConstants gives null for non-enum types, so enumConstants is only set for enums.
	    enumConstants = type.getEnumConstants();
            isArray = type.isArray();
            isString = type == String.class;
            isPersistentObject = DbObject.class.isAssignableFrom(type);
            valueOfMethod = valueOfMethods.get(type);
            Constructor<?> ctor = null;
            if (!isPrimitive) {
                try {
                    // Primitive types have no constructors; for other types without a no-argument
                    // constructor the field stays null and createInstance throws.
                    ctor = type.getDeclaredConstructor(); 
                    ctor.setAccessible(true);
                } catch (NoSuchMethodException e) {
                } 
            }
            constructor = ctor;
        }
        
        /**
         * For enums the input must be an Integer ordinal: 2 gives the constant with ordinal 2, and
         * an unknown ordinal gives the first constant. Other types call the cached static valueOf
         * with v, and failures are rethrown as RuntimeException.
         */
        public Object convertValue(Object v) {
	    if (isEnum) {
		final int ord = (Integer) v;
		for (final Object ev : enumConstants) {
		    if (((Enum<?>) ev).ordinal() == ord) {
			return ev;
		    }
		}
		return enumConstants[0];
	    } 
            
            try {
                return valueOfMethod.invoke(null, v);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        
        public boolean isIntegral() {
            // Enums count as integral because they are stored as ordinals, which lets row arrays
            // and JSON include them.
            return isInt || isLong || isByte || isShort || isEnum;
        }
        public boolean isFloatingPoint() {
            return isFloat || isDouble;
        }
        
        /**
         * A failing constructor is only logged and null is returned, so callers receive null
         * rather than an exception in that case.
         */
        public Object createInstance() {
        	if (constructor == null)
        		throw new RuntimeException("Class " + type.getName() + " has not default constructor");
        	Object v = null;
        	try {
        		v = constructor.newInstance();
        	} catch (Exception e) {
				Logger.warn("Can't create instance of %s", e, type.getName());
        	}
        	return v;
        }
        
    }
    
    /**
     * Reflection data for one persistent field, computed once per MemberSet. It makes the field
     * accessible, reads the Column, Ignore and PersistentMarker annotations, resolves a shared
     * masker, and for array types describes the component type too.
     */
    public static class MemberField {
        public final String name;
        public final Class<?> type;
        public final String typeName;
        public final ColumnType typeInfo;
        public final Class<?> componentType;
        public final String columnName;
        
	private MemberSet elementMembers; // members of the single element of this field array, null for non array fields
        public final ColumnType elementTypeInfo;
        public final String elementTypeName; 
        public final boolean isPersistentObject;
        public final boolean isElementPersistentObject;
        public final boolean isMasked;
        public final boolean isAnnotated;
        public final boolean readOnly;
        public final boolean ignored;
 	public final Stringifier masker;
        public final Field field;

        
        public MemberField(Field field) {
        	this.field = field;
        	// Lets getValue and setValue reach private fields of subclasses.
        	this.field.setAccessible(true);
            name = field.getName();
            type = field.getType();
            typeName = type.getName();
            typeInfo = new ColumnType(type);
            isPersistentObject = typeInfo.isPersistentObject;
            componentType = type.getComponentType();
            isAnnotated = field.isAnnotationPresent(PersistentMarker.class);
            Column cAnotation = field.getAnnotation(Column.class);
            readOnly = cAnotation != null && cAnotation.readOnly();
            ignored = field.isAnnotationPresent(Ignore.class);
            // columnName stays null without a Column annotation; readers receive both names and
            // choose.
            if (cAnotation != null  && cAnotation.name() != null)
				columnName = cAnotation.name();
            else
                columnName = null;
            if (null != cAnotation) {
                isMasked = cAnotation.masked();
                if (isMasked) {
                    Class<? extends Stringifier> sc = cAnotation.masker();
                    Stringifier ins = maskers.get(sc);
                    if (ins == null) {
                        try {
                            ins = sc.newInstance();
                        } catch (InstantiationException e) {
                        	Logger.error("Error", e);
                        } catch (IllegalAccessException e) {
                        	Logger.error("Error", e);
                        }
                        // Stored even when instantiation failed, so a failing masker class is
                        // tried only once.
                        maskers.put(sc, ins);
                    }
                    masker = ins;
                } else {
                    masker = null;
                }
            } else {
                isMasked = false;
                masker = null;
            }
            // getComponentType is null for non-array types, so element information exists only for
            // arrays.
            if (componentType == null) {
                elementTypeInfo = null;
                elementTypeName = null;
                isElementPersistentObject = false;
            } else {
                elementTypeInfo = new ColumnType(componentType);
                elementTypeName = componentType.getName(); 
                isElementPersistentObject = elementTypeInfo.isPersistentObject;
            }
         }

        /**
         * get field value
         */
        public Object getValue(Object o) throws IllegalAccessException {
            return field.get(o);
        }
        
        /**
         * set field value. if value is null try to replace it by primitive default value
         */
        public void setValue(Object o, Object v) throws IllegalAccessException {
    		// A null for a primitive field becomes its zero value, e.g. null for an int stores 0.
    		// A type mismatch is logged with both simple class names and rethrown unchanged.
    		try {
    	    	if (v == null && typeInfo.isPrimitive) {
    			field.set(o, primitivesDefaultValues.get(this.type));
    	    	} else {
    	    		field.set(o, v);
    	    	}
    		} catch (IllegalArgumentException e) {
    			Logger.d("Can't set %s to %s", v == null ? "null" : v.getClass().getSimpleName(), this.type.getSimpleName());
    			throw e;
    		}
        }

	/**
	 * Get ready or lazy create MemberSet for this field element.
	 * Method supposed to be used with array fields of a persistence object
	 */
	public synchronized MemberSet getElementMembers() {
	    // Created on first use and then reused; synchronized so concurrent Parcel reads build it
	    // once per field.
	    if (elementMembers == null) {
		elementMembers = DbObject.getPersistentMembers(componentType);
	    }
	    return elementMembers;
	}

    }
    
    // reflection information about every persistent member, grouped by kind
    public static class MemberSet {
	public final String className;
	public final String tableName;
	public final Constructor<?> constructor;
	
	public final MemberField[] fields;
	public final MemberField[] arrayFields;
	public final MemberField[] objectFields;
	public final MemberField[] objectArrayFields;

	public MemberSet(Class<?> clazz) {
	    Constructor<?> ctor;
	    try {
		// getDeclaredConstructor finds a private no-argument constructor; the public lookup is
		// only a second attempt, and failing both stops MemberSet creation.
		ctor = clazz.getDeclaredConstructor(); 
	    } catch (Exception e) {
		try {
		    ctor = clazz.getConstructor();
		} catch (Exception ee) {
		    throw new PersistenceException("Can't find " + clazz.getName() + "<init>()", ee);
		}
	    }
	    constructor = ctor;
	    constructor.setAccessible(true);

	    className = clazz.getName();
	    ArrayList<MemberField> fields = new ArrayList<MemberField>();
	    ArrayList<MemberField> arrayFields = new ArrayList<MemberField>();
	    ArrayList<MemberField> objectFields = new ArrayList<MemberField>();
	    ArrayList<MemberField> objectArrayFields = new ArrayList<MemberField>();
	    ArrayList<MemberField> masked = new ArrayList<MemberField>();
	    
	    // get table name
	    TableName tn = clazz.getAnnotation(TableName.class);
	    String tableName = null;
	    if (tn != null) {
		tableName = tn.name();
	    }
	    // Falls back to the short class name when no name is given, e.g. "Note" for a.b.Note.
	    this.tableName = StringUtils.isEmpty(tableName) ? getClassShortName(clazz) : tableName;

	    Stack<Class<?>> classHierarhy = new Stack<Class<?>>();
	    // Stops at DbObject and Object, so their fields are never persistent; the stack turns the
	    // child-to-parent walk into parent-first order.
	    while (clazz != null && clazz != DbObject.class && clazz != Object.class) {
		classHierarhy.push(clazz);
		clazz = clazz.getSuperclass();
	    }
	    // process fields in superclass - > subclass ordering
	    while (!classHierarhy.empty()) {
		clazz = classHierarhy.pop();
		
		// when set, every field except ignored ones is persistent; otherwise only annotated fields
		tn = clazz.getAnnotation(TableName.class);
		// With allFields every field not marked Ignore counts; otherwise a field needs Column or
		// PersistentMarker.
		boolean columnsOnly = tn != null && tn.allFields();
		for (final Field field : clazz.getDeclaredFields()) {
		    if (columnsOnly && (field.isAnnotationPresent(Ignore.class))) continue;
			if (!columnsOnly && !(field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(PersistentMarker.class))) continue;
		    // Final and static fields are always skipped, since they cannot be set per instance.
		    if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;
		    
		    MemberField mf = new MemberField(field);
		    // A DbObject type takes precedence, then arrays of DbObject, then other arrays;
		    // everything else, strings and enums included, is a simple field.
		    if (mf.isPersistentObject) {
		    	objectFields.add(mf);
	    	} else if (mf.type.isArray() && mf.isElementPersistentObject) {
				objectArrayFields.add(mf);
			} else if (mf.type.isArray()) {
				arrayFields.add(mf);
			} else {
                fields.add(mf);
			}
	        }
	    }
	    this.fields = new MemberField[fields.size()];
	    toFieldArray(fields, this.fields);

	    this.arrayFields = new MemberField[arrayFields.size()];
	    toFieldArray(arrayFields, this.arrayFields);

	    this.objectFields = new MemberField[objectFields.size()];
	    toFieldArray(objectFields, this.objectFields);

	    this.objectArrayFields = new MemberField[objectArrayFields.size()];
	    toFieldArray(objectArrayFields, this.objectArrayFields);
    	}
	private void toFieldArray(ArrayList<MemberField> srcList, MemberField[] members) {
	    // The target array already has the list's exact size, so toArray fills it in place.
	    srcList.toArray(members);
	}
	public DbObject newInstance() {
	    try {
		// Uses the constructor of the class this set describes, so the result has that exact
		// class; failures become a RuntimeException.
		return (DbObject) constructor.newInstance();
	    } catch (Exception e) {
		throw new RuntimeException("call to <init>() failed", e);
	    }
	}
	
    /**
     * All persistent fields in one new array
     */
	public MemberField[] getAllFields() {
	    // Concatenates the groups in the order all serializers use: e.g. 2 simple, 1 array, 0
	    // object and 1 object-array field give length 4, with the object-array field at index 3.
	    MemberField[] all = new MemberField[fields.length + arrayFields.length + objectFields.length + objectArrayFields.length];
	    int pos = 0;
	    System.arraycopy(fields, 0, all, pos, fields.length);
	    pos += fields.length;
	    System.arraycopy(arrayFields, 0, all, pos, arrayFields.length);
	    pos += arrayFields.length;
	    System.arraycopy(objectFields, 0, all, pos, objectFields.length);
	    pos += objectFields.length;
	    System.arraycopy(objectArrayFields, 0, all, pos, objectArrayFields.length);
	    pos += objectArrayFields.length;
	    return all;
	}
    }
    
    /**
     * Both caches live for the whole process and are only touched inside the synchronized
     * getPersistentMembers methods.
     */
    private static HashMap<Class<?>, MemberSet> itemsByClass = new HashMap<Class<?>, DbObject.MemberSet>();
    private static HashMap<String, MemberSet> itemsByClassName = new HashMap<String, DbObject.MemberSet>();
    private static ClassLoader classLoader;
    static {
        // Read when the class initializes, so AppContext.context must already be set before
        // DbObject is first used.
        classLoader = AppContext.context.getClassLoader();
    }
}
