/*
 * Binds one entity field to one column and converts values both ways. putValue turns the field
 * into a ContentValues entry for writes, setValue reads the current cursor row back into the
 * field, and getSqlType gives the column type. setField must be called before any of these,
 * because it fixes dataType and opens a private field to reflection. The write and read branches
 * must stay in step: each type written one way has to be read back by the matching branch.
 */
package com.selrono.pp.dao.orm.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.selrono.pp.dao.orm.exception.AfinalException;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * One mapped column: the entity field it is read from and written to, and the column name.
 * Booleans are kept as the text 'true'/'false' (the daos compare read='false'), dates as epoch
 * milliseconds; every other supported type is stored as itself.
 */
public class Property {

	private String column;
	private String defaultValue;
	private Class<?> dataType;
	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		// dataType has no setter of its own; it always follows the field set here.
		this.dataType = field.getType();
		field.setAccessible(true);
	}

	/**
	 * Whether a field of this type can be kept in a column; other types (lists, nested objects)
	 * are not mapped.
	 */
	public static boolean isColumnType(Class<?> type) {
		// boolean and char primitives pass through isPrimitive, and void is kept out because it
		// counts as primitive too. Any Date subclass qualifies, for example java.sql.Date.
		return type.isPrimitive() && type != void.class || type == String.class || type == Integer.class
				|| type == Long.class || type == Short.class || type == Byte.class || type == Float.class
				|| type == Double.class || type == Boolean.class || type == Character.class
				|| Date.class.isAssignableFrom(type);
	}

	/**
	 * SQLite column type for the field.
	 */
	public String getSqlType() {
		Class<?> t = dataType;
		// Dates go to INTEGER because putValue writes them as epoch ms.
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		// Strings, booleans and chars fall through to TEXT, which matches putValue writing them as
		// strings.
		return "TEXT";
	}

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new AfinalException();
		}
	}

	/**
	 * Puts the field's value into values; a null value is left out.
	 */
	public void putValue(ContentValues values, Object entity) {
		Object value = getValue(entity);
		// Skipping null lets a half-filled object update only its set columns and lets an insert
		// use the column default. A primitive field is never null, so it is always written, even
		// when it is 0.
		if (value == null) {
			return;
		}
		if (value instanceof Boolean || value instanceof Character) {
			// A Boolean becomes 'true' or 'false', and a Character becomes its one-letter string.
			values.put(column, value.toString());
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Short) {
			values.put(column, (Short) value);
		} else if (value instanceof Byte) {
			values.put(column, (Byte) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else {
			// Any other type is stored as its toString text.
			values.put(column, value.toString());
		}
	}

	/**
	 * Sets the field from the cursor's current row; a missing column or a NULL leaves the field
	 * as constructed.
	 */
	public void setValue(Object entity, Cursor cursor) {
		int index = cursor.getColumnIndex(column);
		// getColumnIndex gives -1 when the row has no such column, and the field is then left
		// alone.
		if (index < 0 || cursor.isNull(index)) {
			return;
		}
		Class<?> t = dataType;
		Object value;
		if (t == String.class) {
			value = cursor.getString(index);
		} else if (t == int.class || t == Integer.class) {
			value = cursor.getInt(index);
		} else if (t == long.class || t == Long.class) {
			value = cursor.getLong(index);
		} else if (t == short.class || t == Short.class) {
			value = cursor.getShort(index);
		} else if (t == byte.class || t == Byte.class) {
			// Read as an int and narrowed, so a stored 300 comes back as 44.
			value = (byte) cursor.getInt(index);
		} else if (t == float.class || t == Float.class) {
			value = cursor.getFloat(index);
		} else if (t == double.class || t == Double.class) {
			value = cursor.getDouble(index);
		} else if (t == boolean.class || t == Boolean.class) {
			String s = cursor.getString(index);
			// Besides 'true' in any case, '1' counts as true, so a numeric 1 read as text also
			// maps to true. Anything else, including '0', gives false.
			value = "true".equalsIgnoreCase(s) || "1".equals(s);
		} else if (t == char.class || t == Character.class) {
			String s = cursor.getString(index);
			if (s == null || s.length() == 0) {
				// An empty string leaves the char field unchanged.
				return;
			}
			value = s.charAt(0);
		} else if (t == java.sql.Date.class) {
			value = new java.sql.Date(cursor.getLong(index));
		} else if (t == Date.class) {
			value = new Date(cursor.getLong(index));
		} else if (Date.class.isAssignableFrom(t)) {
			try {
				// Any other Date subclass must have a public constructor that takes a long;
				// without one, AfinalException is thrown.
				value = t.getConstructor(long.class).newInstance(cursor.getLong(index));
			} catch (Exception e) {
				throw new AfinalException();
			}
		} else {
			// Types with no branch here are left as constructed.
			return;
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new AfinalException();
		}
	}
}
