/*
 * Session event whose record puts the type mistat_session in category and joins the start and end
 * times in value, so 1000 and 2500 give "1000,2500"; extra goes into params as is and type stays
 * null.
 */
package com.d.a.a.stats;

public class SessionEvent extends BaseEvent {
    private long startTime, endTime;
    private String extra;

    public SessionEvent(long startTime, long endTime, String extra) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.extra = extra;
    }

    @Override
    public EventRecord toRecord() {
        EventRecord record = new EventRecord();
        record.category = getType();
        record.timestamp = timestamp;
        record.value = startTime + "," + endTime;
        record.params = extra;
        return record;
    }

    public String getType() {
        return "mistat_session";
    }
}
