package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.a.t;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.DiyBrowseFragment;

public class DiyBrowseActivity extends BaseActivity {
	private String[] photoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPlaybackUpdate();
		showLoading(0);
        photoList = getIntent().getStringArrayExtra("EXTRA_PHOTO_LIST");
        t fm = f().a();
        fm.a(R.id.FragmentContent, DiyBrowseFragment.newInstance(photoList));
        fm.b();
	}
}
