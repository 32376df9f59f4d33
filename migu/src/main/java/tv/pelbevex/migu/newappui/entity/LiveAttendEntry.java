/*
 * Response holding a list of items, each carrying only a DIRECT_SEEDING_ID string.
 */
package tv.pelbevex.migu.newappui.entity;

import java.util.ArrayList;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * Attend Live entry
 */

public class LiveAttendEntry extends BaseEntry {
    public ArrayList<LiveAttend> data;

    public static class LiveAttend{
        public String DIRECT_SEEDING_ID;
    }
}
