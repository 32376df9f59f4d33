/*
 * Starts one particular third-party launcher app if it is installed; if not, writes an APK bundled
 * in the assets into the app's files directory and opens it with the package installer.
 * launchOrInstall stores the activity in a field, and copyAssetToFile later casts that field to
 * BaseActivity to toggle a loading indicator, so launchOrInstall has to run first. Launcher
 * activities are queried, sorted by display name and scanned for the first one whose package name
 * contains the target string.
 */
package tv.pelbevex.migu.newappui.appmanage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.pelbevex.migu.newappui.base.BaseActivity;

public class AppLauncher {

    /**
     * Set by launchOrInstall and read by copyAssetToFile, so it is null until launchOrInstall has
     * run.
     */
    private Activity activity;
    private List<ResolveInfo> resolvedActivities;
    private PackageManager packageManager;

    public void launchOrInstall(Activity activity){

        this.activity = activity;


        Intent main_intent = new Intent(Intent.ACTION_MAIN, null);
        main_intent.addCategory(Intent.CATEGORY_LAUNCHER);


        packageManager = activity.getPackageManager();
        // Lists the activities that answer MAIN with the LAUNCHER category, which are the entries
        // a home screen shows.
        resolvedActivities = packageManager.queryIntentActivities(main_intent, 0);
        // Because the list is sorted by label, the activity whose label sorts first is started
        // when several activities match.
        Collections.sort(resolvedActivities,
                new ResolveInfo.DisplayNameComparator(packageManager));
        boolean hasIchangTv = false;
        for (ResolveInfo info : resolvedActivities) {
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;


            // This is a substring match, so any package name that contains the target string
            // counts, not only an exact one.
            if (!packageName.contains("com.iflytek.aichang.tv")) {
                continue;
            }else {

                hasIchangTv = true;
            }

            ComponentName myComponent = new ComponentName(packageName,
                    className);

            Intent intent = new Intent();
            intent.setComponent(myComponent);
            // NEW_TASK starts the other app in its own task instead of on top of this app's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // Only the first matching activity is started.
            break;
        }
        // Not installed: copy the bundled APK to the app's own files, readable by the installer, and open it
        if(!hasIchangTv){
            // The installer opens only when the copy reports success; if the copy fails, nothing
            // is launched.
            if(copyAssetToFile(activity,"浙江家庭开放平台(014B040)ichangTV2.1.apk",activity
                        .getFilesDir()
                        .getAbsolutePath()
                        +
                        "/浙江家庭开放平台(014B040)ichangTV2.1.apk")){


                // ACTION_VIEW with the APK MIME type asks the system to open its package installer
                // on the file.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.parse("file://" + activity
                        .getFilesDir()
                        .getAbsolutePath()+"/浙江家庭开放平台(014B040)ichangTV2.1.apk"), "application/vnd.android.package-archive");
                activity.startActivity(i);
            }
        }
    }

    /**
     * Copies the asset into outFileName in 1 KB chunks, creating the file if it is absent, and
     * returns false if any IOException occurs. Both streams are closed in finally either way. The
     * loading indicator is driven through the stored activity field, not through the context
     * argument.
     */
    public  boolean copyAssetToFile(Context context, String assetName,
                                   String outFileName) {
        ((BaseActivity)activity).setLoading(true);
        boolean success = true;
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            is = context.getAssets().open(assetName);
            File outFile = new File(outFileName);
            outFile.createNewFile();
            // With ownerOnly set to false, read permission goes to all users, so another app such
            // as the installer can open the file.
            outFile.setReadable(true, false);
            fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // The loop ends when read returns -1 at the end of the stream.
            while ((length=is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            // The streams are closed again in finally, where any error from the repeat close is
            // swallowed.
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
        ((BaseActivity)activity).setLoading(false);
        return success;
    }
}
