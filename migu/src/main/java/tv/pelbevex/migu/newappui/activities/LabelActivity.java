/*
 * Fetches every tag from the server, shows them in a LabelFragment on the title-bar screen, and
 * returns the chosen ones when the user presses back. onCreate sets the loading state and title,
 * then loadData opens a fragment transaction and starts the request. The success callback builds
 * the fragment and commits that same transaction through showTagFragment.
 */
package tv.pelbevex.migu.newappui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.fragments.LabelFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AllTagListEntry;

public class LabelActivity extends TitleBarActivity {

    private LabelFragment tagFragment;
    private FragmentTransaction fragmentTransaction;
    public View tagListView;

    public void removeLabelView() {
        getContentView().highlightViewPlain(tagListView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoading(true);
        setTitleName("选择标签");
        showTitleTag();
        loadData();
    }

    @Override
    public void loadData() {
        // The transaction is opened before the request and kept in a field, because
        // showTagFragment commits it later from the callback.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ApiRequests.getAllTags(this, new ApiRequests.Callback<AllTagListEntry>() {
            @Override
            public void onSuccess(AllTagListEntry entry) {
                if (!isFinishing()) {
                    // A response with no tags list counts as a failure, so the error dialog is
                    // shown and the screen closes instead of showing an empty fragment.
                    if (entry != null && entry.tags != null) {
                        tagFragment = LabelFragment.newInstance(entry);
                        showTagFragment();
                    } else {
                        AppUtils2.showDialogById(LabelActivity.this, R.string.get_server_data_fail, true);
                        finish();
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (!isFinishing()) {
                    AppUtils2.showDialogById(LabelActivity.this, R.string.get_server_data_fail, true);
                    finish();
                }
            }
        });
        super.loadData();
    }

    public void showTagFragment() {
        fragmentTransaction.add(R.id.frement_main, tagFragment);
        // The add runs from an async callback that may fire after the activity state was saved,
        // and a plain commit would throw at that point.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // tagFragment is set only after a successful load, so until then back closes the screen
        // without setting a result.
        if (tagFragment == null) {
            this.finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(Constants.KEY_TAG, tagFragment.getSelectedLabels());
        // Once the tags are shown, back returns result code 1 with the selected tag names under KEY_TAG.
        setResult(1, data);
        this.finish();
    }
}
