/*
 * SQLite cache of Gson-serialized objects in one table, split by a type value: rows of type "0"
 * hold audio entries and rows of type "1" hold search items. Each row stores a key in _ids and the
 * JSON text in _name. Inserting under an existing key first deletes the old row, so keys stay
 * unique. open must run before the other methods, because the database field is null until then.
 */
package tv.pelbevex.migu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class MusicCache {
    /**
     * Columns in order: _id, _type, _ids, _name. The readers depend on this order and take the
     * JSON from index 3, which is _name.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
            + DbConstants.TABLE_MUSIC + " (" + DbConstants.COLUMN_ID
            + " integer PRIMARY KEY autoincrement," + DbConstants.COLUMN_TYPE + ","
            + DbConstants.COLUMN_IDS + ","
            + DbConstants.COLUMN_NAME + ");";
    private final Context context;
    private MusicCacheOpenHelper helper;
    private SQLiteDatabase database;

    public MusicCache(Context context) {
        this.context = context;
        helper = new MusicCacheOpenHelper(this.context);
    }

    public MusicCache open() throws SQLException {
        database = helper.getWritableDatabase();
        return this;
    }



    /**
     * @param gson            缓存的键，已有相同键的记录先被删除
     * @param songid          以Json形式存储的数据
     * @param type            type:0,代表只是音频
     *                        type:1,代表除音频之外的其他数据一律是往集合里面放
     * @return the long
     */
    public long insertCachedAudio(String gson, String songid, String type) {
        // Removes any row with the same key first, so a repeated insert replaces the row instead
        // of duplicating it.
        deleteCached(gson);
        long ret = 0;
        ContentValues initialValues = new ContentValues();
        initialValues.put(DbConstants.COLUMN_TYPE, type);
        initialValues.put(DbConstants.COLUMN_NAME, songid);
        initialValues.put(DbConstants.COLUMN_IDS, gson);
        try {
            // insert returns -1 on failure. Any exception that still escapes is swallowed, which
            // leaves ret at 0.
            ret = database.insert(DbConstants.TABLE_MUSIC, null, initialValues);
        } catch (Exception e) {
        }
        return ret;
    }


    public boolean clear() {
        String musicCacheDeleteSQL = "DELETE FROM " + DbConstants.TABLE_MUSIC;
        database.execSQL(musicCacheDeleteSQL);
        return true;
    }

    public long deleteCached(String name) {
        long ret = 0;
        try {
            ret =
                    database.delete(DbConstants.TABLE_MUSIC, DbConstants.COLUMN_IDS + "=?",
                            new String[]{name});
        } catch (Exception e) {
        }
        return ret;
    }
    public ArrayList<SearchItem> getSearchItems() {
        String sql =
                "select * from " + DbConstants.TABLE_MUSIC+" where "+DbConstants.COLUMN_TYPE+"=?";
        // Selects only type "1" rows and parses each row's JSON into a SearchItem. With no ORDER
        // BY, rows come back in whatever order SQLite returns.
        Cursor cursor = database.rawQuery(sql, new String[]{"1"});
        SearchItem item;
        ArrayList<SearchItem> ids = new ArrayList<SearchItem>();
        while (cursor.moveToNext()) {
            Log.e("000",cursor.getString(3));
            item = new Gson().fromJson(cursor.getString(3), new TypeToken<SearchItem>(){}.getType());
            ids.add(item);
        }
        cursor.close();
        return ids;
    }
    /**
     * 获取缓存的音频，数据库未打开时返回null
     */
    public ArrayList<AudioAlbumEntry.Audio> getCachedAudios() {
        // Unlike getSearchItems, this checks for an unopened database and returns null instead of
        // a list.
        if (null != database) {
            String sql =
                    "select * from " + DbConstants.TABLE_MUSIC+" where "+DbConstants.COLUMN_TYPE+"=?";
            Cursor cursor = database.rawQuery(sql, new String[]{"0"});
            ArrayList<AudioAlbumEntry.Audio> ids = new ArrayList<AudioAlbumEntry.Audio>();
            while (cursor.moveToNext()) {
                Log.e("111",cursor.getString(3));

                ids.add((AudioAlbumEntry.Audio) new Gson().fromJson(cursor.getString(3),new TypeToken<AudioAlbumEntry.Audio>(){}.getType()));
            }
            cursor.close();
            return ids;
        }
        return null;
    }
    public class MusicCacheOpenHelper extends SQLiteOpenHelper {
        public MusicCacheOpenHelper(Context context) {
            // Uses the database file "migure" at schema version 1. onCreate runs only when that
            // file does not yet exist.
            super(context, "migure", null, 1);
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
