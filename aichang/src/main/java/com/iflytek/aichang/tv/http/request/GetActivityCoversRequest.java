/*
 * Builds a paged request for an activity's covers. The constructor packs the activity id, user id
 * and page window into a GetActivityCoversParam. It hands that to JsonRequest with the common URL,
 * the service name and the CoverGetAllResult type token, and the listener gets the parsed
 * ResponseEntity.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.GetActivityCoversParam;
import com.iflytek.aichang.tv.http.entity.response.CoverGetAllResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 分页获取活动作品信息 包含 参与用户歌声作品,最新获奖作品
 */
public class GetActivityCoversRequest extends JsonRequest<CoverGetAllResult> {

    final static public String SERVICE_NAME = "tvGetActivityCovers";

    public static final String SORT_BY_HOT = "0";
    public static final String SORT_BY_TIME = "1";

    public GetActivityCoversRequest(String actUuid, String uid, int pageNo, int pageSize, Response.Listener<ResponseEntity<CoverGetAllResult>> listener, Response.ErrorListener errorListener) {
        // GetActivityCoversParam takes uid last while this constructor takes it second, so keep
        // the two orders in step when editing either one.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new GetActivityCoversParam(actUuid, pageNo, pageSize, uid), listener, errorListener, CoverGetAllResult.getTypeToken());
    }

    @Override
    public String getTag() {
        // Every page of this service carries the same tag, so tag-based grouping covers them all.
        return SERVICE_NAME;
    }
}
