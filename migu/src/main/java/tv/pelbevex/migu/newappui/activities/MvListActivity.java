/*
 * Shows MV themes for a panel handed over through MyApplication's transfer slot, then lets the
 * user narrow them by initial letter. onCreate reads the panel info, wires the letter buttons and,
 * if the info is present, calls loadData; without it the activity shows a toast and finishes.
 * loadData fetches from the panel's ACTION_URL, keeps the first theme's ID and name, and adds a
 * MvThemeFragment holding that theme. Letter clicks go through loadByLetter, which needs the
 * stored themeId and feeds the first returned theme into the same fragment, with isClickLocked
 * ignoring presses while a letter request is pending.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.LetterBaseActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.fragments.MvThemeFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AllMVThemeEntry;

public class MvListActivity extends LetterBaseActivity implements View
        .OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Panel info from the transfer slot; its ACTION_URL is what loadData fetches and its NAME is
     * handed to the fragment.
     */
    MainPanelLayoutEntry.listInfo trackPanelInfo;
    private MvThemeFragment themeFragment;
    private FragmentTransaction transaction;
    private String themeId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPanelInfo = (MainPanelLayoutEntry.listInfo) MyApplication
                .takeTransfer("audio_track_panle_bi");
        // the 26 letter buttons sit at every other child of the letter bar
        for (int i = 0; i < 26; i++) {
            letterLayout.getChildAt(i * 2).setOnClickListener(this);
            letterLayout.getChildAt(i * 2).setOnFocusChangeListener(this);
        }
        // A null panel means there is no URL to fetch, so the activity closes instead of loading.
        if (trackPanelInfo != null) {
            setLoading(true);
            loadData();
        } else {
            Toast.makeText(this, "暂时无法获取数据", Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    @Override
    public void loadData() {
        ApiRequests.getMvThemes(trackPanelInfo
                .ACTION_URL, this, new ApiRequests.Callback<AllMVThemeEntry>() {

            @Override
            public void onSuccess(AllMVThemeEntry allMVThemeEntry) {
                if (isFinishing()) {
                    Toast.makeText(MvListActivity.this, "2", Toast
                            .LENGTH_SHORT).show();
                } else {
                    // A missing or empty theme list closes the activity and reports the empty-list
                    // message through this callback's own onError, which also clears the loading
                    // state.
                    if (allMVThemeEntry.themes == null || allMVThemeEntry
                            .themes.size() == 0) {
                        setLoading(false);
                        MvListActivity.this.finish();
                        onError(getResources().getString(R.string.get_list_empty));
                        return;
                    }
                    if (!MvListActivity.this.isFinishing()) {
                        // Only the first theme is used: its NAME becomes the title and its ID is
                        // kept for the per-letter requests.
                        transaction = getSupportFragmentManager().beginTransaction();
                        MvListActivity.this.setTitleName(allMVThemeEntry.themes.get(0).NAME);
                        themeId = allMVThemeEntry.themes.get(0).ID;
                        themeFragment = MvThemeFragment.newInstance
                                (allMVThemeEntry.themes.get(0),trackPanelInfo.NAME);
                        setLoading(false);
                        showFragment();
                    }
                }
            }

            @Override
            public void onError(String error) {
                setLoading(false);
                Toast.makeText(MvListActivity.this, error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // The request is started before the base class's loadData runs.
        super.loadData();
    }

    @Override
    public void onClick(View v) {
        // The lock is set here and cleared by loadByLetter when themeId is missing and by its
        // callbacks, so presses made while a letter request is pending are dropped.
        if(!isClickLocked){
            isClickLocked  = true;
            String letter = ((TextView)(v)).getText().toString();
            loadByLetter(letter);
            // The title joins the R.string.zz text, the pressed button's text and a fixed suffix.
            setTitleLetter(getString(R.string.zz) + ((TextView)(v)).getText().toString() + "”开头的MV");
        }
    }

    public void showFragment() {
        // Uses the transaction begun in loadData's success callback, so it must only run after
        // that; commitAllowingStateLoss lets the add go through even if the activity state has
        // already been saved.
        transaction.add(R.id.frement_main, themeFragment);
        transaction.commitAllowingStateLoss();
    }


    public void loadByLetter(String letter){
        // themeId is set only when loadData succeeds, so a letter pressed before that shows the
        // empty-list dialog and releases the lock.
        if(themeId == null){
            AppUtils2.showDialogById(this,R.string.get_list_empty,true);
            isClickLocked = false;
            return;
        }
        // The request path joins the stored theme ID and the pressed letter between fixed
        // segments.
        ApiRequests.getMvThemes("http://music.example/api/v3/columns/" + themeId +
                "/" + letter + "/mv-first-latter.json", this,
                new ApiRequests.Callback<AllMVThemeEntry>() {

            @Override
            public void onSuccess(AllMVThemeEntry allMVThemeEntry) {
                // An empty result reuses this callback's onError, which clears the lock again and
                // shows the empty-list message as a toast.
                if (allMVThemeEntry.themes == null || allMVThemeEntry.themes
                        .size() == 0) {
                    setLoading(false);
                    isClickLocked = false;
                    onError(getResources().getString(R.string.get_list_empty));
                    return;
                }
                if (!isFinishing()) {
                    isClickLocked = false;
                    // The fragment stays in place; only its data is replaced by the first theme of
                    // the letter's result.
                    themeFragment.setData(allMVThemeEntry.themes.get(0));
                }
            }

            @Override
            public void onError(String error) {
                isClickLocked = false;
                setLoading(false);
                Toast.makeText(MvListActivity.this, error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing a letter button hides the base class's content view; losing focus leaves it as
        // it is.
        if(hasFocus){
            getContentView().setVisibility(View.GONE);
        }
    }
}
