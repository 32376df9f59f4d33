/*
 * Full-screen dialog that inflates the tutorial layout, makes its background partly transparent
 * and fades the content in over 500 ms. The window is stretched to fill the screen in onStart,
 * after the dialog exists.
 */
package tv.pelbevex.migu.diy;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.pelbevex.migu.R;

/**
 * full-screen tutorial dialog that introduces diy
 */

public class DiyTutorialDialog extends DialogFragment {

    public static DiyTutorialDialog newInstance() {
        return new DiyTutorialDialog();
    }

    public DiyTutorialDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: no title
        setStyle(1, R.style.DialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both window dimensions are set to match the parent here, once getDialog() has a window.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_diy_tutorial, null);
        // A background alpha of 200 out of 255 leaves it partly see-through; the view itself
        // starts at alpha 0 for the fade-in.
        content.getBackground().setAlpha(200);
        content.setAlpha(0f);
        content.animate()
                .alpha(1f)
                .setDuration(500)
                .start();

        return content;
    }
}
