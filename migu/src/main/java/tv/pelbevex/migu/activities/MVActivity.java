/*
 * Shows an MV list screen: it reads a request URL from the intent extra
 * "extra_mv_list_request_url", fetches the first page of MV albums, and on success adds a
 * MvSearchFragment holding the returned items, the total page count and the unpaged URL. An empty
 * result or a failed request shows the server-data error dialog and closes the activity.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.MvSearchFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class MVActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String url = getIntent().getStringExtra(
				"extra_mv_list_request_url");
		initLayout();
		showLoading(0);
		// 获取MV列表，查询前12个
		String mvListUrl = !TextUtils.isEmpty(url) ? url + "?page=" + 1
				+ "&size=" + 12 : url;
		// The request uses mvListUrl, which for a non-empty url gets "?page=1&size=12" appended
		// (e.g. "u" becomes "u?page=1&size=12"); an empty or null url is passed through unchanged.
		ApiRequests.getMvAlbum(mvListUrl, this,
				new ApiRequests.Callback<MVAlbumEntry>() {
					@Override
					public void onSuccess(MVAlbumEntry result) {
						// A missing or empty data list is routed through onError, so the user gets
						// the same dialog and the activity finishes.
						if (result.data == null || result.data.size() == 0) {
							onError(getResources().getString(
									R.string.get_server_data_fail));
							return;
						}
						if (isFinishing())
							return;
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						// The fragment gets the original url, not mvListUrl, along with the items
						// and total_page from this first response.
						ft.add(R.id.FragmentContent,
								MvSearchFragment.newInstance(result.data,
										result.total_page, url));
						ft.commit();
					}

					@Override
					public void onError(String message) {
						AppUtils2.showDialog(MVActivity.this, getResources()
										.getString(R.string.get_server_data_fail), true);
						finish();
					}
				});
	}
}
