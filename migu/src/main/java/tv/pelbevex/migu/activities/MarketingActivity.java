/*
 * Opens the marketing themes screen. If panel list info was handed over under
 * "audio_track_panle_bi", it first logs a secondary-click event. It then takes a theme id from the
 * "action_url" extra, fetches the themes and adds a MarketingFragment holding them and that id. A
 * failed request shows the server-data error dialog and closes the activity.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.MarketingFragment;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.MarketingThemesEntry;

public class MarketingActivity extends BaseActivity {

	private String themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String actionUrl = getIntent().getStringExtra(
				"action_url");
		MainPanelLayoutEntry.listInfo listInfo = (MainPanelLayoutEntry.listInfo) MyApplication
				.takeTransfer("audio_track_panle_bi");
		if (listInfo != null)
			MusicAgent.onEvent(this, "event_secondary_click",
					createPageParams(listInfo.NAME, listInfo.ID));
		if (actionUrl != null) {
			// themeId is the text after the last '='. For example, "x?id=42" gives "42". With no
			// '=' or a null actionUrl it stays null.
			int pos = actionUrl.lastIndexOf("=");
			if (pos != -1) {
				themeId = actionUrl.substring(pos + 1);
			}
		}

		initLayout();
		showLoading(0);
		ApiRequests.getMarketingThemes(this,
				new ApiRequests.Callback<MarketingThemesEntry>() {
					@Override
					public void onSuccess(MarketingThemesEntry result) {
						// Both callbacks return early when the activity is finishing, so no
						// fragment is committed and no dialog is shown on a closing screen.
						if (isFinishing())
							return;
						hideLoading();
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.add(R.id.FragmentContent, MarketingFragment
								.newInstance(result, themeId));
						ft.commit();
					}

					@Override
					public void onError(String message) {
						if (isFinishing())
							return;
						hideLoading();
						AppUtils2.showDialogById(MarketingActivity.this,
								R.string.get_server_data_fail, true);
						finish();
					}
				});
	}
}
