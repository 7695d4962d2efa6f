/*
 * Builds CREATE TABLE and DROP TABLE statements by reflection over entity classes. A class's table
 * name comes from its @Table annotation, or from its simple name. Its columns come from its fields
 * that carry @Column. Both createTables and dropTables run one statement per class, in array
 * order, on the database they are given.
 */
package com.belbetro.xiaozhenai.db.util;

import android.database.sqlite.SQLiteDatabase;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.annotation.Table;

import java.lang.reflect.Field;

/**
 * 按实体类上的 @Table/@Column/@Id 建表、删表
 */
public class TableManager {

    public static void createTables(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            // CREATE TABLE IF NOT EXISTS leaves an existing table, and its data and columns,
            // untouched, so a changed entity is not applied to a table that already exists.
            db.execSQL(createSql(clazz));
        }
    }

    public static void dropTables(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            // IF EXISTS lets dropping a table that was never created pass without error.
            db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
        }
    }

    /**
     * 表名取 @Table(name), 没有时为 "t_" + 类名首字母小写, 如 City -> t_city
     */
    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && table.name().length() > 0) {
            return table.name();
        }
        String name = clazz.getSimpleName();
        return "t_" + name.substring(0, 1).toLowerCase() + name.substring(1);
    }

    private static String createSql(Class<?> clazz) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
        boolean first = true;
        // Columns follow getDeclaredFields order, which Java does not guarantee, and fields
        // without @Column are skipped. For example, an @Id long field named "id" and a String
        // field with length 20 named "name" give "(id INTEGER PRIMARY KEY AUTOINCREMENT, name
        // TEXT(20))".
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(column.name()).append(' ');
            // @Id takes precedence over any type or length on the same @Column.
            if (field.isAnnotationPresent(Id.class)) {
                sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (column.type().length() > 0) {
                sb.append(column.type());
            } else {
                sb.append(columnType(field.getType(), column.length()));
            }
        }
        return sb.append(')').toString();
    }

    private static String columnType(Class<?> type, int length) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            // Booleans are stored as INTEGER too.
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any type not listed above, including String, char and byte, becomes TEXT, with the
        // length only when it is positive.
        return length > 0 ? "TEXT(" + length + ")" : "TEXT";
    }
}
