// Stands in for LitePal (not served): a small ORM over android.database.sqlite, written from the app's calls.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static SQLiteOpenHelper helper;

    /** Keeps the context; the database opens on first use, so a new Application starts afresh. */
    public static synchronized void initialize(Context context) {
        LitePalApplication.context = context;
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }

    /** Opens the database named in assets/litepal.xml, creating and upgrading the mapped tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            Context context = LitePalApplication.context;
            String name = null;
            int version = 1;
            final List<Class<?>> models = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        models.add(Class.forName(parser.getAttributeValue(null, "class")));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<?> model : models) {
                        DataHandler.createTable(db, model);
                    }
                }

                // On a version change this reruns onCreate, which only creates absent tables and
                // adds absent columns, so in this stub a column whose field was removed stays in
                // the table, unlike LitePal, whose upgrade also drops the columns of removed
                // fields.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataHandler.query(modelClass, new String[0], null, null);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return DataHandler.first(DataHandler.query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, "1"));
    }

    public static <T> T findLast(Class<T> modelClass) {
        return DataHandler.first(DataHandler.query(modelClass, new String[0], "id desc", "1"));
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), modelClass.getSimpleName());
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(modelClass.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(modelClass.getSimpleName(), DataHandler.where(conditions), DataHandler.args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return getDatabase().update(modelClass.getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Each model is saved on its own with no surrounding transaction, and a save that returns
     * false does not stop the loop, so earlier models stay written; LitePal instead runs saveAll
     * inside one database transaction.
     */
    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        for (T model : models) {
            model.save();
        }
    }

    /** A query built by where(..) and order(..), run by find or findFirst. */
    public static class FluentQuery {
        String[] conditions = new String[0];
        String order;

        public FluentQuery order(String column) {
            order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return DataHandler.query(modelClass, conditions, order, null);
        }

        public <T> T findFirst(Class<T> modelClass) {
            return DataHandler.first(DataHandler.query(modelClass, conditions, order, "1"));
        }
    }
}
