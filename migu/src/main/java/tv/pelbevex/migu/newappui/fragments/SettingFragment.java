/*
 * Settings screen showing the version label, up to four about entries with images, and an update
 * button that checks for, downloads and installs a newer APK. Network callbacks post messages
 * through sendMessage, and handleMessage2 routes version-check answers to showUpdateState and
 * download results to the install step. startDownload first looks at a DownloadManager id saved in
 * PreferenceStore and installs that file when it matches the latest URL; otherwise it downloads
 * through EventReporter into the app's "apks" directory behind a progress dialog. The downloading
 * and installPending flags decide whether a finished download gets installed.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseFragment;
import tv.pelbevex.migu.diy.ProgressDialogFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.PreferenceStore;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.AboutEntry;
import tv.pelbevex.migu.webservice.entry.LatestVersionEntry;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private View contentView;
    private String versionLabel;
    private String channelId;
    private TextView titleText;
    private Button updateButton;

    /**
     * Compared against the server's VERSIONID in showUpdateState.
     */
    private int currentVersionCode;

    private SimpleDraweeView iconOne, iconTwo, iconThree, iconFour;

    private TextView labelOne, labelTwo, labelThree, labelFour;

    /**
     * Set in startDownload before the download begins and read by the delayed install in
     * handleMessage2.
     */
    private File apkFile;

    /**
     * True from the start of an EventReporter download until its result is handled; stops a second
     * download from starting meanwhile.
     */
    private boolean downloading = false;
    /**
     * When true, the next successful download result skips the install; every download result sets
     * it back to false.
     */
    private boolean installPending = false;

    /**
     * Stored only when the version check returns an entry; startDownload reads its URL and
     * compares it with an earlier download.
     */
    private LatestVersionEntry latestVersion;

    private ProgressDialogFragment progressDialog;

    public static SettingFragment newInstance() {

        SettingFragment fragment = new SettingFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup and the about request run once per instance.
        if (contentView == null) {
            contentView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_fragment_setting, null);
            updateButton = (Button) contentView.findViewById(R.id.setting_updata_bt);
            iconOne = (SimpleDraweeView) contentView.findViewById(R.id.iv_1);
            iconTwo = (SimpleDraweeView) contentView.findViewById(R.id.iv_2);
            iconThree = (SimpleDraweeView) contentView.findViewById(R.id.iv_3);
            iconFour = (SimpleDraweeView) contentView.findViewById(R.id.iv_4);

            labelOne = (TextView) contentView.findViewById(R.id.tv_1);
            labelTwo = (TextView) contentView.findViewById(R.id.tv_2);
            labelThree = (TextView) contentView.findViewById(R.id.tv_3);
            labelFour = (TextView) contentView.findViewById(R.id.tv_4);

            titleText = (TextView) contentView
                    .findViewById(R.id.setting_title_tv);
            setupViews();

            loadAboutData();
        }
        return contentView;
    }

    public void setupViews() {
        channelId = MyApplication.getInstance().getSessionTag();
        // For example, version name 1.0 and session tag X give "1.0-X", which is formatted into
        // the text_new_version string.
        versionLabel = AppUtils2.getVersionName() + "-" + channelId;
        currentVersionCode = AppUtils2.getVersionCode();
        // The dialog is created only here, so startDownload and onClick rely on setupViews having
        // run.
        progressDialog = ProgressDialogFragment.newInstance();
        titleText.setText(String.format(getResources().getString(R.string.text_new_version), versionLabel));

        updateButton.setOnFocusChangeListener(focusListener);
        updateButton.setOnClickListener(this);

        // Focus is requested after 100 ms so the button is laid out first.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                updateButton.requestFocus();
            }
        }, 100L);
    }

    public void loadAboutData() {
        // Only the first four entries are shown; entries beyond the fourth are ignored and errors
        // leave the slots unchanged.
        ApiRequests.getQrCodeImageUrl(this.getActivity(), new ApiRequests.Callback<AboutEntry>() {
            @Override
            public void onSuccess(AboutEntry aboutEntry) {
                if (isAdded()) {
                    // Each slot is guarded by the list size, so two entries fill slots one and two
                    // and leave three and four as laid out.
                    if (aboutEntry.data.size() > 0) {
                        iconOne.setImageURI(Uri.parse(aboutEntry.data.get(0).imgUrl));
                        labelOne.setText(aboutEntry.data.get(0).name);
                    }

                    if (aboutEntry.data.size() > 1) {
                        iconTwo.setImageURI(Uri.parse(aboutEntry.data.get(1).imgUrl));
                        labelTwo.setText(aboutEntry.data.get(1).name);
                    }

                    if (aboutEntry.data.size() > 2) {
                        iconThree.setImageURI(Uri.parse(aboutEntry.data.get(2).imgUrl));
                        labelThree.setText(aboutEntry.data.get(2).name);

                    }

                    if (aboutEntry.data.size() > 3) {
                        iconFour.setImageURI(Uri.parse(aboutEntry.data.get(3).imgUrl));
                        labelFour.setText(aboutEntry.data.get(3).name);
                    }
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    // Leaving with BACK while downloading skips the automatic install.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so the key is never consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && downloading) {

            installPending = true;
        }

        return false;
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                host.animateFocusView(v);
        }
    };

    @Override
    public boolean handleMessage2(Message msg) {

        switch (msg.what) {
            // download finished, arg1 holds the result code
            case 34209793:
                // A nonzero arg1 is treated as failure: a dialog is shown, both flags are cleared
                // and nothing is installed.
                if (msg.arg1 != 0) {
                    AppUtils2.showDialog(host, "Server Error!", true);
                    installPending = false;
                    downloading = false;

                } else {
                    // If the progress dialog is gone, which happens 3000 ms after progress reaches
                    // 100, the install is skipped, so a result arriving after that is not
                    // installed automatically.
                    if (progressDialog == null || !progressDialog.isVisible()) {
                        installPending = true;
                    }
                    if (!installPending) {
                        // The install waits 100 ms and clears downloading again when it runs.
                        postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                downloading = false;
                                AppUtils2.installApk(host, apkFile);
                            }
                        }, 100L);

                    }
                    // Both flags are cleared for every successful result so the next download
                    // starts from a clean state.
                    installPending = false;

                    downloading = false;
                }

                break;
            // version check answered, obj holds the latest version or null
            case 34209794:
                // A null object comes from onError, and showUpdateState treats it as "no update".
                if (msg.obj == null) {
                    showUpdateState(null);
                } else {
                    // The chained assignment keeps the entry in latestVersion for startDownload.
                    LatestVersionEntry entry = latestVersion = (LatestVersionEntry) msg.obj;
                    showUpdateState(entry);
                }
                break;
        }
        return super.handleMessage2(msg);
    }

    private void showUpdateState(LatestVersionEntry latestVersionEntry) {
        // The message can arrive after the activity is gone or finishing, so nothing is touched
        // then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (latestVersionEntry == null || latestVersionEntry.version == null) {
            updateButton.setText("");
            updateButton.setBackgroundResource(R.drawable.check_updata_new);
            Toast.makeText(getActivity(), "暂无更新！", Toast.LENGTH_SHORT).show();
        } else {
            // Only a strictly greater VERSIONID downloads: server 12 against local 11 starts a
            // download, while 11 against 11 makes the button unfocusable, removes its click
            // listener and hides the playing bar.
            if (latestVersionEntry.version.VERSIONID > currentVersionCode) {
                startDownload();
            } else {
                updateButton.setBackgroundResource(R.drawable.check_updata_new);
                updateButton.setFocusable(false);
                updateButton.setText("");
                host.getPlayingBar().setVisibility(View.GONE);
                updateButton.setOnClickListener(null);
            }
        }
    }

    public void startDownload() {
        // -1 means no earlier download id has been saved.
        long downloadId = PreferenceStore.getDownloadId(host);
        if (downloadId != -1) {
            DownloadManager downloadManager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // An empty cursor skips the reuse check and falls through to a new download.
            if (cursor != null && cursor.moveToFirst()) {

                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String apkPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    String apkUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    File file = new File(apkPath);
                    // Counts as the same version when there is no latest URL to compare, or when
                    // the earlier download's URI equals it.
                    boolean sameVersion = latestVersion == null || latestVersion.version == null
                            || latestVersion.version.DOWNLOADURL == null
                            || latestVersion.version.DOWNLOADURL.equals(apkUri);
                    // The cursor is closed here because the return skips the close below; a usable
                    // file is installed with no new download.
                    if (sameVersion && file.exists() && file.isFile() && file.length() > 0) {
                        cursor.close();
                        AppUtils2.installApk(host, file);
                        return;
                    }
                    // A stale or unusable finished download is removed and its id cleared, then a
                    // new download starts below.
                    downloadManager.remove(downloadId);
                    PreferenceStore.setDownloadId(host, -1);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadManager.remove(downloadId);
                    PreferenceStore.setDownloadId(host, -1);
                } else {
                    // Any other status is only logged, and the code still falls through to start a
                    // new download.
                    Log.e("this is status", "" + status);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        if (latestVersion != null) {
            if (latestVersion.version != null) {
                if (latestVersion.version.DOWNLOADURL != null) {
                    // The file name is the part after the last slash, e.g. a URL ending in
                    // "/app-2.apk" gives "app-2.apk".
                    String filename = latestVersion.version.DOWNLOADURL.substring(latestVersion.version.DOWNLOADURL.lastIndexOf("/") + 1);
                    File dir = host.getDir("apks", Context.MODE_WORLD_READABLE);
                    apkFile = new File(dir.getPath() + "/" + filename);
                    // The dialog is shown on every call; only the start of the download is guarded
                    // by downloading.
                    progressDialog.show(getFragmentManager(), "ProgressDialog");
                    if (!downloading) {
                        downloading = true;
                        EventReporter.download(latestVersion.version.DOWNLOADURL, apkFile, new EventReporter.DownloadResultCallback() {
                            @Override
                            public void onResult(int statusCode) {
                                // The result is posted as a message so it is handled by
                                // handleMessage2 on the fragment's handler.
                                Message message = Message.obtain();
                                message.what = 34209793;
                                message.arg1 = statusCode;
                                sendMessage(message);
                            }

                        }, new EventReporter.DownloadProgressCallback() {

                            @Override
                            public void onProgress(final int progress) {
                                // Progress is forwarded only while the dialog is visible, and the
                                // dialog update runs through runOnUiThread.
                                if (progressDialog.isVisible()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ProgressDialogFragment) getFragmentManager().findFragmentByTag("ProgressDialog")).setProgress(progress);
                                        }

                                    });

                                    // At 100 the dialog is dismissed after 3000 ms, which is what
                                    // the visibility check in handleMessage2 later looks at.
                                    if (progress >= 100) {
                                        postDelayed2(new Runnable() {

                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                            }
                                        }, 3000);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // An added progress dialog means a download is in progress, so clicks are ignored.
        if (progressDialog.isAdded()) {
            return;
        }
        ApiRequests.getLatestVersion(getActivity(), new ApiRequests.Callback<LatestVersionEntry>() {

            @Override
            public void onSuccess(LatestVersionEntry obj) {
                // Success posts only while the fragment is added; onError posts regardless, and
                // showUpdateState then checks the activity.
                if (isAdded()) {
                    Message message = Message.obtain();
                    message.obj = obj;
                    message.what = 34209794;
                    sendMessage(message);
                }
            }

            @Override
            public void onError(String error) {
                Message message = Message.obtain();
                message.obj = null;
                message.what = 34209794;
                sendMessage(message);
            }
        });
    }
}
