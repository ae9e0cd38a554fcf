// Stand-in for ActiveAndroid's setup (com.activeandroid.ActiveAndroid): opens the SQLite database
// behind Model and Select; each Model's table is created from its @Column fields on first use.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the application's models database; call when the application starts.
     */
    public static synchronized void initialize(Context context) {
        String path = context.getDatabasePath("models.db").getPath();
        if (database == null || !database.getPath().equals(path)) {
            database = context.openOrCreateDatabase("models.db", Context.MODE_PRIVATE, null);
            created.clear();
        }
    }

    /**
     * The rows of the model's table matching the condition (null for all), as new objects; used by
     * Select.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> select(Class<? extends Model> type, String where, Object[] args,
                                                   String orderBy) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = open(type).query(Model.tableName(type), null, where, values, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T row = (T) type.getDeclaredConstructor().newInstance();
                row.read(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** The database, with the model's table created if it is not there yet. */
    static synchronized SQLiteDatabase open(Class<? extends Model> type) {
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Model.tableName(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                sql.append(", ").append(Model.columnName(field))
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }
}
