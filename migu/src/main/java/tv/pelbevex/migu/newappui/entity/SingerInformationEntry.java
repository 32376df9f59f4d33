/*
 * Singer page response: id, name and head image URL, plus the singer's MVs and songs, which start
 * as empty lists, and albums, which starts as null. Albums holds each album's metadata, including
 * three picture fields and publishing details, all as strings.
 */
package tv.pelbevex.migu.newappui.entity;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class SingerInformationEntry extends BaseEntry {

    public String singerID;
    public String singerName;
    public String headUrl;
    public List<MVAlbumEntry.MV> mvs = new ArrayList<>();
    public List<AudioAlbumEntry.Audio> songs = new ArrayList<>();
    public List<Albums> albums;

    public static class Albums{
        public String ALBUM_ID;
        public String ALBUM_NAME;
        public String ALBUM_INTRO;
        public String ALBUM_PICL;
        public String ALBUM_PICM;
        public String ALBUM_PICS;
        public String TRACK_COUNT;
        public String PUBLISH_COMPANY;
        public String PRODUCTION_COMPANY;
        public String PUBLISH_DATE;
        public String PUBLISH_AREA;
        public String AWARDS;


    }
}
