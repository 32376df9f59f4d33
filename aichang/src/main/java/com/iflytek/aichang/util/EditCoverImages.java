package com.iflytek.aichang.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.controller.Cover.CoverLoader;
import com.iflytek.aichang.tv.http.entity.response.PhotoGetResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.GetCoverPhotosRequest;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The slide-show pictures of an edited cover: start() asks the server for the cover's photos
 * (tvGetPhotosByCoverId) and fetches those not yet in the cover's own folder; the folder is
 * watched, so listeners hear of each picture as it arrives (see PlaybackManager).
 */
public class EditCoverImages {
    private final String coverId;
    private final PlaybackManager watcher;
    private volatile boolean stopped;

    public EditCoverImages(String coverId) {
        this.coverId = coverId;
        this.watcher = new PlaybackManager(getImageDirectory());
    }

    public String getImageDirectory() {
        return AppPaths.cacheDir + "cover_" + coverId + "/";
    }

    public void addListener(PlaybackListener listener) {
        watcher.addListener(listener);
    }

    public void removeListener(PlaybackListener listener) {
        watcher.removeListener(listener);
    }

    public void start() {
        stopped = false;
        watcher.start();
        new GetCoverPhotosRequest(coverId, 1, 50, new Response.Listener<ResponseEntity<PhotoGetResult>>() {
            @Override
            public void onResponse(ResponseEntity<PhotoGetResult> response) {
                if (response.Result != null && response.Result.photoInfoEntities != null) {
                    fetchAll(response.Result.photoInfoEntities);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).postRequest();
    }

    public void stop() {
        stopped = true;
        watcher.stop();
    }

    private void fetchAll(final List<PhotoInfoEntity> photos) {
        new Thread("cover-photos") {
            @Override
            public void run() {
                for (PhotoInfoEntity photo : photos) {
                    if (stopped) {
                        return;
                    }
                    String path = photo.urlsource != null && photo.urlsource.length() > 0 ? photo.urlsource : photo.urlsmall;
                    if (path != null && path.length() > 0) {
                        try {
                            fetch(ImageUrls.getFullUrl(path.replace(" ", "%20")), photo.id);
                        } catch (IOException ignored) {
                            // a picture that can't be had is left out of the show
                        }
                    }
                }
            }
        }.start();
    }

    /** Saves the picture as <id>.jpg in the folder (the watcher tells of it once it is whole). */
    private void fetch(String url, String id) throws IOException {
        File file = new File(getImageDirectory(), id + ".jpg");
        if (!file.isFile()) {
            CoverLoader.fetchTo(url, file, new CoverLoader.Progress() {
                public boolean onBytes(long done, long total) {
                    return !stopped;
                }
            });
        }
    }
}
