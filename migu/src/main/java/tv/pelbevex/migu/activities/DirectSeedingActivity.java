/*
 * Shows the direct-seeding screen. On creation the activity registers itself with
 * AppActivityManager and requests a DirectSeedingEntry through WebServiceHelper. When the response
 * arrives, it builds a SeedingFragment from it and adds that fragment into the FragmentContent
 * container. A failed request only dismisses the loading indicator, so the container stays empty.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.AppActivityManager;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.fragment.SeedingFragment;
import tv.pelbevex.migu.webservice.WebServiceHelper;
import tv.pelbevex.migu.webservice.entry.DirectSeedingEntry;

public class DirectSeedingActivity extends BaseActivity {

    public SeedingFragment seedingFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(DirectSeedingActivity.this);
        setCurrentTab(0);
        WebServiceHelper.load(DirectSeedingActivity.this, new WebServiceHelper.ResponseCallback<DirectSeedingEntry>() {
            @Override public void onSuccess(DirectSeedingEntry entry) {
                // The response can arrive after the activity has started finishing, and the
                // fragment transaction is skipped in that case.
                if (!isFinishing()) {
                    seedingFragment = SeedingFragment.newInstance(entry);
                    dismissLoading();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.FragmentContent, seedingFragment);
                    transaction.commit();
                }
            }

            @Override public void onFailure(String errMsg) {
                dismissLoading();
            }
        });
    }
}
