/*
 * Uploads a list of photo entries and their files to the tvUploadCoverPhotos service on the upload
 * URL, with the list and sign packed in an AddPhotoParam. Construction sends nothing; postRequest
 * starts the upload through MultiFileUploadRequest.upload and keeps its handler, which
 * cancelRequest then stops.
 */
package com.iflytek.aichang.tv.http.request;

import com.lidroid.xutils.http.HttpHandler;
import com.iflytek.aichang.tv.http.MultiFileUploadRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.AddPhotoParam;
import com.iflytek.aichang.tv.http.entity.response.AddPhotoResult;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>Summary:</b><br>
 * 上传照片的请求
 * </p>
 */
public class UploadPhotosRequest {
    
	static final String SERVICE_NAME = "tvUploadCoverPhotos";

    private HttpHandler httpHandler;

    private AddPhotoParam requestEntity;
    private Map<String, File> files ;

    public UploadPhotosRequest(List<PhotoInfoEntity> coverList,String sign,Map<String,File> files) {
        requestEntity = new AddPhotoParam(coverList,sign);
        this.files = files;
	}

    public UploadPhotosRequest postRequest(MultiFileUploadRequest.OnUploadInfoListener<AddPhotoResult> listener){

        // Each call replaces the stored handler, so after a second post only the latest upload can
        // be cancelled.
        httpHandler = MultiFileUploadRequest.upload(
                UrlConfig.getUploadUrl(),
                SERVICE_NAME,
                requestEntity ,
                files,
                listener,
                AddPhotoResult.getTypeToken()
        );

        return this;
    }

    public void cancelRequest(){
        // Does nothing if postRequest was never called.
        if(httpHandler!=null){
            httpHandler.cancel(true);
        }
    }
}
