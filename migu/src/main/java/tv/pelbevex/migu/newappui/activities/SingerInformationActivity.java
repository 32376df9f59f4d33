/*
 * Loads one singer's details from the action URL of the panel entry taken from MyApplication's
 * transfer store, and shows them in a SingerInformationFragment. Without an entry, onCreate shows
 * a failure dialog and finishes without sending a request. When the request succeeds with data,
 * the data is stored and showSingerInfo adds the fragment. Null data or an error shows the same
 * failure dialog instead.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.SingerInformationEntry;
import tv.pelbevex.migu.newappui.fragments.SingerInformationFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

public class SingerInformationActivity extends TitleBarActivity {
	private MainPanelLayoutEntry.listInfo listInfo;
	private SingerInformationEntry singerInfo;
	private FragmentTransaction transaction;
	private SingerInformationFragment infoFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("歌手详情");
		listInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
		if(listInfo!=null){
			setLoading(true);
			loadData();
		}else{
			AppUtils2.showDialogById(this, R.string.get_server_data_fail, true);
			finish();
		}
	}

	@Override
	public void loadData() {
		ApiRequests.getSingerInformation(this, listInfo.ACTION_URL, new ApiRequests.Callback<SingerInformationEntry>() {
			@Override
			public void onSuccess(SingerInformationEntry data) {
				// The overlay is cleared before the isFinishing check, so it stops even when the
				// result is then ignored.
				setLoading(false);
				if(!isFinishing()){
					if(data == null){
						// A null body counts as a failure, the same as onError.
						AppUtils2.showDialogById(SingerInformationActivity.this, R.string.get_server_data_fail, true);
					}else{
						singerInfo = data;
						showSingerInfo();
					}
				}
			}

			@Override
			public void onError(String error) {
				setLoading(false);
				AppUtils2.showDialogById(SingerInformationActivity.this, R.string.get_server_data_fail, true);
			}
		});
		super.loadData();
	}

	public void showSingerInfo(){
		transaction = getSupportFragmentManager().beginTransaction();
		// The title passed to the fragment comes from the panel entry, not from the response.
		infoFragment = SingerInformationFragment.newInstance(singerInfo,listInfo.NAME);
		transaction.add(R.id.frement_main, infoFragment);
		// The response can arrive after the activity state is saved, so the commit allows state
		// loss rather than throwing.
		transaction.commitAllowingStateLoss();
	}


}
