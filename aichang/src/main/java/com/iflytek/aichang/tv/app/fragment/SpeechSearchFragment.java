/*
 * Runs a speech understander for as long as the dialog's view exists, starting it in onStart and
 * cancelling and releasing it in onDestroyView. Its volume reports drive the progress bar, and
 * errors replace the tip text. A result is passed to the host activity, if it implements the
 * listener, and the dialog then dismisses itself. The layout comes from a resource, the width from
 * the arguments, and the background from an optional bitmap set before the view is built.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.msc.MusicResultEntity;
import com.iflytek.msc.SpeechUnderstander;
import com.iflytek.msc.SpeechUnderstander$UnderstanderListener;

/**
 * Voice search over the keypad: listens while shown, shows the microphone volume, hands what was
 * understood to the activity and closes; an error is shown in place of the tip until Back.
 */
public class SpeechSearchFragment extends DialogFragment implements SpeechUnderstander$UnderstanderListener {
    /**
     * Argument keys for the tip string id and the dialog width in pixels.
     */
    private static final String ARG_TIP = "tip";
    private static final String ARG_WIDTH = "width";

    /**
     * Read only in onCreateView, so it must be set before the view is created; without it the
     * layout's own background stays.
     */
    private Bitmap backgroundBitmap;
    private SpeechUnderstander understander;
    private TextView tipView;
    private ProgressBar volumeBar;

    /**
     * tipResId: the string shown while listening; width: the dialog's width in pixels.
     */
    public static SpeechSearchFragment newInstance(int tipResId, int width) {
        SpeechSearchFragment fragment = new SpeechSearchFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so both values survive the fragment being recreated.
        args.putInt(ARG_TIP, tipResId);
        args.putInt(ARG_WIDTH, width);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speech_search, container, false);
        tipView = (TextView) view.findViewById(R.id.tip_text);
        volumeBar = (ProgressBar) view.findViewById(R.id.volumn_progressbar);
        tipView.setText(getArguments().getInt(ARG_TIP));
        if (backgroundBitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start; a width of 0 or less keeps the dialog's default width. The
        // height always wraps the content.
        if (getDialog() != null && getDialog().getWindow() != null && getArguments().getInt(ARG_WIDTH) > 0) {
            getDialog().getWindow().setLayout(getArguments().getInt(ARG_WIDTH), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // onStart can run more than once per view; the null check keeps a single session running
        // until onDestroyView.
        if (understander == null) {
            understander = new SpeechUnderstander(getActivity(), this);
            understander.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped and freed before the view goes away, and nulled so a recreated view starts a
        // fresh session.
        if (understander != null) {
            understander.cancel();
            understander.release();
            understander = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onVolumeChanged(int volume) {
        volumeBar.setProgress(volume);
    }

    @Override
    public void onResult(MusicResultEntity result) {
        if (getActivity() instanceof SpeechSearchFragment$OnSpeechUnderstandListener) {
            ((SpeechSearchFragment$OnSpeechUnderstandListener) getActivity())
                    .onSpeechUnderstood(result != null ? result : new MusicResultEntity());
        }
        // The state-loss variant lets the dialog close even if the activity has already saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onError(String error) {
        // The dialog stays open showing the error, with the bar at zero; listening is not
        // restarted here.
        tipView.setText(error);
        volumeBar.setProgress(0);
    }
}
