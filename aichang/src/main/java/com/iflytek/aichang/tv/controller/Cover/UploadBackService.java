/*
 * An unbound started service that drives CoverUploadManager according to the intent action.
 * "upload_cover" starts uploading. "upload_continue" resumes the entity of a CoverItem read from a
 * serialized extra. "upload_release" releases the manager and stops the service.
 */
package com.iflytek.aichang.tv.controller.Cover;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.iflytek.aichang.tv.componet.CoverUploadManager;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.config.ProcessConfig;

public class UploadBackService extends Service {

    private CoverUploadManager coverUploadManager;
    /**
     * The extra key under which "upload_continue" intents carry the serialized CoverItem.
     */
    public static String COVER_ITEM_EXTRA = "coverItem";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        coverUploadManager = CoverUploadManager.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return handleCommand(intent);
    }

    private int handleCommand(Intent intent) {
        // A null intent arrives when the system restarts a sticky service; it stays sticky and
        // does nothing.
        if (intent == null) {
            return START_STICKY;
        }

        if ("upload_cover".equals(intent.getAction())) {
            coverUploadManager.startUpload();
        } else if ("upload_continue".equals(intent.getAction())) {
            CoverItem coverItem = (CoverItem) intent.getSerializableExtra(COVER_ITEM_EXTRA);
            coverUploadManager.continueUpload(coverItem.getCoverEntity());
        } else if ("upload_release".equals(intent.getAction())) {
            coverUploadManager.release();

            stopSelf();

            // Not sticky, so the system does not recreate the service after a release.
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //杀进程
        if(ProcessConfig.getInstance().shouldKillProcess(this)){
            Process.killProcess(Process.myPid());
        }

    }
}
