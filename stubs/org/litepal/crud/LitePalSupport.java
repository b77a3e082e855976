// Stands in for LitePal's LitePalSupport (not served): a model saved to the table named after its class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LitePalSupport {
    /** The row id; 0 until the model is saved or loaded. */
    long baseObjId;
    final Set<String> fieldsToSetToDefault = new HashSet<>();

    /** Inserts a new row, or rewrites the model's row if it was saved or loaded before. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = DataHandler.values(this, false);
        String table = getClass().getSimpleName();
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        try {
            for (Field field : DataHandler.fields(getClass(), true)) {
                if (field.getName().equalsIgnoreCase("id")) {
                    if (field.getType() == int.class) {
                        field.setInt(this, (int) id);
                    } else {
                        field.setLong(this, id);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    public void saveAsync() {
        new Thread(this::save).start();
    }

    /** Writes the fields that differ from a new instance's, and those named by setToDefault, to row id. */
    public int update(long id) {
        return updateAll("id = ?", String.valueOf(id));
    }

    /** As update, for every row the conditions (a where clause, then its arguments) select. */
    public int updateAll(String... conditions) {
        ContentValues values = DataHandler.values(this, true);
        fieldsToSetToDefault.clear();
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(getClass().getSimpleName(), values,
                DataHandler.where(conditions), DataHandler.args(conditions));
    }

    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName.toLowerCase(Locale.ROOT));
    }
}
