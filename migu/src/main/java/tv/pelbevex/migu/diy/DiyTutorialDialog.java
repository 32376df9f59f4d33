package tv.pelbevex.migu.diy;

import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.pelbevex.migu.R;

/**
 * full-screen tutorial dialog that introduces diy
 */

public class DiyTutorialDialog extends i {

    public static DiyTutorialDialog newInstance() {
        return new DiyTutorialDialog();
    }

    public DiyTutorialDialog() {
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // style 1: no title
        a(1, R.style.DialogStyle);
    }

    @Override
    public void e() {
        super.e();
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen.
        b().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_diy_tutorial, null);
        // The background stays partly see-through at alpha 200 of 255, while the whole view fades
        // in from 0 to 1 over 500 ms.
        content.getBackground().setAlpha(200);
        content.setAlpha(0f);
        content.animate()
                .alpha(1f)
                .setDuration(500)
                .start();

        return content;
    }
}
