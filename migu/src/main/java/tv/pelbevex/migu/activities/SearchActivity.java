/*
 * Shows the search page: onCreate builds the layout and adds a SearchFragment into
 * FragmentContent, then each onResume calls loadData.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.ui.search.SearchFragment;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added once here, while loadData runs on every resume.
        initLayout();
        // commit only schedules the add, so the fragment is attached after onCreate returns, not
        // during this call.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.FragmentContent, SearchFragment.newInstance())
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
