/*
 * Records a string property under a category and key; the value is copied unchanged and the type
 * is fixed to property instead of coming from an overridable method.
 */
package com.d.a.a.stats;

public class PropertyEvent extends BaseEvent {
    private String value, category, key;

    public PropertyEvent(String category, String key, String value) {
        this.category = category;
        this.key = key;
        this.value = value;
    }

    @Override
    public EventRecord toRecord() {
        EventRecord record = new EventRecord();
        record.category = category;
        record.key = key;
        record.timestamp = timestamp;
        record.value = value;
        record.type = "property";
        return record;
    }
}
