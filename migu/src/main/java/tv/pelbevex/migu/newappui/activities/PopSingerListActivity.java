/*
 * Shows the singer list for one category, with an A–Z letter bar that reloads the list filtered by
 * the clicked letter. onCreate reads the category id and title from the intent, wires every letter
 * view to this activity, and calls loadData for page 1 with no letter. The first successful
 * response, from either that load or a letter load, creates the SingerListFragment; later letter
 * loads refresh that fragment in place. isClickLocked blocks further letter clicks until the
 * pending letter request answers, and each response sets the total page count from its count and
 * pageSize.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.LetterBaseActivity;
import tv.pelbevex.migu.newappui.fragments.SingerListFragment;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.SingerListEntry;

public class PopSingerListActivity extends LetterBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private SingerListFragment singerFragment;
	private String singerId;
	private String singerName;
	/**
	 * Must match the "12" page size sent with each request, because the page totals are computed
	 * from it.
	 */
	private int pageSize=12;
	private FragmentTransaction transaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singerName = getIntent().getStringExtra(Constants.KEY_TITLE_NAME);
		singerId = getIntent().getStringExtra(Constants.KEY_SINGER_LIST_ID);
		//绑定a-z
		for (int i = 0; i < 26; i++) {
			// Letter views are taken at even child indexes 0, 2, …, 50; the children in between
			// get no listeners.
			letterLayout.getChildAt(i*2).setOnClickListener(this);
			letterLayout.getChildAt(i*2).setOnFocusChangeListener(this);
		}
		setTitleName(singerName);
		setLoading(true);
		loadData();
	}

	@Override
	public void loadData() {
		ApiRequests.getSingerList(singerId, "", "1", "12", this, new ApiRequests.Callback<SingerListEntry>() {

			@Override
			public void onSuccess(SingerListEntry data) {
				if(!isFinishing()){
					setLoading(false);
					// If a letter load already created the fragment, this unfiltered result is
					// dropped so it cannot add a second fragment.
					if(singerFragment != null){
						return;
					}
					// Ceiling division for the page total: a count of 24 gives 24/12 = 2 pages,
					// while 25 leaves a remainder and gives 25/12 + 1 = 3.
					if(data.count % pageSize == 0){
						setSearchNumAll(data.count/pageSize);
					}else{
						setSearchNumAll(data.count/pageSize +1);
					}
					transaction = getSupportFragmentManager().beginTransaction();
					singerFragment = SingerListFragment.newInstance(data, singerId, "",singerName);
					showSingerList();
				}
			}

			@Override
			public void onError(String error) {
				setLoading(false);
				Toast.makeText(MyApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
			}
		});
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		// The lock is released in both callbacks of loadSingersByLetter, so a failed request does
		// not leave the letters dead.
		if(!isClickLocked){
			isClickLocked=true;
			loadSingersByLetter(((TextView)v).getText().toString());
			// The title is the zz string resource, then the letter, then a fixed suffix.
			setTitleLetter(getString(R.string.zz)+((TextView)v).getText().toString()+"”开头的歌手");
		}
	}
	public void showSingerList(){
		transaction.add(R.id.frement_main, singerFragment);
		transaction.commitAllowingStateLoss();
	}
	public void loadSingersByLetter(final String letter){
		ApiRequests.getSingerList(singerId, letter, "1", "12", this, new ApiRequests.Callback<SingerListEntry>() {

			@Override
			public void onSuccess(SingerListEntry data) {
				if(!isFinishing()){
					isClickLocked=false;
					if(data.count % pageSize == 0){
						setSearchNumAll(data.count/pageSize);
					}else{
						setSearchNumAll(data.count/pageSize +1);
					}
					// Creates singerFragment here when the first load has not done so yet.
					if(singerFragment == null){
						setLoading(false);
						transaction = getSupportFragmentManager().beginTransaction();
						singerFragment = SingerListFragment.newInstance(data, singerId, letter,singerName);
						showSingerList();
					}else{
						// Reuses the existing fragment rather than adding another one to the
						// container.
						singerFragment.refreshSingers(data,letter);
					}
				}
			}

			@Override
			public void onError(String error) {
				isClickLocked=false;
				Toast.makeText(MyApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// Hides the focus highlight while a letter has focus; LetterBaseActivity's
			// focusListener shows it again for the search icon.
			getContentView().setVisibility(View.GONE);
		}
	}

}
