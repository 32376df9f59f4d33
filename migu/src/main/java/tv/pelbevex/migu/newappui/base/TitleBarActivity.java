/*
 * Base for screens with a plain title bar. onCreate inflates the layout, adds the FocusUtils
 * highlight with movement off, and finds the loading overlay and play logo that BaseActivity uses,
 * along with the arrow and tag views. showTitleTag later swaps that arrow for the tag.
 */
package tv.pelbevex.migu.newappui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;

public class TitleBarActivity extends BaseActivity {
	private ImageView leftPointImage;
	private TextView titleTagView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recent_play_activity);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.MiguMusicRoot);
		layout.addView(contentView, 0, 0);
		// Movement starts off; BaseActivity.setLoading switches it on and off with the loading
		// state.
		contentView.setMove(false);
		searchLoading=(RelativeLayout) findViewById(R.id.search_loading);
		playLogo=(PlayLogoBox)findViewById(R.id.play_logo_liner);
		leftPointImage = (ImageView) findViewById(R.id.left_point_image);
		titleTagView = (TextView) findViewById(R.id.title_tag);
	}
	public void setTitleName(String titleName){
		((TextView)findViewById(R.id.title_name)).setText(titleName);
	}
	/**
	 * Shows the tag and hides the arrow in the same call, so the two never appear together.
	 */
	public void showTitleTag(){
		titleTagView.setVisibility(View.VISIBLE);
		this.leftPointImage.setVisibility(View.GONE);
	}
}
