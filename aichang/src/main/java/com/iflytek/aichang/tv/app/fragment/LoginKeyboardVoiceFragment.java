/*
 * Runs a speech recognizer for as long as the dialog's view exists, starting it in onStart and
 * cancelling and releasing it in onDestroyView. Recognizer callbacks feed the volume bar and the
 * tip text. A result is handed to the host activity, if it implements the listener, before the
 * dialog dismisses itself. The content is built in code from a tip string, a volume bar and a
 * background, which is either a supplied bitmap or a flat colour.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.msc.SpeechRecognizer;
import com.iflytek.msc.SpeechRecognizer$SpeechRecognizerListener;

/**
 * Voice input over the log-in keypad: listens while shown (dictation), shows the microphone
 * volume, hands the text heard to the activity and closes; an error is shown in place of the tip
 * until Back.
 */
public class LoginKeyboardVoiceFragment extends DialogFragment implements SpeechRecognizer$SpeechRecognizerListener {

    /** The activity that gets what was said. */
    public interface OnSpeechUnderstandListener {
        /**
         * result is never null; a null result arrives here as "".
         */
        void onSpeechResult(String result);
    }

    private static final String ARG_TIP = "tip";
    /**
     * Must be set before the view is created; it is read only in onCreateView.
     */
    private Bitmap background;
    private SpeechRecognizer recognizer;
    private TextView tipView;
    private ProgressBar volumeBar;

    /** tipResId: the string shown while listening. */
    public static LoginKeyboardVoiceFragment newInstance(int tipResId) {
        // The tip id travels in the arguments, so it survives the fragment being recreated.
        LoginKeyboardVoiceFragment fragment = new LoginKeyboardVoiceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TIP, tipResId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        tipView = new TextView(getActivity());
        tipView.setTextColor(0xffffffff);
        tipView.setText(getArguments().getInt(ARG_TIP));
        volumeBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // Volume values are shown on a 0 to 30 scale; ProgressBar clamps anything outside it.
        volumeBar.setMax(30);
        view.addView(tipView);
        view.addView(volumeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (background != null) {
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        } else {
            view.setBackgroundColor(0xff2a3550);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again while the view still exists; the null check keeps one recognition
        // session per view.
        if (recognizer == null) {
            recognizer = new SpeechRecognizer(getActivity(), this);
            recognizer.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled and released before the view goes away, and nulled so a recreated view starts
        // a new session in onStart.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.release();
            recognizer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onVolumeChanged(int volume) {
        volumeBar.setProgress(volume);
    }

    @Override
    public void onResult(String result) {
        if (getActivity() instanceof OnSpeechUnderstandListener) {
            ((OnSpeechUnderstandListener) getActivity()).onSpeechResult(result == null ? "" : result);
        }
        // The state-loss variant lets the result close the dialog even if the activity's state was
        // already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onError(String error) {
        // The error replaces the tip, and the bar drops to zero; no new session is started here.
        tipView.setText(error);
        volumeBar.setProgress(0);
    }
}
