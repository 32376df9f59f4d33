/*
 * Shows the photo list from the intent in a DiyBrowseFragment, added to the content container
 * right away without any request.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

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
        // Null when the extra is absent, and passed to the fragment unchanged.
        photoList = getIntent().getStringArrayExtra("EXTRA_PHOTO_LIST");
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.FragmentContent, DiyBrowseFragment.newInstance(photoList));
        fm.commit();
	}
}
