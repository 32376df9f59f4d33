/*
 * Result type with no fields, for replies whose body has nothing to read.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.reflect.TypeToken;

public class NullResult {
    public static final TypeToken<NullResult> getTypeToken() {
        return new TypeToken<NullResult>() {
        };
    }

}
