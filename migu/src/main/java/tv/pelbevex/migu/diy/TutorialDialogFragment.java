/*
 * Shows a full-screen tutorial dialog with a fixed image and visible text, over a partly
 * see-through background that fades in when the view is created.
 */
package tv.pelbevex.migu.diy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.pelbevex.migu.R;

public class TutorialDialogFragment extends android.support.v4.app.DialogFragment {

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is STYLE_NO_TITLE, so the dialog has no title area, and its theme comes from
        // DialogStyle.
        setStyle(1, R.style.DialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart() has shown the dialog, so the window exists and can be
        // stretched to fill the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the dialog adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_diy_tutorial, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView text = (TextView) v.findViewById(R.id.text_view);
        image.setImageResource(R.drawable.user_gallery_tip);
        text.setVisibility(View.VISIBLE);
        // Drawable alpha runs 0 to 255, so 200 leaves the background slightly see-through.
        v.getBackground().setAlpha(200);
        // The view starts fully transparent and fades in to opaque over 500 ms.
        v.setAlpha(0);
        v.animate().alpha(1).setDuration(500).start();
        return v;
    }
}
