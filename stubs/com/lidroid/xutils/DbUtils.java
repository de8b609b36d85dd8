// Stand-in for xUtils 2's DbUtils, written from the app's daos: a small ORM on Android's
// SQLiteDatabase. A table is made on first use from @Table/@Id/@NoAutoIncrement/@Column/@Transient;
// every field that is not static or @Transient and has a simple type is a column (named by
// @Column, else by the field). Values always go to SQLite as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();
	private static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();
	static {
		for (Class<?> c : new Class<?>[] { int.class, Integer.class, long.class, Long.class, short.class, Short.class,
				byte.class, Byte.class, boolean.class, Boolean.class, Date.class }) {
			TYPES.put(c, "INTEGER");
		}
		for (Class<?> c : new Class<?>[] { double.class, Double.class, float.class, Float.class }) {
			TYPES.put(c, "REAL");
		}
		TYPES.put(String.class, "TEXT");
		TYPES.put(byte[].class, "BLOB");
	}

	private final SQLiteDatabase db;
	private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file; a stored version other than version goes to the listener. */
	public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
		File file = context.getDatabasePath(dbName);
		DbUtils utils = INSTANCES.get(file.getPath());
		if (utils == null || !utils.db.isOpen() || !file.exists()) {
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(file.getPath(), utils);
		}
		int oldVersion = utils.db.getVersion();
		if (oldVersion != version) {
			if (listener != null) {
				listener.onUpgrade(utils, oldVersion, version);
			}
			utils.db.setVersion(version);
		}
		return utils;
	}

	/** Lets saveBindingIdAll run as one transaction. */
	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	/** Logs each statement. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, true);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where(idColumn(table(entityType)).name, "=", idValue));
	}

	/**
	 * A missing table is created here and the result is an empty list; xUtils returns null from
	 * findAll and findById while the table does not exist yet.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, false);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(Selector.from(entityType), false);
	}

	/** Inserts the entity; an auto-increment id gets the new row id. A taken id is an error. */
	public void saveBindingId(Object entity) throws DbException {
		TableInfo table = prepare(entity.getClass());
		ContentValues values = new ContentValues();
		for (Col col : table.cols) {
			if (col != table.id || !table.autoIncrement) {
				put(values, col, entity);
			}
		}
		log("INSERT INTO " + table.name + " " + values);
		try {
			long rowId = db.insertOrThrow(table.name, null, values);
			if (table.autoIncrement) {
				Class<?> type = table.id.field.getType();
				table.id.field.set(entity, type == long.class || type == Long.class ? (Object) rowId : (Object) (int) rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		boolean transaction = allowTransaction;
		if (transaction) {
			db.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				saveBindingId(entity);
			}
			if (transaction) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (transaction) {
				db.endTransaction();
			}
		}
	}

	/** Updates the row with the entity's id; no columns means every column. */
	public void update(Object entity, String... columns) throws DbException {
		Col id = idColumn(prepare(entity.getClass()));
		update(entity, WhereBuilder.b(id.name, "=", get(id, entity)), columns);
	}

	/** Updates the rows matching where; no columns means every column but the id. */
	public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		TableInfo table = prepare(entity.getClass());
		List<String> names = Arrays.asList(columns);
		ContentValues values = new ContentValues();
		for (Col col : table.cols) {
			if (col != table.id && (names.isEmpty() || names.contains(col.name))) {
				put(values, col, entity);
			}
		}
		if (values.size() == 0) {
			return;
		}
		log("UPDATE " + table.name + " SET " + values + " WHERE " + where.getWhere());
		try {
			db.update(table.name, values, where.getWhere(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		Col id = idColumn(prepare(entity.getClass()));
		delete(entity.getClass(), WhereBuilder.b(id.name, "=", get(id, entity)));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		delete(entityType, WhereBuilder.b(idColumn(table(entityType)).name, "=", idValue));
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		TableInfo table = prepare(entityType);
		log("DELETE FROM " + table.name + " WHERE " + where.getWhere());
		try {
			db.delete(table.name, where.getWhere(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, boolean first) throws DbException {
		TableInfo table = prepare(selector.getEntityType());
		WhereBuilder where = selector.getWhereBuilder();
		String sql = "SELECT * FROM \"" + table.name + "\"" + (where.getWhere() == null ? "" : " WHERE " + where.getWhere())
				+ (selector.getOrderBy() == null ? "" : " ORDER BY " + selector.getOrderBy()) + (first ? " LIMIT 1" : "");
		log(sql);
		List<T> list = new ArrayList<T>();
		try (Cursor cursor = db.rawQuery(sql, where.getArgs())) {
			Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Col col : table.cols) {
					int index = cursor.getColumnIndex(col.name);
					Class<?> type = col.field.getType();
					Object value = index < 0 ? null : read(cursor, index, type);
					if (value != null || (index >= 0 && !type.isPrimitive())) {
						col.field.set(entity, value);
					}
				}
				list.add((T) entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) == 1;
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == Date.class) {
			return new Date(cursor.getLong(index));
		} else if (type == byte[].class) {
			return cursor.getBlob(index);
		}
		return cursor.getString(index);
	}

	private static void put(ContentValues values, Col col, Object entity) throws DbException {
		Object value = get(col, entity);
		if (value == null) {
			values.putNull(col.name);
		} else if (value instanceof Boolean) {
			values.put(col.name, (Boolean) value ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(col.name, ((Date) value).getTime());
		} else if (value instanceof String) {
			values.put(col.name, (String) value);
		} else if (value instanceof byte[]) {
			values.put(col.name, (byte[]) value);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(col.name, ((Number) value).doubleValue());
		} else {
			values.put(col.name, ((Number) value).longValue());
		}
	}

	private static Object get(Col col, Object entity) throws DbException {
		try {
			return col.field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Col idColumn(TableInfo table) throws DbException {
		if (table.id == null) {
			throw new DbException("no @Id in table " + table.name);
		}
		return table.id;
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}

	/** The table of entityType, created in the database on first use. */
	private TableInfo prepare(Class<?> entityType) throws DbException {
		TableInfo table = table(entityType);
		if (createdTables.contains(table.name)) {
			return table;
		}
		// Only column names, types and the primary key are written; xUtils also writes @Unique,
		// @NotNull and @Check constraints and a column's default value, and runs the table's
		// execAfterTableCreated statement.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
		for (Col col : table.cols) {
			sql.append('"').append(col.name).append("\" ").append(TYPES.get(col.field.getType()));
			if (col == table.id) {
				sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sql.append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		log(sql.toString());
		try {
			db.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
		createdTables.add(table.name);
		return table;
	}

	private static TableInfo table(Class<?> entityType) {
		TableInfo table = TABLES.get(entityType);
		if (table == null) {
			table = new TableInfo(entityType);
			TABLES.put(entityType, table);
		}
		return table;
	}

	private static final class Col {
		final Field field;
		final String name;

		Col(Field field, String name) {
			this.field = field;
			this.name = name;
		}
	}

	/** The mapping of an entity class: the @Id column (or a field named id or _id) and the rest. */
	private static final class TableInfo {
		final String name;
		final List<Col> cols = new ArrayList<Col>();
		Col id;
		boolean autoIncrement;

		TableInfo(Class<?> entityType) {
			Table table = entityType.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
			Col named = null;
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
							|| field.isAnnotationPresent(Transient.class) || !TYPES.containsKey(field.getType())) {
						continue;
					}
					Column column = field.getAnnotation(Column.class);
					field.setAccessible(true);
					Col col = new Col(field, column != null && column.column().length() > 0 ? column.column() : field.getName());
					cols.add(col);
					if (id == null && field.isAnnotationPresent(Id.class)) {
						id = col;
					} else if (named == null && (col.name.equals("id") || col.name.equals("_id"))) {
						named = col;
					}
				}
			}
			id = id != null ? id : named;
			Class<?> type = id == null ? null : id.field.getType();
			autoIncrement = (type == int.class || type == Integer.class || type == long.class || type == Long.class)
					&& !id.field.isAnnotationPresent(NoAutoIncrement.class);
		}
	}
}
