/*
 * Shows the function-introduction screen. onCreate first runs onPreload, which sets the title and
 * hides the play logo, then loadData, which creates an IntroductionFragment and commits it into
 * frement_main. refreshPlayLogo is left empty so the logo stays hidden.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.fragments.IntroductionFragment;

public class IntroductionActivity extends TitleBarActivity {

    FragmentTransaction fragmentTransaction;
    IntroductionFragment introFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreload();
        loadData();
    }

    @Override
    public void loadData() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        introFragment = IntroductionFragment.newInstance();
        commitFragment();
        super.loadData();
    }

    @Override
    public void refreshPlayLogo() {
        //do nothing
    }

    @Override
    public void onPreload() {
        setTitleName(this.getString(R.string.function_introduction));
        playLogo.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the transaction and fragment that loadData sets up; calling it first would fail on
     * null fields.
     */
    public void commitFragment(){
        fragmentTransaction.add(R.id.frement_main, introFragment);
        fragmentTransaction.commit();
    }

}
