/*
 * Shared constants for the app: key and action strings, numeric type codes and limits, opaque ARGB
 * colour ints, and a table of three-digit prefixes. The fields are plain public statics, read
 * directly wherever they are needed.
 */
package tv.pelbevex.migu.util;

import android.graphics.Color;

public class Constants {

	/**
	 * Lookups by key depend only on these string values, so changing a value stops it matching
	 * entries written under the old text.
	 */
	public static String KEY_TITLE_NAME = "title_name";
	public static String KEY_SINGER_LIST_ID = "singer_list_id";
	public static String KEY_TAG = "tag";

    /**
     * Type codes whose values equal the number in their names, 2 through 5.
     */
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;
    public static int TYPE_FIVE = 5;
    public static String GALLERY_TYPE = "gallery";
    public static String GALLERY_COVER_KEY = "galleryCover";
    public static String GALLERY_ITEM_KEY = "gallery_iteam";

    /**
     * Same value as COLOR_GRAY_DARK: an opaque grey with each channel at 162.
     */
    public static int COLOR_GRAY = Color.argb(255, 162, 162, 162);

    /**
     * Holds 500; the name gives the unit as milliseconds.
     */
    public static int DELAY_MS = 500;

    //动作
    public static String ACTION_OPEN_SINGER = "OpenSinger";
    public static String ACTION_OPEN_DIRECT = "OpenDirect";
    public static String ACTION_OPEN_HOME_STATION = "OpenHomeStation";
    public static String ACTION_OPEN_MUSIC_THEME = "OpenMusicTheme";
    public static String ACTION_OPEN_MIGU_ALBUM = "OpenMiGuAlbum";
    public static String ACTION_OPEN_SINGER_INFORMATION = "OpenSingerInformation";

    /**
     * Several values differ in spelling from their field names, such as SINGER_INFO_KEY holding
     * "singerinfor" and MAIN_PANEL_LAYOUT_KEY holding one unbroken word, so refer to the fields
     * instead of retyping the strings.
     */
    public static String SINGER_INFO_KEY = "singerinfor";
    public static String KALA_OK_KEY = "kala_ok";
    public static String NEAR_PLAY_KEY = "near_play";
    public static String USER_CENTER_KEY = "user_center";
    public static String COLOR_RING_ORDER_TONE_KEY = "color_ringordertone";
    public static String MUSIC_DIY_KEY = "music_diy";
    public static String MY_SONG_PLAYLIST_KEY = "my_songplaylist";
    public static String MY_FAVORITE_KEY ="my_favorite";
    public static String ACTIVITY_ZONE_KEY = "activity_zone";
    public static String CLEAR_CACHE_KEY = "clear_cache";
    public static String MAIN_PANEL_LAYOUT_KEY = "mainpanellayoutentry";
    public static String PLAY_KEY = "play";

    /**
     * Every colour here uses alpha 255, so all are fully opaque; COLOR_MID_GRAY and COLOR_SILVER
     * share the value 190, 190, 190.
     */
    public static int COLOR_LIGHT_GRAY = Color.argb(255,245,245,245);
    public static int COLOR_MID_GRAY = Color.argb(255,190,190,190);
    public static int COLOR_PINK = Color.argb(255,195,64,142);
    public static int COLOR_GRAY_DARK = Color.argb(255,162, 162, 162);
    public static int COLOR_HOT_PINK = Color.argb(255, 255, 80, 183);
    public static int COLOR_OFF_WHITE = Color.argb(255, 246, 246, 246);
    public static int COLOR_SILVER = Color.argb(255, 190, 190, 190);
    public static int COLOR_ROSE = Color.argb(255, 252, 106, 197);

    public static int MAX_ITEMS = 200;

    /**
     * Eighteen three-digit prefixes, stored as strings and grouped without numeric order.
     */
    public static final String[] MOBILE_PREFIXES = {
            "139","138","137","136","135","134",
            "159","150","151","158","157",
            "188","187",
            "152","182",
            "147","183","184"
    };
}
