/*
 * Runs the app's self-update cycle across several calls. When no download is recorded in
 * PreferenceStore, checkUpdate asks the server for the latest version, sends an install broadcast,
 * and queues a DownloadManager download whose id it stores. On a later call, a finished download
 * is discarded if its URI names the running version or its signatures don't match this app.
 * Otherwise the user is offered a dialog that opens the installer. The stored download id, where
 * -1 means none, is the only state carried between calls.
 */
package tv.pelbevex.migu.newappui.appmanage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.PreferenceStore;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.LatestVersionEntry;

/**
 * UpdateManager for checkUpdate version and update new version
 */

public class UpdateManager {

    private static  UpdateManager instance;
    public  Activity activity;
    /**
     * The first activity passed is kept for the life of the process, and later calls ignore their
     * argument.
     */
    public static synchronized UpdateManager getInstance(Activity activity){
        if(instance == null){
            instance = new UpdateManager(activity);
        }
        return instance;
    }

    public UpdateManager(Activity activity){
        this.activity = activity;
    }

    public void checkUpdate(){
        long downloadId = PreferenceStore.getDownloadId(activity);
        // A value of -1 means no download is pending, so the server is queried instead.
        if (downloadId != -1) {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // If the cursor has no row, the system no longer knows the id, so the stored id is
            // cleared. A null cursor leaves the id unchanged.
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                    com.orhanobut.logger.Logger.d("downloaded apk uri:%s", uriString);
                    // A URI that contains both the installed version name and the version code is
                    // taken to be the build already running. For example, with name 1.2 and code
                    // 12, a URI containing both "1.2" and "12" matches.
                    if (uriString != null && uriString.contains(AppUtils2.getVersionName()) && uriString.contains(AppUtils2.getVersionCode() + ""))  {
                        com.orhanobut.logger.Logger.i("already installed, delete downloaded apk");
                        downloadManager.remove(downloadId);
                        PreferenceStore.setDownloadId(activity, -1);
                    } else {
                        String localUriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        File apkFile = new File(localUriString);
                        // Only a non-empty regular file goes on to the signature check; otherwise
                        // the download entry and the stored id are dropped.
                        if (apkFile != null && apkFile.exists() && apkFile.isFile() && apkFile.length() > 0){
                            if (isSignedLikeThisApp(localUriString)) {
                                // The id is kept here, so the dialog appears again on each call
                                // until the download is removed.
                                showUpdateDialog(localUriString);
                            } else {
                                com.orhanobut.logger.Logger.i("downloaded apk does not match installed package, delete it");
                                downloadManager.remove(downloadId);
                                PreferenceStore.setDownloadId(activity, -1);
                            }
                        } else {
                            downloadManager.remove(downloadId);
                            PreferenceStore.setDownloadId(activity, -1);
                        }
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // After a failed download the id is cleared, so the next call queries the
                    // server again.
                    com.orhanobut.logger.Logger.i("---> start download latest version failed");
                    downloadManager.remove(downloadId);
                    PreferenceStore.setDownloadId(activity, -1);
                } else {
                    // Pending, running and paused downloads keep their id, so no second download
                    // is started while one is in progress.
                    Log.e("this is status",status+"");
                }
                c.close();
            } else if (c != null) {
                c.close();
                PreferenceStore.setDownloadId(activity, -1);
            }
        }else
            ApiRequests.getLatestVersion(activity, new ApiRequests.Callback<LatestVersionEntry>() {
                @Override
                public void onSuccess(LatestVersionEntry data) {
                    if (data.version != null) {
                        int versionCode = data.version.VERSIONID;
                        String downloadUrl = data.version.DOWNLOADURL;
                        com.orhanobut.logger.Logger.i("new version detected, versionCode:%s", versionCode);
                        // Nothing happens unless the server's VERSIONID is greater than the
                        // installed version code.
                        if (versionCode > AppUtils2.getVersionCode()) {
                            Intent intent_tvstore_download = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
                            intent_tvstore_download.putExtra("packageName", AppUtils2.getPackageName2());
                            intent_tvstore_download.putExtra("downloadUrl", downloadUrl);
                            // The broadcast goes out with whatever URL the server sent, even null;
                            // the local download below starts only when the URL is non-null.
                            activity.sendBroadcast(intent_tvstore_download);
                            if (downloadUrl != null) {
                                Uri downloadUri = Uri.parse(downloadUrl);
                                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                                // With a hidden notification, the download runs without a visible
                                // system notification.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                                request.allowScanningByMediaScanner();
                                long downloadId = downloadManager.enqueue(request);
                                com.orhanobut.logger.Logger.i("---> start download latest version");
                                // Storing the id sends the next checkUpdate into the
                                // download-inspection branch instead of to the server.
                                PreferenceStore.setDownloadId(activity, downloadId);
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    com.orhanobut.logger.Logger.e("get latest version fail: %s", error);
                }
            });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and carries a
     * signature set equal to the installed app's. Both sides are compared as sets, so order and
     * duplicates don't matter. A null or empty signature array on either side, or a lookup failure
     * for the installed package, gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a two-button dialog for D-pad use. Focus swaps each button between its normal and
     * highlighted drawable. OK dismisses the dialog and opens the installer on the APK, while
     * cancel only dismisses it. OK takes focus first, so pressing select right away starts the
     * install.
     */
    private void showUpdateDialog(final String apkPath){
        final  Dialog dialog = new Dialog(activity,R.style.DialogStyle);
        dialog.setContentView(R.layout.prompt_to_update);
        final ImageView okImage = (ImageView) dialog.findViewById(R.id.fragment_more_image4);
        final ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel);
        okImage.setOnFocusChangeListener(new View.OnFocusChangeListener (){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                okImage.setImageResource(hasFocus ? R.drawable.prompt_to_update_ok_focused : R.drawable.prompt_to_update_ok_normal);
            }
        });
        cancelImage.setOnFocusChangeListener(new View.OnFocusChangeListener (){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cancelImage.setImageResource(hasFocus ? R.drawable.prompt_to_quit_cancel_highlight : R.drawable.prompt_to_quit_cancel_normal);
            }
        });
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                // Unlike AppLauncher, this intent adds no NEW_TASK flag and starts from the stored
                // activity.
                activity.startActivity(intent);
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okImage.requestFocus();
        dialog.show();
    }

}
