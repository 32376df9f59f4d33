/*
 * Opens the user's collection screen by taking the panel info from the transfer, setting the title
 * and starting a load. loadData opens a fragment transaction and requests the collection by
 * identity ID. On success the entry and the panel name build a MyCollectionFragment, which
 * showCollection adds and commits through that transaction. Both failure paths clear the loading
 * state and show a failure dialog.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;
import tv.pelbevex.migu.newappui.fragments.MyCollectionFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

/**
 * Shows the signed-in user's collection, looked up by identity ID.
 */
public class MyCollectionActivity extends TitleBarActivity {
    private FragmentTransaction transaction;
    public MyCollectionFragment collectionFragment;
    private MainPanelLayoutEntry.listInfo trackPanelInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panel info may be null, because it is only used for the name passed to the fragment.
        trackPanelInfo = (MainPanelLayoutEntry.listInfo) MyApplication
                .takeTransfer("audio_track_panle_bi");
        setTitleName("我的收藏");
        setLoading(true);
        loadData();
    }

    @Override
    public void loadData() {
        // The transaction is taken before the request so that showCollection can use it once the
        // callback arrives.
        transaction = getSupportFragmentManager().beginTransaction();
        ApiRequests.loadMyCollection(this, LoginManager.getInstance().
                getIdentityId(), new ApiRequests.Callback<MyCollectionEntry>() {
            @Override
            public void onSuccess(MyCollectionEntry myCollectionEntry) {
                // Loading is cleared before the finishing check, so it is cleared even when the
                // screen is closing.
                setLoading(false);
                if (!isFinishing()) {
                    // A null entry closes the screen and shows a failure dialog. onError only
                    // shows the dialog and leaves the screen open.
                    if (myCollectionEntry != null) {
                        collectionFragment = MyCollectionFragment.
                                newInstance(myCollectionEntry,
                                        trackPanelInfo != null ? trackPanelInfo.NAME : null);
                        showCollection();
                    } else {
                        MyCollectionActivity.this.finish();
                        AppUtils2.showDialogById(MyCollectionActivity.this,
                                R.string.get_server_data_fail, true);
                    }
                }

            }

            @Override
            public void onError(String error) {
                setLoading(false);
                AppUtils2.showDialogById(MyCollectionActivity.this,
                        R.string.get_server_data_fail, true);

            }
        });
        super.loadData();
    }

    /**
     * This must only run after loadData has set the transaction, and only once per transaction,
     * since a transaction can be committed once.
     */
    public void showCollection() {
        transaction.add(R.id.frement_main, collectionFragment);
        // commitAllowingStateLoss does not throw if the state was already saved when the callback
        // arrives, but the added fragment may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
