/*
 * Numeric event with no category, key or params, value 0, typed count.
 */
package com.d.a.a.stats;

public class CountEvent extends NumericEvent {
    @Override
    public String getType() {
        return "count";
    }

    protected CountEvent() {
        super(null, null, 0, null);
    }
}
