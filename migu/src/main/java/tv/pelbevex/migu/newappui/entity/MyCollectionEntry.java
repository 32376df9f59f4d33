/*
 * A user's collection. The MVs and songs reuse item classes from the webservice entries and start
 * as empty lists, while singers and playlists start as null until they are filled. Each Singer
 * holds an id, a name and three picture fields. Each AudioIteam holds playlist metadata, including
 * a song count kept as a string.
 */
package tv.pelbevex.migu.newappui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

/**
 * Myself Collection
 */

public class MyCollectionEntry extends BaseEntry implements Serializable {
    public List<MVAlbumEntry.MV> mvs = new ArrayList<>();
    public List<AudioAlbumEntry.Audio> songs = new ArrayList<>();
    public List<Singer> singers;
    public List<AudioIteam> playlists;

    public  static class Singer {
        public String SINGERID;
        public String SINGERNAME;
        public String ARTIST_PICS;
        public String ARTIST_PICM;
        public String ARTIST_PICL;
    }

    public static class AudioIteam {
        public String ID;
        public String STATUS;
        public String TYPE;
        public String NAME;
        public String SONG_COUNT;
        public String DATA_URL;
        public String PICTURE_URL;
    }
}
