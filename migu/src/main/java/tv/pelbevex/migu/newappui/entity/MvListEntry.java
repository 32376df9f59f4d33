/*
 * MV list response: the list's ID and NAME plus its items, each with singer, picture, data URL and
 * a PLAYABLE string. datas starts as an empty list, not null.
 */
package tv.pelbevex.migu.newappui.entity;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * Mv list entry
 */

public class MvListEntry extends BaseEntry {
    public String ID;
    public String NAME;
    public List<MVThemeSecondItemInfo> datas = new ArrayList<>();

    public  static class MVThemeSecondItemInfo {
        public  String ID;
        public  String NAME;
        public  String SINGER;
        public  String PICTURE_URL;
        public  String DATA_URL;
        public  String PLAYABLE;
    }
}
