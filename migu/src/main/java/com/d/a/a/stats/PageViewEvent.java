/*
 * Page view event: the record's category holds the type mistat_pv and its value holds the page
 * name, while key, params and type stay null.
 */
package com.d.a.a.stats;

public class PageViewEvent extends BaseEvent {
    private String pageName;

    public PageViewEvent(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public EventRecord toRecord() {
        EventRecord record = new EventRecord();
        record.category = getType();
        record.timestamp = timestamp;
        record.value = pageName;
        return record;
    }

    public String getType() {
        return "mistat_pv";
    }
}
