/*
 * Shows a RingFragment for the member service page, using the panel name from an object handed
 * over through MyApplication.takeTransfer under a fixed key. onCreate reads that object, then
 * onPreload sets the title and hides the play logo, and loadData builds the fragment and commits
 * it at once.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.fragments.RingFragment;

public class MemberServiceActivity extends TitleBarActivity {

    MainPanelLayoutEntry.listInfo panelInfo;
    RingFragment memberFragment;
    FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData reads NAME from this object, so the caller must store a panel entry under this
        // key before starting the screen.
        panelInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
        onPreload();
        loadData();
    }

    @Override
    public void loadData() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        memberFragment = RingFragment.newInstance(panelInfo.NAME);
        showMemberFragment();
        super.loadData();
    }

    public void showMemberFragment() {
        fragmentTransaction.add(R.id.frement_main, memberFragment);
        // A plain commit works here because it runs synchronously from onCreate, before any state
        // has been saved.
        fragmentTransaction.commit();
    }

    @Override
    public void refreshPlayLogo() {

    }

    @Override
    public void onPreload() {
        setTitleName(getString(R.string.member_service));
        playLogo.setVisibility(View.INVISIBLE);
    }
}
