/*
 * Deletes several covers in one call to tvDelCoverById by sending a list of id entities. The
 * NullResult body means the listener receives only completion, not data.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CoverDeleteParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.model.IdEntity;

import java.util.List;

public class DeleteCoversRequest extends JsonRequest<NullResult> {
    /**
     * Differs from DelActivityCoverRequest's tvDelActivityCover, and it doubles as the tag.
     */
    static final String SERVICE_NAME = "tvDelCoverById";

    /**
     * The id list goes to CoverDeleteParam as given; null or empty lists are not rejected here.
     */
    public DeleteCoversRequest(List<IdEntity> coverids, Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CoverDeleteParam(coverids), listener, errorListener, NullResult.getTypeToken());
    }

    /**
     * Batch deletions share this one tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
