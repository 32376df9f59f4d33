/*
 * Table and column names used to build the SQL in SearchHistoryStore (_migu: _id, _type, _name)
 * and MusicCache (_migure, which adds _ids).
 */
package tv.pelbevex.migu.db;

public class DbConstants {
	public static String TABLE_MIGU = "_migu";
	public static String COLUMN_ID = "_id";
    public static String COLUMN_NAME = "_name";
    public static String COLUMN_TYPE = "_type";



    public static String TABLE_MUSIC = "_migure";
    public static String COLUMN_IDS = "_ids";
    public static String COLUMN_EXTRA_ID = "_idd";

    public static String TABLE_EXTRA = "_migured";
    public static String COLUMN_EXTRA_IDS= "_idsd";


}
