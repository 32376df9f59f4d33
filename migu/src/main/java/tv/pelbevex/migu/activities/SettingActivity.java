/*
 * Shows the settings screen by adding a SettingFragment to the FragmentContent container. Before
 * that, a secondary-click event is logged when the application holds a page entry under the
 * "audio_track_panle_bi" key. Key presses go to the fragment first, and the activity's own
 * handling runs only when the fragment does not consume the key.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.fragments.SettingFragment;

public class SettingActivity extends BaseActivity {

    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result means no page entry was passed, and no event is logged.
        MainPanelLayoutEntry.listInfo extraPage = (MainPanelLayoutEntry.listInfo)MyApplication.takeTransfer("audio_track_panle_bi");
        if (extraPage != null) {
            MusicAgent.onEvent(this, "event_secondary_click", createPageParams(extraPage.NAME, extraPage.ID));
        }
        onPlaybackUpdate();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        settingFragment = SettingFragment.newInstance();
        fragmentTransaction.add(R.id.FragmentContent, settingFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // When the fragment handles the key, false is returned and the superclass onKeyDown is
        // skipped.
        if (settingFragment != null && settingFragment.onKeyDown(i, keyEvent)) {
            return false;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
