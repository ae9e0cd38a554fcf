// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): an object saved as one row of its
// @Table; @Column fields are the columns, a Model field is stored as the referenced row's id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private Long id;

    public final Long getId() {
        return id;
    }

    /**
     * Inserts the row, or updates it when it has an id; returns the id.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            Object value = get(field);
            if (value instanceof Model) {
                value = ((Model) value).getId();
            } else if (value instanceof Boolean) {
                value = (Boolean) value ? 1 : 0;
            }
            // Strings are stored in INTEGER columns as numbers (SQLite column affinity).
            values.put(columnName(field), value == null ? null : value.toString());
        }
        if (id == null) {
            id = ActiveAndroid.open(getClass()).insert(tableName(getClass()), null, values);
        } else {
            ActiveAndroid.open(getClass()).update(tableName(getClass()), values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }

    public final void delete() {
        ActiveAndroid.open(getClass()).delete(tableName(getClass()), "Id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The row with this id, or null.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /**
     * The rows of the type whose foreignKey column references this row.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    /** Fills the id and the columns from the cursor's current row. */
    @SuppressWarnings("unchecked")
    final void read(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndex("Id"));
        for (Field field : columns(getClass())) {
            int index = cursor.getColumnIndex(columnName(field));
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(this, null);
                }
            } else if (type == String.class) {
                field.set(this, cursor.getString(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (Model.class.isAssignableFrom(type)) {
                field.set(this, load((Class<? extends Model>) type, cursor.getLong(index)));
            } else {
                field.set(this, cursor.getInt(index));
            }
        }
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /** The @Column fields of the class and its superclasses. */
    static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }
}
