/*
 * Search keyword response: a list of entries with TYPE, NAME and SORT strings. SORT stays text, so
 * any ordering by it is left to whoever reads the list.
 */
package tv.pelbevex.migu.newappui.entity;

import java.io.Serializable;
import java.util.ArrayList;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * Search Keyword.java
 */

public class SearchKeyword extends BaseEntry implements Serializable {
    public ArrayList<SearchInfo> datas;

    public static class SearchInfo {
       public String TYPE;
       public String NAME;
       public String SORT;
    }
}
