/*
 * Hosts a MvSubscribeFragment for one theme album, giving it the album name from the
 * "mSelectedThemeName" extra and the MV object taken from the application's transfer store under
 * "current_mv". Pressing back reports RESULT_CANCELED to the caller.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.MvSubscribeFragment;
import tv.pelbevex.migu.util.Logger2;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class MVSubscribeActivity extends BaseActivity {

	/**
	 * Supplies the tag and the level -1 that Logger2 uses for this class's debug output.
	 */
	private static final Logger2.TagProvider tag = new Logger2.TagProvider() {
		@Override
		public String getTag() {
			return "MVSubscribeActivity";
		}

		@Override
		public int getLevel() {
			return -1;
		}
	};

	@Override
	public void onBackPressed() {
		Logger2.logDebug(tag, "MVSubscribeActivity back pressed!");
		// The result must be set before super.onBackPressed() finishes the activity, or the caller
		// would not receive RESULT_CANCELED.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 主题专辑名称
		String mSelectedThemeName = getIntent().getStringExtra(
				"mSelectedThemeName");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		MvSubscribeFragment zt = MvSubscribeFragment.newInstance();
		zt.albumName = mSelectedThemeName;
		// The cast assumes the object stored under "current_mv" is an MVAlbumEntry.MV; a null
		// value stays null.
		zt.selectedMv = (MVAlbumEntry.MV) MyApplication.takeTransfer("current_mv");// 传递进来的MV
		ft.add(R.id.FragmentContent, zt);
		ft.commit();
	}
}
