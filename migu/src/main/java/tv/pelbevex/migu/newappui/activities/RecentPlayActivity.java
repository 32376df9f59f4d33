/*
 * Hosts a RecentPlayFragment under the title bar. The fragment is named after the panel entry
 * taken from MyApplication's transfer store, or gets an empty name when no entry or name was
 * handed over. loadData builds the fragment and commits it straight away from onCreate.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.fragments.RecentPlayFragment;

public class RecentPlayActivity extends TitleBarActivity {
	private MainPanelLayoutEntry.listInfo trackInfo;
	private FragmentTransaction transaction;
	public RecentPlayFragment recentFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName(getString(R.string.recent_play));
		trackInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
		loadData();
	}

	@Override
	public void loadData(){
		transaction = getSupportFragmentManager().beginTransaction();
		// Falls back to "" so the fragment is created even without a named entry.
		if(trackInfo != null && trackInfo.NAME != null){
			recentFragment = RecentPlayFragment.newInstance(trackInfo.NAME);
		}else{
			recentFragment = RecentPlayFragment.newInstance("");
		}
		showRecentPlay();
		super.loadData();
	}
	public void showRecentPlay(){
		transaction.add(R.id.frement_main, recentFragment);
		// A plain commit works here because it runs inside onCreate, before any state is saved.
		transaction.commit();
	}


}
