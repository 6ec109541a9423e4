// Stands in for the Inquiry SQLite library (not served): named database instances whose tables are made
// from a class's @Column fields on first use; rows go in and out through ContentValues and Cursors.
package com.afollestad.inquiry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.afollestad.inquiry.annotations.Column;
import com.afollestad.inquiry.callbacks.RunCallback;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Inquiry {

    private static final Map<String, Inquiry> INSTANCES = new HashMap<>();

    private final SQLiteOpenHelper mHelper;
    private final Set<String> mCreatedTables = new HashSet<>();

    private Inquiry(Context context, String databaseName, int version) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), databaseName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made when first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static Builder newInstance(Context context, String databaseName) {
        return new Builder(context, databaseName);
    }

    /** The instance built under name; IllegalStateException when there is none. */
    public static Inquiry get(String name) {
        synchronized (INSTANCES) {
            Inquiry inquiry = INSTANCES.get(name);
            if (inquiry == null) throw new IllegalStateException("No Inquiry instance named " + name);
            return inquiry;
        }
    }

    /** Closes the instance built under name and forgets it. */
    public static void destroy(String name) {
        Inquiry inquiry;
        synchronized (INSTANCES) {
            inquiry = INSTANCES.remove(name);
        }
        if (inquiry != null) inquiry.mHelper.close();
    }

    public <T> Select<T> selectFrom(String table, Class<T> rowClass) {
        return new Select<>(this, table, rowClass);
    }

    public Delete deleteFrom(String table, Class<?> rowClass) {
        return new Delete(this, table, rowClass);
    }

    public <T> Insert<T> insertInto(String table, Class<T> rowClass) {
        return new Insert<>(this, table, rowClass);
    }

    /** The open database, with table made from rowClass's columns if this instance has not made it yet. */
    private synchronized SQLiteDatabase database(String table, Class<?> rowClass) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!mCreatedTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            List<Field> columns = columns(rowClass);
            for (int i = 0; i < columns.size(); i++) {
                Field field = columns.get(i);
                Column column = field.getAnnotation(Column.class);
                if (i > 0) sql.append(", ");
                sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                if (column.primaryKey()) sql.append(" PRIMARY KEY");
                if (column.autoIncrement()) sql.append(" AUTOINCREMENT");
                if (column.notNull()) sql.append(" NOT NULL");
            }
            db.execSQL(sql.append(')').toString());
            mCreatedTables.add(table);
        }
        return db;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static List<Field> columns(Class<?> rowClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = rowClass; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Columns are String or long fields. */
    private static String sqlType(Class<?> type) {
        // Only String and long columns exist in this stub, and any other type throws
        // IllegalArgumentException, while Inquiry itself also stores int, boolean, double and
        // other field types.
        if (type == String.class) return "TEXT";
        if (type == long.class) return "INTEGER";
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    private static void put(ContentValues values, Field field, Object row) throws IllegalAccessException {
        if (field.getType() == long.class) values.put(field.getName(), field.getLong(row));
        else values.put(field.getName(), (String) field.get(row));
    }

    private static void read(Cursor cursor, Field field, Object row) throws IllegalAccessException {
        int index = cursor.getColumnIndexOrThrow(field.getName());
        if (cursor.isNull(index)) return;
        if (field.getType() == long.class) field.setLong(row, cursor.getLong(index));
        else field.set(row, cursor.getString(index));
    }

    public static class Builder {
        private final Context mContext;
        private final String mDatabaseName;
        private int mVersion = 1;
        private String mName;

        private Builder(Context context, String databaseName) {
            mContext = context;
            mDatabaseName = databaseName;
        }

        public Builder databaseVersion(int version) {
            mVersion = version;
            return this;
        }

        public Builder instanceName(String name) {
            mName = name;
            return this;
        }

        /** Registers the instance under its name (the database name if none), closing one it replaces. */
        public Inquiry build() {
            String name = mName != null ? mName : mDatabaseName;
            Inquiry inquiry = new Inquiry(mContext, mDatabaseName, mVersion);
            Inquiry old;
            synchronized (INSTANCES) {
                old = INSTANCES.put(name, inquiry);
            }
            if (old != null) old.mHelper.close();
            return inquiry;
        }
    }

    public static class Select<T> {
        private final Inquiry mInquiry;
        private final String mTable;
        private final Class<T> mRowClass;

        private Select(Inquiry inquiry, String table, Class<T> rowClass) {
            mInquiry = inquiry;
            mTable = table;
            mRowClass = rowClass;
        }

        /** Every row, in row order, or null when the table is empty. */
        @SuppressWarnings("unchecked")
        public T[] all() {
            List<Field> columns = columns(mRowClass);
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = mInquiry.database(mTable, mRowClass).query(quote(mTable), null, null, null, null, null, null)) {
                Constructor<T> constructor = mRowClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T row = constructor.newInstance();
                    for (Field field : columns) read(cursor, field, row);
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (rows.isEmpty()) return null;
            return rows.toArray((T[]) Array.newInstance(mRowClass, rows.size()));
        }
    }

    public static class Delete {
        private final Inquiry mInquiry;
        private final String mTable;
        private final Class<?> mRowClass;

        private Delete(Inquiry inquiry, String table, Class<?> rowClass) {
            mInquiry = inquiry;
            mTable = table;
            mRowClass = rowClass;
        }

        /** Deletes every row; returns how many. */
        public int run() {
            // This stub has no where clause, so every row is deleted, while Inquiry's delete
            // builder can narrow the rows with where.
            return mInquiry.database(mTable, mRowClass).delete(quote(mTable), "1", null);
        }
    }

    public static class Insert<T> {
        private final Inquiry mInquiry;
        private final String mTable;
        private final Class<T> mRowClass;
        private T[] mValues;

        private Insert(Inquiry inquiry, String table, Class<T> rowClass) {
            mInquiry = inquiry;
            mTable = table;
            mRowClass = rowClass;
        }

        public Insert<T> values(T[] values) {
            mValues = values;
            return this;
        }

        /** Inserts every value in one transaction; returns the new row ids. */
        public Long[] run() {
            if (mValues == null) return new Long[0];
            List<Field> columns = columns(mRowClass);
            SQLiteDatabase db = mInquiry.database(mTable, mRowClass);
            Long[] ids = new Long[mValues.length];
            db.beginTransaction();
            try {
                for (int i = 0; i < mValues.length; i++) {
                    ContentValues values = new ContentValues();
                    Field generated = null;
                    for (Field field : columns) {
                        if (field.getAnnotation(Column.class).autoIncrement()) generated = field;
                        else put(values, field, mValues[i]);
                    }
                    ids[i] = db.insertOrThrow(quote(mTable), null, values);
                    if (generated != null) generated.setLong(mValues[i], ids[i]);
                }
                db.setTransactionSuccessful();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } finally {
                db.endTransaction();
            }
            return ids;
        }

        /** Runs the insert on the calling thread, then hands the row ids to callback. */
        public void run(RunCallback<Long[]> callback) {
            // In this stub the callback fires before run returns, while Inquiry itself runs a
            // query given a callback in the background.
            callback.result(run());
        }
    }
}
