/*
 * Fetches one page of the activity list for an area. The constructor forwards area, pageNo and
 * pageSize unchanged into an ActInfoParam. The reply is parsed as GetActivityListResult through
 * its type token.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ActInfoParam;
import com.iflytek.aichang.tv.http.entity.response.GetActivityListResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class GetActivityListRequest extends JsonRequest<GetActivityListResult> {

    static final String SERVICE_NAME = "tvGetActivityList";

    /**
     * String codes kept next to the area argument; the constructor does not read them itself.
     */
    public static final String USER_WHOLE_COUNTRY = "1";
    public static final String WHOLE_COUNTRY = "0";

    public GetActivityListRequest(String area, int pageNo, int pageSize, Response.Listener<ResponseEntity<GetActivityListResult>> listener, Response.ErrorListener errorListener) {
        // The area string is passed as given, so a caller choosing one of the codes above must
        // pass the string, not a number.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ActInfoParam(area, pageNo, pageSize), listener, errorListener, GetActivityListResult.getTypeToken());
    }

    @Override
    public String getTag() {
        // All pages share this tag.
        return SERVICE_NAME;
    }
}
