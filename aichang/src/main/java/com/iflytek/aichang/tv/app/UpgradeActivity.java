/*
 * Shows the update notes from a ConfigInfoEntity received under "flag_config_info". On the install
 * button it downloads the package from the entity's downloadurl to AppPaths.BASE_DIR +
 * "/Set-topBox.apk" with xUtils HttpUtils, showing percent progress, and hands the file to the
 * system package installer when the download succeeds. Cancel and download failure both go through
 * initServices, which closes the page and cancels any running download. When needupdate is "2",
 * initServices also calls release2 and kills the process. initViews must run first, because
 * configInfo is read by both initServices and releaseServices.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.model.ConfigInfoEntity;
import com.iflytek.aichang.util.ThirdPartyLog.PageName;
import com.iflytek.utils.common.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

@PageName("page_upgrade")
public class UpgradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_upgrade);
        initViews();
    }

    Button installButton;
    ProgressBar progressBar;
    private Button cancelButton;
    private TextView infoText;

    private void initViews() {
        installButton = (Button) findViewById(IdRes.down_install_btn);
        cancelButton = (Button) findViewById(IdRes.cancel_btn);
        progressBar = (ProgressBar) findViewById(IdRes.down_progress_bar);
        infoText = (TextView)findViewById(IdRes.upgrade_info_tv);

        // 接收来自上一个页面的配置数据
        ConfigInfoEntity infoEntity = (ConfigInfoEntity) getIntent().getSerializableExtra("flag_config_info");
        configInfo = infoEntity;
        String updateInfo = infoEntity.updateinfo;
        infoText.setText(updateInfo == null ? "" : updateInfo);
    }

    private ConfigInfoEntity configInfo;
    private HttpHandler<File> downloadHandle;
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.down_install_btn) {
            // Disabling the button first means a second click can't start another download into
            // the same target file.
            installButton.setEnabled(false);
            releaseServices();
        } else if (id == IdRes.cancel_btn) {
            initServices();
        }
    }

    /**
     * Closes the page and cancels any running download; a forced update also ends the app.
     */
    final void initServices() {
        // finish() only schedules the teardown, so the cancel and the forced-update exit below
        // still run.
        finish();
        if(downloadHandle != null)
            downloadHandle.cancel(true);
        // With needupdate "2", declining or failing the update calls release2() and then kills
        // this process, so the app does not keep running on the old version.
        if("2".equals(configInfo.needupdate)) {
            release2();
            Process.killProcess(Process.myPid());
        }
    }

    private void releaseServices() {
        HttpUtils http = new HttpUtils();
        final String target = AppPaths.BASE_DIR + "/Set-topBox.apk";
        // The returned handle is kept so that initServices can cancel the download in progress.
        downloadHandle = http.download(configInfo.downloadurl, target, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                progressBar.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                // Percent is computed in long before narrowing to int, e.g. 512 of 2048 bytes
                // gives 512*100/2048 = 25, so large byte counts don't overflow int.
                progressBar.setProgress((int)(current * 100 / total));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ToastUtil.show("下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(responseInfo.result),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show("更新失败");
                // A failed download takes the same path as Cancel, including the forced-update
                // process kill.
                initServices();
            }
        });
    }
}
