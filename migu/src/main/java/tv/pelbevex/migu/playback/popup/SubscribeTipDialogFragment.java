/*
 * Full-window dialog that shows a single subscription tip image and closes on the first key event.
 */
package tv.pelbevex.migu.playback.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.pelbevex.migu.R;

public class SubscribeTipDialogFragment extends DialogFragment {

    public static SubscribeTipDialogFragment newInstance() {
        return new SubscribeTipDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme before the dialog is built, which is why it happens in
        // onCreate.
        setStyle(1, R.style.DialogStyle);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists only after super.onStart, so the window layout and key listener are
        // set here.
        getDialog().getWindow().setLayout(-1, -1);
        // any key closes the tip
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                SubscribeTipDialogFragment.this.dismiss();
                // Returning true consumes the key, so it does not reach the activity behind.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image view is the whole content; container is not used.
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.img_subscribe_tip);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.animate().alpha(1.0f).setDuration(200).start();
        return imageView;
    }

}
