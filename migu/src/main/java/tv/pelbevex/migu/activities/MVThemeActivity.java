/*
 * Runs the same flow as the audio theme page, but for MV themes. It reads the theme id from
 * "action_url", requests all MV themes and adds an MVThemeFragment on success. An empty list is
 * routed through the callback's own onFailure, which shows a server-data error dialog without
 * finishing the activity. handleMessage handles one message id itself, hiding the loading
 * indicator and reporting a response result, and passes every other id to BaseActivity.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.os.Message;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.fragment.MVThemeFragment;
import tv.pelbevex.migu.util.Logger2;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiClient;
import tv.pelbevex.migu.webservice.ApiClient.ApiCallback;
import tv.pelbevex.migu.webservice.ServiceResponse;
import tv.pelbevex.migu.webservice.entry.AllMVThemeEntry;

/**
 * mv 榜单
 */
public class MVThemeActivity extends BaseActivity {
    /**
     * Tag and level passed to every Logger2 call in this class.
     */
    private static final Logger2.TagProvider logTag = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "MVThemeActivity";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };
    /**
     * Holds the text after the last "=" in the action URL, for example "12" from "?id=12". It
     * stays null when there is no "=".
     */
    private String themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String actionUrl = getIntent().getStringExtra("action_url");
        if (actionUrl == null) {
            Logger2.logWarn(logTag, "ActionURL is NULL! Just finish self!");
            finish();
            return;
        }

        int index = actionUrl.lastIndexOf("=");
        if (index != -1) {
            themeId = actionUrl.substring(index + 1);
        }

        setupViews();
        showLoading(0);
        ApiClient.requestAllMvThemes(this, new ApiCallback<AllMVThemeEntry>() {
            @Override
            public void onSuccess(AllMVThemeEntry entry) {
                if (entry.themes == null || entry.themes.size() == 0) {
                    // Reuses onFailure so an empty list shows the same server-data dialog as a
                    // failed request; that handler does not use its message argument.
                    onFailure(getResources().getString(R.string.get_list_empty));
                } else {
                    // commitAllowingStateLoss lets the add go through even if the activity state
                    // was already saved when the response arrives, where commit would throw.
                    if (!isFinishing()) {
                        MVThemeActivity.this.getSupportFragmentManager().beginTransaction()
                                .add(R.id.FragmentContent, MVThemeFragment.newInstance(entry, themeId))
                                .commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                AppUtils2.showDialog(MVThemeActivity.this, getResources().getString(R.string.get_server_data_fail), true);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case android.R.dimen.thumbnail_height:
                Logger2.logDebug(logTag, "processing MSG_GET_MV_THEME_LIST_RSP");
                hideLoading();
                // Only an arg1 of 0 with a non-null payload is inspected. A result whose code is
                // "0" or whose data is null shows result.msg in a dialog, and other results fall
                // through silently. Any other arg1 or obj is logged as a warning.
                if (msg.arg1 == 0 && msg.obj != null) {
                    ServiceResponse.Result result = (ServiceResponse.Result) msg.obj;
                    if (result.code.equals("0") || result.data == null) {
                        AppUtils2.showDialog(this, result.msg, true);
                        break;
                    }
                } else {
                    Logger2.logWarn(logTag, "MSG_GET_MV_THEME_LIST_RSP returns error: " + msg.arg1 + ", " + msg.obj);
                }
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }
}
