/*
 * Uploads a cover and its files as a multi-file request to the tvUploadCover service on the upload
 * URL, not the common one. The constructor only builds the parameter and stores the file map, and
 * nothing is sent until postRequest. postRequest hands both to MultiFileUploadRequest.upload and
 * keeps the returned handler so that cancelRequest can stop that upload.
 */
package com.iflytek.aichang.tv.http.request;

import com.lidroid.xutils.http.HttpHandler;
import com.iflytek.aichang.tv.http.MultiFileUploadRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.UploadCoverParam;
import com.iflytek.aichang.tv.http.entity.response.UploadCoverResult;
import com.iflytek.aichang.tv.model.CoverEntity;

import java.io.File;
import java.util.Map;

/**
 * <p>
 * <b>Summary:</b><br>
 * 上传作品截图的请求
 * </p>
 */
public class UploadCoverRequest {
    
	static final String SERVICE_NAME = "tvUploadCover";

    private HttpHandler httpHandler;
    private UploadCoverParam requestEntity;
    private Map<String, File> files ;

    public UploadCoverRequest(CoverEntity coverEntity,Map<String,File> files) {
        requestEntity = new UploadCoverParam(coverEntity);
        this.files = files;
	}

    public UploadCoverRequest postRequest(MultiFileUploadRequest.OnUploadInfoListener<UploadCoverResult> listener){

        httpHandler = MultiFileUploadRequest.upload(
                UrlConfig.getUploadUrl(),
                SERVICE_NAME,
                requestEntity,
                files,
                listener,
                UploadCoverResult.getTypeToken()
        );
        return this;
    }

    public void cancelRequest(){
        // The handler is null until postRequest has run, so cancelling first does nothing.
        if(httpHandler!=null){
            httpHandler.cancel(true);
        }
    }
}
