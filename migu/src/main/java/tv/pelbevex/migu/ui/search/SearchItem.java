/*
 * Holds one search result row: the two display strings, an ItemType that picks what a click does,
 * and the payload that action reads (singer id, album id, audio or MV).
 */
package tv.pelbevex.migu.ui.search;

import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class SearchItem {

    public String title;
    public String subtitle;
    public ItemType type;

    public String singerId;
    public String albumId;
    public String tag;

    public AudioAlbumEntry.Audio audio;

    public MVAlbumEntry.MV mv;

    public SearchItem(String title,String subtitle, ItemType type) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    /**
     * Each constant selects one branch of SearchResultAdapter.onClick.
     */
    public enum ItemType{
        PLAY_AUDIO,
        PLAY_AUDIO_ALBUM,
        OPEN_SINGER_ALBUM,
        PLAY_MV
    }
}
