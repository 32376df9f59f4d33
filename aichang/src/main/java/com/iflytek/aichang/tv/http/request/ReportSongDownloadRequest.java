/*
 * Reports a song download to the tvReportSongDownload service on the common URL: the six strings
 * passed in, from uid to device_token, go unchanged and in the same order to
 * ReportSongDownloadParam, and the reply is typed as NullResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReportSongDownloadParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 设备上报歌曲下载的请求
 */
public class ReportSongDownloadRequest extends JsonRequest<NullResult> {

    static final String SERVICE_NAME = "tvReportSongDownload";

    /**
     * The arguments are positional strings of one type, so swapping two still compiles but sends
     * the wrong values.
     */
    public ReportSongDownloadRequest(String uid,String sn,String sv,String equ,String did, String device_token,
                                     Response.Listener<ResponseEntity<NullResult>> listener,
                                     Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReportSongDownloadParam(uid,sn,sv,equ,did, device_token), listener, errorListener,
                NullResult.getTypeToken());
    }

    @Override
    public String getTag() {
        return SERVICE_NAME;
    }

}
