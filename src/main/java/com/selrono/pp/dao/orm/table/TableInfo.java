/*
 * Builds and caches, per entity class, the reflective mapping from fields to a SQLite table: the
 * table name, an optional key and the ordinary columns. get is the only entry point; it constructs
 * a TableInfo on first request under the class lock and returns that same instance afterwards, so
 * its list and Property objects are shared by all callers. The constructor walks the class
 * hierarchy, filters the fields, picks the id, then wraps each field in a Property or TableId with
 * its column name and default. getCreateSql turns the result into a CREATE TABLE IF NOT EXISTS
 * statement.
 */
package com.selrono.pp.dao.orm.table;

import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How one entity class maps to a table, read once by reflection and cached.
 * <ul>
 * <li>table name: the @Table value, else the lower-case simple class name;</li>
 * <li>id: the field marked @Id, else a field named "_id", else one named "id"; a class with none
 * is kept in a table without a declared key;</li>
 * <li>columns: every other instance field of a storable type, in this class and its
 * superclasses, except static, transient and @Transient fields. The column is the annotation's
 * column if given, else the field name.</li>
 * </ul>
 */
public class TableInfo {

	/**
	 * Keyed by class and touched only inside the synchronized get, which guards both the lookup
	 * and the insert.
	 */
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private String tableName;
	private TableId id;
	private List<Property> properties = new ArrayList<Property>();

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = TABLES.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			TABLES.put(clazz, info);
		}
		return info;
	}

	private TableInfo(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		tableName = table != null ? table.value() : clazz.getSimpleName().toLowerCase();

		List<Field> fields = new ArrayList<Field>();
		// Walks from the class upward, so a subclass's fields come before its superclass's in
		// column order; Object itself is never scanned.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Fields failing any filter, including types Property.isColumnType rejects, are
				// dropped before the id is chosen, so an @Id on such a field is ignored.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| f.getAnnotation(Transient.class) != null || !Property.isColumnType(f.getType())) {
					continue;
				}
				fields.add(f);
			}
		}

		// Id precedence is the first @Id field in walk order, then a field named "_id", then "id";
		// with both "_id" and "id" present and no @Id, "_id" wins and "id" becomes an ordinary
		// column.
		Field idField = null;
		for (Field f : fields) {
			if (f.getAnnotation(Id.class) != null) {
				idField = f;
				break;
			}
		}
		if (idField == null) {
			idField = findByName(fields, "_id");
		}
		if (idField == null) {
			idField = findByName(fields, "id");
		}

		for (Field f : fields) {
			// The id field is matched by identity and gets a TableId so it can be stored in id;
			// every other field goes into properties.
			Property p = f == idField ? new TableId() : new Property();
			p.setField(f);
			p.setColumn(columnOf(f));
			com.selrono.pp.dao.orm.annotation.Property ap = f
					.getAnnotation(com.selrono.pp.dao.orm.annotation.Property.class);
			// An empty defaultValue counts as none, so that column gets no DEFAULT clause.
			if (ap != null && ap.defaultValue().length() > 0) {
				p.setDefaultValue(ap.defaultValue());
			}
			if (f == idField) {
				id = (TableId) p;
			} else {
				properties.add(p);
			}
		}
	}

	private static Field findByName(List<Field> fields, String name) {
		for (Field f : fields) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private static String columnOf(Field f) {
		// A non-empty @Id column wins over the Property annotation's column; empty strings fall
		// through to the field name.
		Id id = f.getAnnotation(Id.class);
		if (id != null && id.column().length() > 0) {
			return id.column();
		}
		com.selrono.pp.dao.orm.annotation.Property ap = f
				.getAnnotation(com.selrono.pp.dao.orm.annotation.Property.class);
		if (ap != null && ap.column().length() > 0) {
			return ap.column();
		}
		return f.getName();
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Null when the class has no id field.
	 */
	public TableId getId() {
		return id;
	}

	/**
	 * The columns other than the id.
	 */
	public List<Property> getProperties() {
		return properties;
	}

	/**
	 * True for an id that SQLite numbers itself (an integer key).
	 */
	public boolean isAutoId() {
		return id != null && "INTEGER".equals(id.getSqlType());
	}

	public String getCreateSql() {
		// Column names are double-quoted below but the table name is appended as is.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		boolean first = true;
		if (id != null) {
			sql.append('"').append(id.getColumn()).append("\" ");
			// Any id whose SQL type is not INTEGER is declared TEXT PRIMARY KEY.
			sql.append(isAutoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
			first = false;
		}
		for (Property p : properties) {
			// first is already false when an id was written, so even the first property is
			// preceded by ", ".
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(p.getColumn()).append("\" ").append(p.getSqlType());
			if (p.getDefaultValue() != null) {
				// Single quotes are doubled, so a default of it's becomes 'it''s' in the SQL.
				sql.append(" DEFAULT '").append(p.getDefaultValue().replace("'", "''")).append('\'');
			}
		}
		sql.append(')');
		return sql.toString();
	}
}
