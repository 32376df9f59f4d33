/*
 * Builds a paged top-list request for a given id: it posts id, offset and count to the common URL
 * under one service name, and hands the parsed ColumnProgramResult to the caller's listeners.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SongProgramParam;
import com.iflytek.aichang.tv.http.entity.response.ColumnProgramResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class GetTopListRequest extends JsonRequest<ColumnProgramResult> {

    @Override
    public String getTag() {
        // Every instance returns the same tag, so requests of this type cannot be told apart by
        // tag.
        return SERVICE_NAME;
    }

    public static final String SERVICE_NAME = "tvGetTopList";

    public GetTopListRequest(String id, int offset, int count,
                             Response.Listener<ResponseEntity<ColumnProgramResult>> responseListener,
                             Response.ErrorListener errorListener) {
        // The type token says which result class the reply is read into.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SongProgramParam(id, offset, count),
                responseListener, errorListener, ColumnProgramResult.getTypeToken());
    }

}
