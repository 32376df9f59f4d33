/*
 * Shows a singer list handed over by the launching intent. The parcelable list, its total page
 * count (0 if absent) and the "singer_list_id" string go straight into a SingerFragment. A missing
 * or empty list shows a server-data error dialog and finishes the activity instead, so the
 * fragment never receives an empty list.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.fragment.SingerFragment;
import tv.pelbevex.migu.util.AppUtils2;

/**
 * 歌手页面
 */
public class SingerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList singerList = getIntent().getParcelableArrayListExtra("extra_singer_list");
        String actionUrlIndex = getIntent().getStringExtra("singer_list_id");
        int totalPage = getIntent().getIntExtra("extra_total_page", 0);
        if (singerList == null || singerList.size() == 0) {
            AppUtils2.showDialogById(this, R.string.get_server_data_fail, true);
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.FragmentContent, SingerFragment.newInstance(singerList, totalPage, actionUrlIndex))
                .commit();
    }
}
