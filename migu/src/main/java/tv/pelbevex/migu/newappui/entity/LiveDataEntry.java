/*
 * Live-event response with three lists of Live grouped by state, plus a single Live in data; which
 * fields are filled depends on the response. Every Live field is a string except rateLevel, which
 * is a list of name/value pairs.
 */
package tv.pelbevex.migu.newappui.entity;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * liveData
 */

public class LiveDataEntry extends BaseEntry {
    public ArrayList<Live> waitShow;
    public ArrayList<Live> liveIng;
    public ArrayList<Live> over;

    public Live data;
    /**
     * Live is an inner, non-static class, so an instance is tied to an enclosing LiveDataEntry;
     * directRate is static and has no such tie.
     */
    public class Live{
       public String productId;
       public String contentId;
       public String title;
       public String pictureUrl;
       public String id;
       public String channelId;
       public String code;
       public String intro;
       public String startTime;
       public List<directRate> rateLevel;
       public String LOOK_BACK_PRODUCT_ID;
       public String LOOK_BACK_CONTENT_ID;
       public String status;
       public String currentRateLevel;
       public String free;
       public String attendNumber;
       public String numbers;
       public String partenId;
       public String playNumber;
    }
    public static class directRate{
       public String value;
       public String name;
    }
}
