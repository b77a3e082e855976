// Stands in for LitePal's internals (not served): maps model fields to columns and rows back to models.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class DataHandler {

    /** Creates the model's table if missing, then adds each column it lacks. */
    public static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = '"' + modelClass.getSimpleName() + '"';
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> columns = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
        }
        for (Field field : fields(modelClass, false)) {
            if (!columns.contains(field.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + field.getName() + "\" " + type(field.getType()));
            }
        }
    }

    /** Rows of the model's table as models; conditions are a where clause followed by its arguments. */
    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, String limit) {
        List<T> models = new ArrayList<>();
        List<Field> fields = fields(modelClass, true);
        try (Cursor cursor = LitePal.getDatabase().query(modelClass.getSimpleName(), null,
                where(conditions), args(conditions), null, null, order, limit)) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(i));
                    } else if (type == boolean.class) {
                        field.setBoolean(model, cursor.getInt(i) != 0);
                    } else if (type == int.class) {
                        field.setInt(model, cursor.getInt(i));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(i));
                    } else if (type == float.class) {
                        field.setFloat(model, cursor.getFloat(i));
                    } else {
                        field.setDouble(model, cursor.getDouble(i));
                    }
                }
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                models.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    public static <T> T first(List<T> models) {
        return models.isEmpty() ? null : models.get(0);
    }

    public static String where(String[] conditions) {
        return conditions.length > 0 ? conditions[0] : null;
    }

    public static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /** The stored fields of the model class and its superclasses up to LitePalSupport. */
    static List<Field> fields(Class<?> modelClass, boolean withId) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(field.getModifiers()) || (column != null && column.ignore())
                        || type(field.getType()) == null || (!withId && field.getName().equalsIgnoreCase("id"))) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** All fields but id, or with changedOnly those unlike a new instance's and those set to default. */
    static ContentValues values(LitePalSupport model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            Object fresh = changedOnly ? newInstance(model.getClass()) : null;
            for (Field field : fields(model.getClass(), false)) {
                boolean toDefault = changedOnly && model.fieldsToSetToDefault.contains(field.getName().toLowerCase(Locale.ROOT));
                Object value = field.get(toDefault ? fresh : model);
                if (changedOnly && !toDefault && Objects.equals(value, field.get(fresh))) {
                    continue;
                }
                // Quoted, since some field names (select, end) are SQL keywords.
                String key = '"' + field.getName() + '"';
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(key, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof Float) {
                    values.put(key, (Float) value);
                } else {
                    values.put(key, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Only String, int, long, boolean, float and double map to a column type here; any other field
     * type (Date, byte[], char, short, wrappers such as Integer) gets null, so fields() drops it
     * and it is never stored or loaded in this stub, unlike LitePal, which also maps those types
     * to columns.
     */
    private static String type(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        return type == float.class || type == double.class ? "REAL" : null;
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
