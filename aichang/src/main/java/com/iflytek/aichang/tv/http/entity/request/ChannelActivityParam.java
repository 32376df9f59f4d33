/*
 * Request body with no fields of its own, so only the base fields are sent.
 */
package com.iflytek.aichang.tv.http.entity.request;

public class ChannelActivityParam extends ReqBaseParam {
    public ChannelActivityParam() {
        super();
    }
}
