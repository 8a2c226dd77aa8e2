// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls; this class holds the SQLite work behind LitePal and LitePalSupport.
package org.litepal;

import android.app.ActivityThread;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps beans in one SQLite file, "litepal.db" in the app's databases folder. Each bean class has
 * a table named after its simple class name in lower case, made when the class is first used, with
 * an "id INTEGER PRIMARY KEY AUTOINCREMENT" column and one column per field: the non-static,
 * non-transient fields of the class and its superclasses below LitePalSupport whose type is
 * String, int, long, boolean, float or double (or their boxes), less those marked
 * {@code @Column(ignore = true)}. A column is the field name in lower case. Columns a class gained
 * since its table was made are added. A field named "id" is not a column; it is filled with the
 * row id when a row is read.
 *
 * Used by LitePal and LitePalSupport only. Every call holds this class's lock.
 */
public final class LitePalStore {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static Context context;
    private static Context openedFor;
    private static SQLiteDatabase db;
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    private LitePalStore() {
    }

    static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** Inserts the bean as a new row; returns its id, or -1 on failure. */
    public static synchronized long insert(LitePalSupport bean) {
        Table table = table(bean.getClass());
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name));
        if (table.fields.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < table.fields.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(quote(table.columns.get(i)));
                marks.append(i == 0 ? "?" : ",?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = database().compileStatement(sql.toString());
        try {
            bindFields(statement, table, bean);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /** Writes the bean's fields into the row with this id; returns the rows changed. */
    public static synchronized int update(LitePalSupport bean, long id) {
        Table table = table(bean.getClass());
        if (table.fields.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        for (int i = 0; i < table.fields.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(quote(table.columns.get(i))).append("=?");
        }
        sql.append(" WHERE ").append(ID).append("=?");
        SQLiteStatement statement = database().compileStatement(sql.toString());
        try {
            bindFields(statement, table, bean);
            statement.bindLong(table.fields.size() + 1, id);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Deletes the row with this id; returns the rows deleted. */
    public static synchronized int delete(Class<?> beanClass, long id) {
        Table table = table(beanClass);
        return database().delete(quote(table.name), ID + "=?", new String[] {String.valueOf(id)});
    }

    /**
     * Deletes the rows matching conditions (a where clause, then its arguments), or every row when
     * there are no conditions. Returns the rows deleted.
     */
    public static synchronized int deleteAll(Class<?> beanClass, String[] conditions) {
        Table table = table(beanClass);
        return database().delete(quote(table.name), selection(conditions), selectionArgs(conditions));
    }

    public static synchronized int count(Class<?> beanClass) {
        Table table = table(beanClass);
        Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + quote(table.name), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the rows matching conditions (a where clause as SQL, then its arguments; none for all
     * rows), in orderBy order when given, at most limit rows when limit is not negative.
     */
    public static synchronized <T> List<T> find(Class<T> beanClass, String[] conditions, String orderBy,
            int limit) {
        Table table = table(beanClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        String selection = selection(conditions);
        if (selection != null) {
            sql.append(" WHERE ").append(selection);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = database().rawQuery(sql.toString(), selectionArgs(conditions));
        try {
            while (cursor.moveToNext()) {
                result.add(read(table, beanClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static SQLiteDatabase database() {
        Context ctx = context != null ? context : ActivityThread.currentApplication();
        if (ctx == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (db == null || !db.isOpen() || ctx != openedFor) {
            db = new SQLiteOpenHelper(ctx, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                    // Tables are made when a bean class is first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            openedFor = ctx;
            tables.clear();
        }
        return db;
    }

    /** The table of a bean class, made or given its missing columns on first use. */
    private static Table table(Class<?> beanClass) {
        SQLiteDatabase database = database();
        Table table = tables.get(beanClass);
        if (table != null) {
            return table;
        }
        if (!LitePalSupport.class.isAssignableFrom(beanClass)) {
            throw new IllegalArgumentException(beanClass.getName() + " does not extend LitePalSupport");
        }
        table = new Table(beanClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < table.fields.size(); i++) {
            sql.append(", ").append(quote(table.columns.get(i))).append(' ')
                    .append(sqlType(table.fields.get(i).getType()));
        }
        database.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < table.fields.size(); i++) {
            String column = table.columns.get(i);
            if (!existing.contains(column)) {
                database.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(column) + " "
                        + sqlType(table.fields.get(i).getType()));
            }
        }
        tables.put(beanClass, table);
        return table;
    }

    private static void bindFields(SQLiteStatement statement, Table table, LitePalSupport bean) {
        for (int i = 0; i < table.fields.size(); i++) {
            Object value;
            try {
                value = table.fields.get(i).get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer || value instanceof Long) {
                statement.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof Number) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else {
                statement.bindString(index, value.toString());
            }
        }
    }

    /** A new bean from the cursor's row. A NULL column leaves the field at its default. */
    private static <T> T read(Table table, Class<T> beanClass, Cursor cursor) {
        try {
            Constructor<T> constructor = beanClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
            ((LitePalSupport) bean).assignBaseObjId(id);
            if (table.idField != null) {
                Class<?> type = table.idField.getType();
                table.idField.set(bean, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
            }
            for (int i = 0; i < table.fields.size(); i++) {
                int index = cursor.getColumnIndex(table.columns.get(i));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = table.fields.get(i);
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = cursor.getDouble(index);
                }
                field.set(bean, value);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + beanClass.getName() + " row", e);
        }
    }

    /** The column type for a field type, or null when such a field is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** A bean class's table name, its stored fields and their columns (same order). */
    private static final class Table {

        final String name;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field idField;

        Table(Class<?> beanClass) {
            name = beanClass.getSimpleName().toLowerCase(Locale.ROOT);
            Set<String> seen = new HashSet<>();
            for (Class<?> c = beanClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.ignore()) {
                        continue;
                    }
                    String columnName = field.getName().toLowerCase(Locale.ROOT);
                    if (!seen.add(columnName)) {
                        continue; // a subclass field of the same name wins
                    }
                    field.setAccessible(true);
                    if (columnName.equals(ID)) {
                        Class<?> type = field.getType();
                        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
                            idField = field;
                        }
                        continue;
                    }
                    fields.add(field);
                    columns.add(columnName);
                }
            }
        }
    }
}
