package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.http.MultiFileUploadRequest;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.UploadCoverResult;
import com.iflytek.aichang.tv.http.request.UploadCoverRequest;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.log.AppLogger;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the covers the singer chose to save (tvUploadCover with the recording), one at a time
 * in the order given. A cover whose upload fails stays waiting for the next startUpload. While a
 * singing screen is open (start .. stop) uploads wait, so they don't take the line from the song.
 */
public class CoverUploadManager {

    private static final CoverUploadManager instance = new CoverUploadManager();

    private final List<CoverEntity> waiting = new ArrayList<>();
    private UploadCoverRequest running;
    private boolean singing;

    private CoverUploadManager() {
    }

    public static CoverUploadManager getInstance() {
        return instance;
    }

    /** A singing screen opened. */
    public synchronized void start() {
        singing = true;
    }

    /** The singing screen closed: waiting covers go up. */
    public void stop() {
        synchronized (this) {
            singing = false;
        }
        startUpload();
    }

    /** Queues a saved cover and uploads. */
    public void continueUpload(CoverEntity cover) {
        synchronized (this) {
            if (!waiting.contains(cover)) {
                cover.mCoverLocalStatus = CoverEntity.UPLOAD_WATIING;
                waiting.add(cover);
            }
        }
        startUpload();
    }

    /** Uploads the next waiting cover, unless one is on its way or a song is being sung. */
    public void startUpload() {
        final CoverEntity cover;
        final UploadCoverRequest request;
        synchronized (this) {
            if (running != null || singing || waiting.isEmpty()) return;
            cover = waiting.get(0);
            cover.mCoverLocalStatus = CoverEntity.UPLOADING;
            Map<String, File> files = new HashMap<>();
            files.put("cover", new File(cover.mCoverLocalPath));
            request = new UploadCoverRequest(cover, files);
            running = request;
        }
        request.postRequest(new MultiFileUploadRequest.OnUploadInfoListener<UploadCoverResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onUploading(long total, long current) {
            }

            @Override
            public void onSuccess(ResponseEntity<UploadCoverResult> response) {
                synchronized (CoverUploadManager.this) {
                    running = null;
                    waiting.remove(cover);
                    cover.mCoverLocalStatus = CoverEntity.UPLOADED;
                }
                startUpload();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                AppLogger.getInstance().error("cover upload failed: " + msg);
                synchronized (CoverUploadManager.this) {
                    running = null;
                    cover.mCoverLocalStatus = CoverEntity.UPLOAD_WATIING;
                }
            }
        });
    }

    /** The app is released: the upload on its way is cancelled; waiting covers stay. */
    public synchronized void release() {
        if (running != null) {
            running.cancelRequest();
            running = null;
        }
    }
}
