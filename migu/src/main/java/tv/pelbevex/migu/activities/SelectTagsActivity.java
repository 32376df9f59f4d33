/*
 * Fetches the full tag list from the server while a loading indicator shows, then puts a
 * SelectTagsFragment built from those tags into the FragmentContent container under a fixed
 * fragment tag. If the request fails, or succeeds without a tag list, a failure dialog is shown
 * and the activity finishes. On back, the fragment found by that same tag is asked to return its
 * result before the normal back handling runs.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.SelectTagsFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AllTagListEntry;

public class SelectTagsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPlaybackUpdate();
        showLoading(0);
        ApiRequests.getAllTags(this, new ApiRequests.Callback<AllTagListEntry>() {
            @Override
            public void onSuccess(AllTagListEntry allTagListEntry) {
                // The response can arrive after the activity was closed, so a finishing activity
                // skips the fragment transaction and the dialog entirely.
                if (isFinishing())
                    return;
                if (allTagListEntry.tags != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.FragmentContent,
                            SelectTagsFragment.newInstance(allTagListEntry.tags), "tag_select_tag_fragment");
                    fragmentTransaction.commit();
                } else {
                    AppUtils2.showDialogById(SelectTagsActivity.this, R.string.get_server_data_fail, true);
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                if (isFinishing())
                    return;
                AppUtils2.showDialogById(SelectTagsActivity.this, R.string.get_server_data_fail, true);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The lookup yields null when the tag request has not yet succeeded, and back then goes
        // straight to the default handling.
        SelectTagsFragment fragment = (SelectTagsFragment) getSupportFragmentManager().findFragmentByTag("tag_select_tag_fragment");
        if (fragment != null) {
            fragment.returnTagsResult();
        }
        super.onBackPressed();
    }
}
