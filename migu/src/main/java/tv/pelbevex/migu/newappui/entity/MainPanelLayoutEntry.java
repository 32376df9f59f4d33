/*
 * Main panel layout: a logo and title above a list of boxes, each keyed by PANEL_KEY and holding
 * tiles with image, background and action fields. Every class implements Serializable, so the
 * whole tree can go through Java serialization.
 */
package tv.pelbevex.migu.newappui.entity;

import java.io.Serializable;
import java.util.ArrayList;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

public class MainPanelLayoutEntry extends BaseEntry implements Serializable {
    public String logo;
    public String title;
    public ArrayList<BoxInfo> boxs;

    public static class BoxInfo implements Serializable {
        public String ID;
        public String NAME;
        public String PANEL_KEY;
        public ArrayList<listInfo> list;
    }

    public static class listInfo implements Serializable {
        public String BACK_GROUP;
        public String IMG_URL;
        public String ACTION;
        public String ACTION_URL;
        public String ID;
        public String NAME;
    }
}
