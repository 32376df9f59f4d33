/*
 * Base for statistics events: each stamps its creation time and converts itself to an EventRecord.
 */
package com.d.a.a.stats;

public abstract class BaseEvent {
    /**
     * 事件相应的时间
     */
    protected long timestamp = System.currentTimeMillis();

    public abstract EventRecord toRecord();
}
