/*
 * Numeric event typed event whose value is always 1, marking one occurrence of a category and key
 * with optional params.
 */
package com.d.a.a.stats;

import java.util.Map;

public class CustomEvent extends NumericEvent {

    public CustomEvent(String category, String key) {
        this(category, key, null);
    }

    public CustomEvent(String category, String key, Map params) {
        super(category, key, 1, params);
    }

    @Override
    public String getType() {
        return "event";
    }

}
