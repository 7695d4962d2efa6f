/*
 * Maps one annotated entity class to one table by reflection. The constructor reads the entity
 * type from the subclass's generic superclass and collects its @Column fields once. toValues turns
 * an entity into ContentValues for insert and update, and fromCursor rebuilds entities for both
 * query forms. findAll and rawQuery route into query, and execute routes into execSql. Select
 * failures are logged and give a partial or empty list. Insert reports failure as -1, and the
 * other writes let exceptions through.
 */
package com.belbetro.xiaozhenai.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.util.TableManager;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用 DAO: 实体类用 @Table/@Column/@Id 标注, 子类写成 XxxDao extends BaseDaoImpl<Xxx>。
 * 值一律走参数绑定。写操作的 boolean 参数表示写完后关闭数据库(一批消息的最后一条时传 true)。
 */
public class BaseDaoImpl<T> {
    /**
     * dbHelper belongs to this DAO. The close flag on writes closes it, and the next
     * getWritableDatabase call reopens it.
     */
    protected final SQLiteOpenHelper dbHelper;
    protected final Class<T> clazz;
    protected final String tableName;
    private Field idField;
    private final List<Field> columnFields = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        Type type = getClass().getGenericSuperclass();
        // The runtime class must extend BaseDaoImpl directly with a concrete type argument, as in
        // XxxDao extends BaseDaoImpl<Xxx>. A bare BaseDaoImpl, or a subclass of such a subclass,
        // fails this cast.
        this.clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        this.tableName = TableManager.getTableName(clazz);
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) == null) {
                continue;
            }
            // Column fields may be private, so access is opened once here for all later reads and
            // writes.
            field.setAccessible(true);
            if (field.isAnnotationPresent(Id.class)) {
                idField = field;
            }
            columnFields.add(field);
        }
    }

    /**
     * select 语句返回映射好的实体; 其它语句(如 delete)直接执行, 返回空列表
     */
    public List<T> query(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The statement kind is judged by its first word only. Non-select statements run on the
        // writable database, and their errors propagate, unlike the select errors below.
        if (!sql.trim().toLowerCase().startsWith("select")) {
            db.execSQL(sql, selectionArgs == null ? new Object[0] : selectionArgs);
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            // On a failure partway through the cursor, the rows already mapped are still returned.
            LogUtils.error("BaseDaoImpl", "query " + tableName + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 按条件查询本表, 参数同 SQLiteDatabase.query(去掉表名); 值走 selectionArgs
     */
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Passing a subset of columns leaves the other fields at their Java defaults, since
            // fromCursor skips absent columns.
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            LogUtils.error("BaseDaoImpl", "query " + tableName + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 本表全部记录
     */
    public List<T> findAll() {
        return query(null, null, null, null, null, null, null);
    }

    /**
     * 按 sql 查询, 值走 selectionArgs
     */
    public List<T> rawQuery(String sql, String[] selectionArgs) {
        return query(sql, selectionArgs);
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public Class<T> getEntityClass() {
        return clazz;
    }

    public long insert(T entity) {
        return insert(entity, false);
    }

    /**
     * 主键为 0 时由库自增, 插入后把新 id 写回实体
     */
    public long insert(T entity, boolean close) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // An id of 0 is left out so that the database assigns one. Example: a new entity with
            // id 0 that is inserted as row 42 gets id 42, while an entity with id 7 is written
            // with 7 and left unchanged.
            ContentValues values = toValues(entity, !hasId(entity));
            long row = db.insert(tableName, null, values);
            if (row != -1 && idField != null && !hasId(entity)) {
                setId(entity, row);
            }
            return row;
        } finally {
            if (close) {
                dbHelper.close();
            }
        }
    }

    public int update(T entity) {
        return update(entity, false);
    }

    /**
     * 按主键更新整行
     */
    public int update(T entity, boolean close) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Without an id column there is no row key, so nothing is updated.
            if (idField == null) {
                return 0;
            }
            ContentValues values = toValues(entity, true);
            Column idColumn = idField.getAnnotation(Column.class);
            // The id is bound as text and left out of the SET list. The return value is the number
            // of rows changed, which is 0 when no row has that id.
            return db.update(tableName, values, idColumn.name() + " = ?",
                    new String[]{String.valueOf(idField.get(entity))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            if (close) {
                dbHelper.close();
            }
        }
    }

    /**
     * 执行不返回结果的语句(update/delete), 值用 bindArgs 绑定
     */
    public void execSql(String sql, Object[] bindArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // execSQL rejects a null argument array, so an empty array is passed instead.
        db.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
    }

    public void execute(String sql, Object[] bindArgs) {
        execSql(sql, bindArgs);
    }

    private boolean hasId(T entity) {
        if (idField == null) {
            return false;
        }
        try {
            Object id = idField.get(entity);
            // Only a non-zero Number counts as set, so a String id or any other id type always
            // reads as unset.
            return id instanceof Number && ((Number) id).longValue() != 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    private void setId(T entity, long id) {
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                // Id fields of other types are left untouched, and an int field takes the row id
                // truncated to 32 bits.
                idField.set(entity, (int) id);
            } else if (type == long.class || type == Long.class) {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            LogUtils.error("BaseDaoImpl", "setId: " + e.getMessage());
        }
    }

    private ContentValues toValues(T entity, boolean skipId) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields) {
                if (skipId && field == idField) {
                    continue;
                }
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(entity);
                // Wrapper types are checked one by one because ContentValues.put is overloaded per
                // type. Booleans are stored as 1 or 0, and anything else, such as a String or an
                // enum, is stored as its toString text.
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private T fromCursor(Cursor cursor) throws Exception {
        // Needs an accessible no-argument constructor. newInstance failures propagate to the query
        // that called this method and are logged there.
        T entity = clazz.newInstance();
        for (Field field : columnFields) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            // A missing or NULL column leaves the field at whatever value the constructor set.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Reads the 1 or 0 written by toValues back as a boolean.
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
