/*
 * Base layout for screens that list items by letter: a title bar, a collapsible A–Z panel, page
 * counters, a loading overlay and the play logo. onCreate inflates the layout, adds the FocusUtils
 * highlight view, and finds the views used by the setters. The search icon switches between the
 * letter panel and goneView. focusListener shows the highlight and moves it onto the focused view,
 * and subclasses can hide it from their own listeners.
 */
package tv.pelbevex.migu.newappui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;

public class LetterBaseActivity extends BaseActivity {
	public LinearLayout letterLayout;
	TextView titleLetterView;
	ImageView searchIcon;
	View goneView; 
	private TextView searchNumView;
	private TextView searchNumAllView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_activity);
		View letterLayoutView = findViewById(R.id.letter_include);
		titleLetterView = (TextView) findViewById(R.id.title_letter);
		searchIcon = (ImageView) findViewById(R.id.title_search);
		searchNumView = (TextView)findViewById(R.id.search_num);
		searchNumAllView = (TextView)findViewById(R.id.search_num_all);
		LinearLayout layout = (LinearLayout) findViewById(R.id.MiguMusicRoot);
		goneView = findViewById(R.id.view_gone);
		// Inserted as the first child with zero width and height.
		layout.addView(contentView, 0, 0);
		// letterLayout is searched inside the included letter view, and subclasses walk its
		// children to wire the letters.
		letterLayout = (LinearLayout)letterLayoutView.findViewById(R.id.liner_letter);
		searchLoading=(RelativeLayout) findViewById(R.id.search_loading);
		playLogo=(PlayLogoBox)findViewById(R.id.play_logo_liner);
		searchIcon.setOnFocusChangeListener(focusListener);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Exactly one of the letter panel and goneView is visible after each click.
				if(letterLayout.getVisibility()==View.VISIBLE){
					letterLayout.setVisibility(View.GONE);
					goneView.setVisibility(View.VISIBLE);
				}else{
					letterLayout.setVisibility(View.VISIBLE);
					goneView.setVisibility(View.GONE);
				}
			}
		});
	}
	public void setTitleName(String titleName){
		((TextView)findViewById(R.id.title_name)).setText(titleName);
	}
	public void setTitleLetter(String titleLetter){
		titleLetterView.setVisibility(View.VISIBLE);
		titleLetterView.setText(titleLetter);	
	}
	/**
	 * Public so subclasses can attach the same highlight behaviour to their own views.
	 */
	public View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				getContentView().setVisibility(View.VISIBLE);
				getContentView().moveToView(v);
			}
		}
	};
	public void setSearchNum(int num){
		// The number is turned into text by string concatenation, since setText(int) would look it
		// up as a resource id.
		searchNumView.setText(""+num);
	}
	public void setSearchNumAll(int num){
		searchNumAllView.setText(""+num);
	}
}
