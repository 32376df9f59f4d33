/*
 * Keeps search keywords in the _migu table of a separate "migu" database and returns the ten
 * newest. insertSearch removes any earlier row with the same name before adding, so repeating a
 * search moves it to the front with a new, higher id. open must run first, because the database is
 * only set there.
 */
package tv.pelbevex.migu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tv.pelbevex.migu.newappui.entity.SearchKeyword;

public class SearchHistoryStore {
    /**
     * Columns in order: _id, _type, _name. getRecentSearches reads them by index 0, 1 and 2.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
            + DbConstants.TABLE_MIGU + " (" + DbConstants.COLUMN_ID
            + " integer PRIMARY KEY autoincrement," + DbConstants.COLUMN_TYPE + ","
            + DbConstants.COLUMN_NAME + ");";
    private final Context context;
    private SearchHistoryOpenHelper helper;
    private SQLiteDatabase database;

    public SearchHistoryStore(Context context) {
        this.context = context;
        helper = new SearchHistoryOpenHelper(this.context);
    }

    public SearchHistoryStore open() throws SQLException {
        database = helper.getWritableDatabase();
        return this;
    }

    public long insertSearch(SearchKeyword.SearchInfo info) {
        // Matching is by name only, so the same keyword saved with another type also replaces the
        // old row.
        deleteSearch(info.NAME);
        long ret = 0;
        ContentValues initialValues = new ContentValues();
        initialValues.put(DbConstants.COLUMN_TYPE, info.TYPE);
        initialValues.put(DbConstants.COLUMN_NAME, info.NAME);
        try {
            ret = database.insert(DbConstants.TABLE_MIGU, null, initialValues);
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean clear() {
        String musicCacheDeleteSQL = "DELETE FROM " + DbConstants.TABLE_MIGU;
        database.execSQL(musicCacheDeleteSQL);
        return true;
    }

    public long deleteSearch(String name) {
        long ret = 0;
        try {
            ret =
                    database.delete(DbConstants.TABLE_MIGU,
                            DbConstants.COLUMN_NAME + "=?", new String[] {
                                name
                            });
        } catch (Exception e) {
        }
        return ret;
    }

    public ArrayList<SearchKeyword.SearchInfo> getRecentSearches() {
        String sql =
                "select * from " + DbConstants.TABLE_MIGU + " order by -" + DbConstants.COLUMN_ID
                        + " limit 10";
        Cursor cursor = database.rawQuery(sql, null);
        SearchKeyword.SearchInfo item;
        ArrayList<SearchKeyword.SearchInfo> ids = new ArrayList<SearchKeyword.SearchInfo>();
        while (cursor.moveToNext()) {
            item = new SearchKeyword.SearchInfo();
            // SORT carries the row id as text, for example "12".
            item.SORT = cursor.getInt(0) + "";
            item.TYPE = cursor.getString(1);
            item.NAME = cursor.getString(2);
            ids.add(item);
        }
        cursor.close();
        return ids;
    }

    public class SearchHistoryOpenHelper extends SQLiteOpenHelper {
        public SearchHistoryOpenHelper(Context context) {
            // Uses its own database file "migu", separate from MusicCache's "migure", at schema
            // version 1.
            super(context, "migu", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
