/*
 * Builds one multipart POST that carries signed request data and a set of files, sends it on its
 * own through xUtils, and relays progress and the decoded result to a typed listener. The JSON of
 * the request entity is turned into OAuth parameters, which become body fields next to the file
 * parts. The callback then decrypts and parses the response the same way the Volley path does. One
 * StringBuilder is shared by the building code and the callbacks, so the debug log for a single
 * upload collects both what was sent and what came back.
 */
package com.iflytek.aichang.tv.http;

import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.util.OAuthHelper;
import com.iflytek.log.Logger;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtils2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

public class MultiFileUploadRequest {
    public static Logger logger = Logger.log2File("FileUploadRequest");

    /**
     * Uploads through xUtils instead of the Volley queue. The auth parameters are built as in
     * JsonRequest, but always with VERSION_DEFAULT and no logging. requestEntity may be null, and
     * then only the files are sent.
     */
    public static <T> HttpHandler upload(String url, String service, ReqBaseParam requestEntity, Map<String, File> fileMap, final OnUploadInfoListener<T> listener, final TypeToken<T> typeToken) {
        // The callback captures this builder and keeps appending to it after upload returns. It is
        // only flushed to the logger in debug builds, and on success only when a non-null response
        // was parsed.
        final StringBuilder fileinfo = new StringBuilder();
        if (Logger.DEBUG) {
            fileinfo.append("\n").append("MultiFileUploadRequest url: ").append(url).append("\n");
        }

        RequestParams params = new RequestParams();
        if (requestEntity != null) {
            String sendData = JsonUtil.toJson(requestEntity);
            if (Logger.DEBUG) {
                fileinfo.append("send: ").append(sendData).append("\n");
            }

            // The payload goes in only as signed fields, never as a raw body. If adding one field
            // throws, that key is logged and skipped while the other keys are still sent.
            Map<String, String> authMap = OAuthHelper.getAuthParameters(service, sendData, JsonRequest.VERSION_DEFAULT, false);
            for (Map.Entry<String, String> entry : authMap.entrySet()) {
                try {
                    params.addBodyParameter(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        fileinfo.append(entry.getKey() + "addBodyParameter error: ").append(e.getMessage()).append("\n");
                    }
                }
            }
        }

        // A null or empty map sends no file parts. With a null requestEntity as well, the body has
        // no fields at all.
        if (fileMap != null && fileMap.size() > 0) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                // Every file is sent under the same part name "files"; the map keys are not used.
                String key = new String("files");
                params.addBodyParameter(key, entry.getValue());
                if (Logger.DEBUG) {
                    fileinfo.append("uploadFile: ").append(key).append("\n");
                }
            }
        }

        // The handler is returned at once and the callbacks fire later. They all use listener and
        // typeToken, so both must be non-null.
        return new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Only upload progress is forwarded; download progress is dropped.
                if (isUploading) {
                    listener.onUploading(total, current);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                // Decodes the same way as JsonRequest.parseNetworkResponse, but does not update
                // the server time.
                ResponseEntity<T> response = null;
                Exception error = null;
                try {
                    // The outer envelope is parsed without type information. Only Result is typed,
                    // and it is filled from the decrypted RawData using typeToken.
                    response = JsonUtil.fromJson(data.result, ResponseEntity.class);
                    if (response != null) {
                        response.RawData = OAuthHelper.decrypt(response.RawData, response.Salt);
                        if (StringUtils2.isNotEmpty(response.RawData)) {
                            response.Result = JsonUtil.fromJson(response.RawData, typeToken);
                        }

                        if (Logger.DEBUG) {
                            fileinfo.append("recv: " + response).append("\n");
                            if (Logger.DEBUG) {
                                logger.d(fileinfo.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // The response is reset so that an envelope parsed before a later step threw
                    // is never handed to onSuccess. The exception is kept as the cause of the
                    // failure.
                    error = e;
                    response = null;
                }

                if (response != null) {
                    listener.onSuccess(response);
                    return;
                }

                // A null parse result or any decoding exception ends here, with the raw body in
                // the message.
                listener.onFailure(new HttpException("parse response failed", error), "failed response: " + data.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The listener is notified before the debug log is written.
                listener.onFailure(e, s);
                if (Logger.DEBUG) {
                    // The failure text is appended without a trailing newline, at the end of
                    // everything logged so far for this upload.
                    fileinfo.append("error: " + s);
                    if (Logger.DEBUG) {
                        logger.d(fileinfo.toString());
                    }
                }
            }
        });
    }

    /**
     * On a completed request the listener gets exactly one outcome: onSuccess only with a non-null
     * parsed response, and otherwise onFailure. onUploading carries upload progress only.
     */
    public interface OnUploadInfoListener<T> {
        public void onStart();

        public void onUploading(long total, long current);

        public void onSuccess(ResponseEntity<T> response);

        public void onFailure(HttpException error, String msg);
    }
}
