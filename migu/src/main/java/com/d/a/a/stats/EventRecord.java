/*
 * Flat record with public fields produced by every event's toRecord; toString omits type and
 * timestamp.
 */
package com.d.a.a.stats;

public class EventRecord {
    public String category, key, value, params, type;
    public long timestamp;

    public EventRecord() {

    }

    @Override
    public String toString() {
        return "Event [category=" + category + ",key=" + key + ",value=" + value + ",params=" + params + "]";
    }

}
