/*
 * Keeps one open SQLite database per name in a static map and maps entity classes to tables
 * through TableInfo, with Property converting each column. Every public call first makes sure the
 * class's table exists, then builds ContentValues or a SELECT and runs it on the shared writable
 * connection. A read creates each entity through its no-argument constructor and fills it from the
 * cursor column by column. The open helper's create and upgrade hooks are empty, so the schema
 * comes only from createTable, which runs a table's create SQL at most once per process.
 */
package com.selrono.pp.dao.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrono.pp.dao.orm.exception.AfinalException;
import com.selrono.pp.dao.orm.table.Property;
import com.selrono.pp.dao.orm.table.TableId;
import com.selrono.pp.dao.orm.table.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The small object mapper behind the daos: one SQLite database per name for the whole process,
 * entities mapped by {@link TableInfo}. A table is created the first time its class is used.
 * <p>
 * Where clauses are SQL fragments with '?' placeholders filled from the args; they may go on
 * with ORDER BY / LIMIT. The list finders return an empty list when no row matches.
 */
public class OrmDb {

	private static final String TAG = "OrmDb";
	/**
	 * The upgrade hook is empty, so raising this value changes no table.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Guarded by the class lock through the synchronized getInstance. Entries are never removed,
	 * so each database stays open for the life of the process.
	 */
	private static final Map<String, OrmDb> INSTANCES = new HashMap<String, OrmDb>();

	private final SQLiteDatabase db;
	/**
	 * Names of the tables created in this process; the set is also the lock used in createTable.
	 */
	private final Set<String> checkedTables = new HashSet<String>();

	public static synchronized OrmDb getInstance(Context context, String dbName) {
		OrmDb ormDb = INSTANCES.get(dbName);
		if (ormDb == null) {
			// Keeps the application context when there is one, so a cached instance does not hold
			// an Activity alive.
			Context app = context.getApplicationContext();
			ormDb = new OrmDb(app != null ? app : context, dbName);
			INSTANCES.put(dbName, ormDb);
		}
		return ormDb;
	}

