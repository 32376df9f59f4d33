/*
 * Opens a music theme list page from the intent's "action_url" extra. The text after the URL's
 * last "=" is kept as the theme to preselect, all audio themes are requested from ApiClient, and
 * the result goes to an AudioThemeFragment added to FragmentContent. An empty theme list or a
 * failed request shows a server-data error dialog and closes the activity.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.fragment.AudioThemeFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiClient;
import tv.pelbevex.migu.webservice.ApiClient.ApiCallback;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AllAudioThemeEntry;

/**
 * 音乐榜单
 */
public class AudioThemeActivity extends BaseActivity {
    /**
     * Holds the text after the last "=" of the action URL, so a URL ending in "?id=12" gives "12".
     * It stays null when the URL has no "=", and the fragment then receives a null theme id.
     */
    private String themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String actionUrl = getIntent().getStringExtra("action_url");
        if (actionUrl == null) {
            LogUtil.warn("%s", "ActionURL is NULL! Just finish self!");
            finish();
            return;
        }

        int index = actionUrl.lastIndexOf("=");
        if (index != -1) {
            themeId = actionUrl.substring(index + 1);
        }

        setupViews();
        showLoading(0);
        ApiClient.requestAllAudioThemes(this, new ApiCallback<AllAudioThemeEntry>() {
            @Override
            public void onSuccess(AllAudioThemeEntry entry) {
                if (entry.themes == null || entry.themes.size() == 0) {
                    AppUtils2.showDialogById(AudioThemeActivity.this, R.string.get_server_data_fail, true);
                    AudioThemeActivity.this.finish();
                } else {
                    // Skips the fragment transaction when the activity is already finishing, since
                    // the response can arrive after the page was closed.
                    if (!isFinishing()) {
                        AudioThemeActivity.this.getSupportFragmentManager().beginTransaction()
                                .add(R.id.FragmentContent, AudioThemeFragment.newInstance(entry, themeId))
                                .commit();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                AppUtils2.showDialogById(AudioThemeActivity.this, R.string.get_server_data_fail, true);
                AudioThemeActivity.this.finish();
            }
        });
    }
}
