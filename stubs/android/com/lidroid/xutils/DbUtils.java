// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small ORM over android.database.sqlite.
 *
 * <p>One table per entity class, named after the class ({@code com.pelrivio.model.YHUser} →
 * {@code com_pelrivio_model_YHUser}); one column per non-static field (the class's own and its
 * superclasses') of type String, int, long, boolean, double or float (boxed too), named after the
 * field; fields of other types are not stored. An {@code int}/{@code long} field named {@code id}
 * (or else {@code _id}) is the INTEGER PRIMARY KEY, i.e. the row id. Rows come back in row id order,
 * which is insertion order for new rows. Every value goes in as a bound SQL parameter. Calls are
 * synchronous on the caller's thread and serialised per database.
 */
public class DbUtils {

	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();
	private static final Set<String> OPS = new HashSet<String>(
			Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">="));

	private final SQLiteDatabase db;
	/** Tables this instance has created (or checked) with every column of their entity. */
	private final Set<String> readyTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens the database, once per database file (a second call with the same
	 * name gets the same instance while it is open). When the version stored in the file (SQLite
	 * user_version) is non-zero and differs from the configured one, the upgrade listener runs with
	 * (stored, configured); then the configured version is stored.
	 */
	public static DbUtils create(DaoConfig config) {
		Context context = config.context();
		String name = config.dbName();
		String key = context.getDatabasePath(name).getAbsolutePath();
		synchronized (OPEN) {
			DbUtils open = OPEN.get(key);
			if (open != null && open.db.isOpen()) {
				return open;
			}
			SQLiteDatabase database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
			DbUtils utils = new DbUtils(database);
			int stored = database.getVersion();
			int wanted = config.dbVersion();
			if (stored != wanted) {
				DbUpgradeListener listener = config.dbUpgradeListener();
				if (stored != 0 && listener != null) {
					listener.onUpgrade(utils, stored, wanted);
				}
				database.setVersion(wanted);
			}
			OPEN.put(key, utils);
			return utils;
		}
	}

	/** Every row in row id order, or null while the table does not exist. */
	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null, false);
	}

	/** The matching rows in row id order, or null while the table does not exist. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhereColumn(), selector.getWhereOp(),
				selector.getWhereValue(), false);
	}

	/** The first matching row, or null when none (or no table). */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<?> rows = query(selector.getEntityType(), selector.getWhereColumn(), selector.getWhereOp(),
				selector.getWhereValue(), true);
		return rows == null || rows.isEmpty() ? null : (T) rows.get(0);
	}

	/**
	 * With id 0 a new row is added and its row id is set on the entity; with an id set,
	 * that row is replaced, or added under that id when there is none. The table is created on first
	 * use.
	 */
	public synchronized void save(Object entity) throws DbException {
		try {
			Table table = table(entity.getClass());
			ensureTable(table);
			long id = idOf(table, entity);
			List<Field> fields = new ArrayList<Field>();
			if (id != 0) {
				fields.add(table.id);
			}
			fields.addAll(table.columns);
			StringBuilder sql = new StringBuilder(id != 0 ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
					.append(quote(table.name));
			if (fields.isEmpty()) {
				sql.append(" DEFAULT VALUES");
			} else {
				StringBuilder names = new StringBuilder();
				StringBuilder marks = new StringBuilder();
				for (Field f : fields) {
					names.append(names.length() == 0 ? "" : ", ").append(quote(f.getName()));
					marks.append(marks.length() == 0 ? "?" : ", ?");
				}
				sql.append(" (").append(names).append(") VALUES (").append(marks).append(')');
			}
			SQLiteStatement statement = db.compileStatement(sql.toString());
			try {
				for (int i = 0; i < fields.size(); i++) {
					bind(statement, i + 1, fields.get(i).get(entity));
				}
				long rowId = statement.executeInsert();
				if (rowId == -1) {
					throw new DbException("could not store " + entity.getClass().getName());
				}
				if (id == 0 && table.id != null) {
					setId(table.id, entity, rowId);
				}
			} finally {
				statement.close();
			}
		} catch (RuntimeException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Writes the named columns (all of them when none are named) of the
	 * entity into the row with its id. The id must be set.
	 */
	public synchronized void update(Object entity, String... columns) throws DbException {
		try {
			Table table = table(entity.getClass());
			long id = requireId(table, entity);
			ensureTable(table);
			List<Field> fields = new ArrayList<Field>();
			if (columns == null || columns.length == 0) {
				fields.addAll(table.columns);
			} else {
				for (String column : columns) {
					Field f = table.byName.get(column);
					if (f == null || f == table.id) {
						throw new DbException("no column " + column + " to update in " + table.name);
					}
					fields.add(f);
				}
			}
			if (fields.isEmpty()) {
				return;
			}
			StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
			for (int i = 0; i < fields.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName())).append(" = ?");
			}
			sql.append(" WHERE ").append(quote(table.id.getName())).append(" = ?");
			SQLiteStatement statement = db.compileStatement(sql.toString());
			try {
				for (int i = 0; i < fields.size(); i++) {
					bind(statement, i + 1, fields.get(i).get(entity));
				}
				statement.bindLong(fields.size() + 1, id);
				statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		} catch (RuntimeException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** Removes the row with the entity's id (nothing while the table does not exist). */
	public synchronized void delete(Object entity) throws DbException {
		try {
			Table table = table(entity.getClass());
			long id = requireId(table, entity);
			if (!tableExists(table.name)) {
				return;
			}
			db.execSQL("DELETE FROM " + quote(table.name) + " WHERE " + quote(table.id.getName()) + " = ?",
					new Object[] { id });
		} catch (RuntimeException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** Removes the entity's table and its rows, if it exists. */
	public synchronized void dropTable(Class<?> entityType) throws DbException {
		try {
			Table table = table(entityType);
			db.execSQL("DROP TABLE IF EXISTS " + quote(table.name));
			readyTables.remove(table.name);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Which database {@link #create(DaoConfig)} opens, its version and upgrade listener. */
	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}

		Context context() {
			return context;
		}

		String dbName() {
			return dbName;
		}

		int dbVersion() {
			return dbVersion;
		}

		DbUpgradeListener dbUpgradeListener() {
			return dbUpgradeListener;
		}
	}

	/** Runs from {@link #create(DaoConfig)} when the stored version differs from the configured one. */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	// ---------------------------------------------------------------------------------------------

	private <T> List<T> query(Class<T> entityType, String column, String op, Object value, boolean first)
			throws DbException {
		try {
			Table table = table(entityType);
			if (!tableExists(table.name)) {
				return null;
			}
			StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
			List<String> args = new ArrayList<String>();
			if (column != null) {
				Field f = table.byName.get(column);
				if (f == null) {
					throw new DbException("no column " + column + " in " + table.name);
				}
				String operator = op == null ? "=" : op.trim();
				if (!OPS.contains(operator)) {
					throw new DbException("unsupported operator " + op);
				}
				sql.append(" WHERE ").append(quote(f.getName()));
				if (value == null) {
					if (operator.equals("=") || operator.equals("==")) {
						sql.append(" IS NULL");
					} else if (operator.equals("!=") || operator.equals("<>")) {
						sql.append(" IS NOT NULL");
					} else {
						throw new DbException("cannot compare " + column + " " + op + " null");
					}
				} else {
					sql.append(' ').append(operator).append(" ?");
					args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
				}
			}
			sql.append(" ORDER BY rowid");
			if (first) {
				sql.append(" LIMIT 1");
			}
			List<T> rows = new ArrayList<T>();
			Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
			try {
				while (cursor.moveToNext()) {
					rows.add(read(table, entityType, cursor));
				}
			} finally {
				cursor.close();
			}
			return rows;
		} catch (RuntimeException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	private static <T> T read(Table table, Class<T> entityType, Cursor cursor) throws ReflectiveOperationException {
		Constructor<T> constructor = entityType.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		for (Field f : table.byName.values()) {
			int index = cursor.getColumnIndex(f.getName());
			if (index < 0) {
				continue;
			}
			Class<?> type = f.getType();
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					f.set(entity, null);
				}
			} else if (type == String.class) {
				f.set(entity, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				f.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				f.set(entity, cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				f.set(entity, cursor.getInt(index) != 0);
			} else if (type == double.class || type == Double.class) {
				f.set(entity, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				f.set(entity, cursor.getFloat(index));
			}
		}
		return entity;
	}

	private static void bind(SQLiteStatement statement, int index, Object value) {
		if (value == null) {
			statement.bindNull(index);
		} else if (value instanceof String) {
			statement.bindString(index, (String) value);
		} else if (value instanceof Boolean) {
			statement.bindLong(index, (Boolean) value ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			statement.bindDouble(index, ((Number) value).doubleValue());
		} else {
			statement.bindLong(index, ((Number) value).longValue());
		}
	}

	private static long requireId(Table table, Object entity) throws DbException, IllegalAccessException {
		long id = idOf(table, entity);
		if (id == 0) {
			throw new DbException(entity.getClass().getName() + " has no id set");
		}
		return id;
	}

	/** The entity's id, 0 when it has none (no id field, or a null boxed id). */
	private static long idOf(Table table, Object entity) throws IllegalAccessException {
		Object id = table.id == null ? null : table.id.get(entity);
		return id == null ? 0 : ((Number) id).longValue();
	}

	private static void setId(Field idField, Object entity, long rowId) throws IllegalAccessException {
		Class<?> type = idField.getType();
		if (type == int.class || type == Integer.class) {
			idField.set(entity, (int) rowId);
		} else {
			idField.set(entity, rowId);
		}
	}

	private boolean tableExists(String name) {
		if (readyTables.contains(name)) {
			return true;
		}
		Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { name });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** Creates the table, or adds the columns that an older table lacks. */
	private void ensureTable(Table table) throws DbException {
		if (readyTables.contains(table.name)) {
			return;
		}
		if (table.byName.isEmpty()) {
			throw new DbException(table.name + " has no field to store");
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
		boolean firstColumn = true;
		if (table.id != null) {
			sql.append(quote(table.id.getName())).append(" INTEGER PRIMARY KEY");
			firstColumn = false;
		}
		for (Field f : table.columns) {
			sql.append(firstColumn ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			firstColumn = false;
		}
		db.execSQL(sql.append(')').toString());

		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(nameIndex));
			}
		} finally {
			cursor.close();
		}
		for (Field f : table.columns) {
			if (!existing.contains(f.getName())) {
				db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(f.getName()) + " "
						+ sqlType(f.getType()));
			}
		}
		readyTables.add(table.name);
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static Table table(Class<?> entityType) {
		synchronized (TABLES) {
			Table table = TABLES.get(entityType);
			if (table == null) {
				table = new Table(entityType);
				TABLES.put(entityType, table);
			}
			return table;
		}
	}

	private static boolean storable(Class<?> type) {
		return type == String.class
				|| type == int.class || type == Integer.class
				|| type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class
				|| type == double.class || type == Double.class
				|| type == float.class || type == Float.class;
	}

	/** How one entity class maps to a table. */
	private static final class Table {
		final String name;
		/** The row id field, or null when the class has none. */
		final Field id;
		/** Every stored field except the id, superclass fields first. */
		final List<Field> columns;
		/** Every stored field (id included) by column name. */
		final Map<String, Field> byName;

		Table(Class<?> entityType) {
			name = entityType.getName().replace('.', '_');
			List<Class<?>> chain = new ArrayList<Class<?>>();
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				chain.add(c);
			}
			Collections.reverse(chain);
			Map<String, Field> fields = new LinkedHashMap<String, Field>();
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !storable(f.getType())
							|| fields.containsKey(f.getName())) {
						continue;
					}
					f.setAccessible(true);
					fields.put(f.getName(), f);
				}
			}
			Field idField = null;
			for (String candidate : new String[] { "id", "_id" }) {
				Field f = fields.get(candidate);
				if (f != null && (f.getType() == int.class || f.getType() == Integer.class
						|| f.getType() == long.class || f.getType() == Long.class)) {
					idField = f;
					break;
				}
			}
			id = idField;
			List<Field> others = new ArrayList<Field>(fields.values());
			others.remove(idField);
			columns = Collections.unmodifiableList(others);
			byName = Collections.unmodifiableMap(fields);
		}
	}
}
