/*
 * Music album page with an id, a count, a total_page value, and themes, each a group of audio
 * items. Every class implements Serializable. Each MM starts with an empty datas list, so datas is
 * non-null unless it is replaced.
 */
package tv.pelbevex.migu.newappui.entity;

import java.io.Serializable;
import java.util.ArrayList;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

public class MusicAlbumEntity extends BaseEntry implements Serializable {
    public String id;
    public int count;
    public int total_page;

    public ArrayList<MM> themes;

    public static class MM implements Serializable {
        public ArrayList<AudioThemeItemInfo> datas = new ArrayList<>();
    }

    public static class AudioThemeItemInfo implements Serializable {
        public String PLAYABLE;
        public String ID;
        public String NAME;
        public String PICTURE_URL;
        public String DATA_URL;
        public String LABEL_URL;
        public String SINGER_NAME;
        public String URL_LINK;
        public String FIRST_LETTER;
    }
}
