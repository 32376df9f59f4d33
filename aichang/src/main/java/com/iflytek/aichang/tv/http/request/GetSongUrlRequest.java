/*
 * Wraps a call to the tvGetSongInfoById service on the common URL: the song number goes out in a
 * SongGetUrlParam, and the reply is typed as SongGetUrlResult through its type token.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SongGetUrlParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongGetUrlResult;

/**
 * <p>
 * <b>Summary:</b><br>
 * 获取歌曲URL的请求
 * </p>
 */
public class GetSongUrlRequest extends JsonRequest<SongGetUrlResult> {
    static final String SERVICE_NAME = "tvGetSongInfoById";

    private final String resourceno;

    public GetSongUrlRequest(String songno, Response.Listener<ResponseEntity<SongGetUrlResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SongGetUrlParam(songno), listener, errorListener,
                SongGetUrlResult.getTypeToken());
        resourceno = songno;
    }

    /**
     * The tag is per song, so requests for different songs have different tags, while two requests
     * for the same song share one.
     */
    @Override
    public String getTag() {
        return resourceno;
    }
}