	private OrmDb(Context context, String dbName) {
		// getWritableDatabase opens or creates the file right here, so the first getInstance for a
		// name does disk work on the calling thread.
		db = new SQLiteOpenHelper(context, dbName, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * Raw access to the same shared connection; createTable is not run for this path, so a table
	 * may not exist yet.
	 */
	public SQLiteDatabase getOriginDb() {
		return db;
	}

	/**
	 * Creates the table of the class if it does not exist yet.
	 */
	public void createTable(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		// The check and the create run under one lock, so two threads using a class for the first
		// time do not both run the create SQL.
		synchronized (checkedTables) {
			if (checkedTables.contains(info.getTableName())) {
				return;
			}
			db.execSQL(info.getCreateSql());
			// Added only after execSQL succeeds, so a failed create is tried again on the next
			// call.
			checkedTables.add(info.getTableName());
		}
	}

	/**
	 * Inserts the entity and returns the new row id, or -1 on failure. A null field is left to
	 * the column default; an unset integer id is numbered by SQLite.
	 */
	public long insert(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		createTable(entity.getClass());
		ContentValues values = new ContentValues();
		TableId id = info.getId();
		if (id != null) {
			Object idValue = id.getValue(entity);
			// An id counts as unset when it is null, or when TableInfo marks it auto and it is a
			// number equal to 0. For example, a Long _id of 0 on an auto table is left out and
			// SQLite assigns the row id, while 0 on a non-auto id is inserted as it is.
			boolean unset = idValue == null
					|| (info.isAutoId() && idValue instanceof Number && ((Number) idValue).longValue() == 0);
			if (!unset) {
				id.putValue(values, entity);
			}
		}
		// putValue skips null fields, so they take the column default.
		for (Property p : info.getProperties()) {
			p.putValue(values, entity);
		}
		String nullColumnHack = null;
		if (values.size() == 0) {
			// SQLite needs at least one column to insert an all-default row.
			if (!info.getProperties().isEmpty()) {
				nullColumnHack = info.getProperties().get(0).getColumn();
			} else if (id != null) {
				nullColumnHack = id.getColumn();
			} else {
				// A class with no id and no properties cannot be inserted, and this is reported
				// the same way as a database failure.
				return -1;
			}
		}
		// SQLiteDatabase.insert returns -1 on a constraint or other SQL error instead of throwing.
		return db.insert(info.getTableName(), nullColumnHack, values);
	}

	/**
	 * Writes the entity's non-null fields (never the id) to the rows matching where; returns the
	 * number of rows changed.
	 */
	public int update(Object entity, String where, String[] args) {
		TableInfo info = TableInfo.get(entity.getClass());
		createTable(entity.getClass());
		ContentValues values = new ContentValues();
		// Only properties are written, never the id, so where alone selects the rows.
		for (Property p : info.getProperties()) {
			p.putValue(values, entity);
		}
		// When every mapped field is null, nothing changes and the database is not called.
		if (values.size() == 0) {
			return 0;
		}
		// An empty or blank where becomes null, which updates every row in the table.
		return db.update(info.getTableName(), values, emptyToNull(where), args);
	}

	/**
	 * Deletes the rows matching where, or every row when where is null; returns the number
	 * deleted.
	 */
	public int delete(Class<?> clazz, String where, String[] args) {
		createTable(clazz);
		where = emptyToNull(where);
		// args are dropped when there is no where, because a statement with no placeholders has
		// nothing to bind them to.
		return db.delete(TableInfo.get(clazz).getTableName(), where, where == null ? null : args);
	}

	public <T> List<T> findAllForList(Class<T> clazz) {
		// No ORDER BY is added, so rows come back in whatever order SQLite returns them.
		return findForList(clazz, null, null, null);
	}

	public <T> List<T> findForList(Class<T> clazz, String where, String[] args) {
		return findForList(clazz, where, args, null);
	}

	public <T> List<T> findForList(Class<T> clazz, String where, String[] args, String orderBy) {
		// orderBy is added after ORDER BY as raw SQL, for example 'ctime DESC'.
		return query(clazz, where, args, orderBy, false);
	}

	/**
	 * The first matching row, or null.
	 */
	public <T> T findForObject(Class<T> clazz, String where, String[] args) {
		// No LIMIT is added, so the query stops reading after the first row but the database may
		// still run the full query; a where that ends in LIMIT 1 limits it there.
		List<T> list = query(clazz, where, args, null, true);
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy, boolean first) {
		TableInfo info = TableInfo.get(clazz);
		createTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getTableName());
		// where is added as raw SQL before the ORDER BY part, so a where that carries its own
		// ORDER BY or LIMIT must be used with an empty orderBy.
		if (emptyToNull(where) != null) {
			sql.append(" WHERE ").append(where);
		}
		if (emptyToNull(orderBy) != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// A null args becomes an empty array; otherwise the number of args must match the '?'
			// placeholders in where.
			cursor = db.rawQuery(sql.toString(), args == null ? new String[0] : args);
			while (cursor.moveToNext()) {
				list.add(toEntity(clazz, info, cursor));
				if (first) {
					break;
				}
			}
		} finally {
			// The cursor is closed even when toEntity throws partway through the rows.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static <T> T toEntity(Class<T> clazz, TableInfo info, Cursor cursor) {
		T entity;
		try {
			// With setAccessible, an entity may have a non-public no-argument constructor; a class
			// with no such constructor fails here with AfinalException.
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			entity = constructor.newInstance();
		} catch (Exception e) {
			Log.e(TAG, "cannot create " + clazz.getName(), e);
			throw new AfinalException();
		}
		// Columns missing from the row or NULL leave the matching fields at the values the
		// constructor gave them.
		if (info.getId() != null) {
			info.getId().setValue(entity, cursor);
		}
		for (Property p : info.getProperties()) {
			p.setValue(entity, cursor);
		}
		return entity;
	}

	private static String emptyToNull(String s) {
		// Text made only of spaces counts as empty; for example, '  ' becomes null.
		return s == null || s.trim().length() == 0 ? null : s;
	}
}
