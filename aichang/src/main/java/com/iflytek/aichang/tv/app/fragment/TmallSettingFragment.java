/*
 * A frameless dialog that lets the user pick the audio output: AV, HDMI, or both. On resume it
 * selects and focuses the button that matches the stored sink mode. A click stores the new mode
 * and calls setSink only when the mode actually changes, and the dialog closes in every case.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.challenge.tmall.KaraokeControllerManager;

public class TmallSettingFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 as the theme keeps the default theme for the chosen no-frame style.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        int sinkMode = AppConfig.getInstance().getSinkMode();
        // AV is the fallback, so a stored mode other than 2, 3 or 4 (for example 0) highlights the
        // AV button.
        int tmall_button_id = IdRes.tmall_button_av;
        switch (sinkMode) {
            case 2:
                tmall_button_id = IdRes.tmall_button_hdmi;
                break;

            case 3:
                tmall_button_id = IdRes.tmall_button_av;
                break;
            case 4:
                tmall_button_id = IdRes.tmall_button_av_hdmi;
                break;
        }
        // getView is non-null here because onCreateView always returns the inflated layout.
        getView().findViewById(tmall_button_id).setSelected(true);
        getView().findViewById(tmall_button_id).requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the view to its dialog itself.
        View view = inflater.inflate(LayoutRes.tmall_fragment_setting, container, false);
        view.findViewById(IdRes.tmall_button_av).setOnClickListener(TmallSettingFragment.this);
        view.findViewById(IdRes.tmall_button_hdmi).setOnClickListener(TmallSettingFragment.this);
        view.findViewById(IdRes.tmall_button_av_hdmi).setOnClickListener(TmallSettingFragment.this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int sinkMode = AppConfig.getInstance().getSinkMode();
        // 2 = HDMI, 3 = AV, 4 = AV + HDMI
        int sinkModeNew = 2;
        if (v.getId() == IdRes.tmall_button_av) {
            sinkModeNew = 3;
        } else if (v.getId() == IdRes.tmall_button_hdmi) {
            sinkModeNew = 2;
        } else if (v.getId() == IdRes.tmall_button_av_hdmi) {
            sinkModeNew = 4;
        }
        // Example: if the stored mode is 3 and AV is clicked, the dialog just closes without
        // touching the controller.
        if (sinkMode == sinkModeNew) {
            dismiss();
        } else {
            // The finally block closes the dialog even if setSink throws; the exception still
            // propagates.
            try {
                AppConfig.getInstance().setSinkMode(sinkModeNew);
                KaraokeControllerManager.getInstance().setSink();
            } finally {
                dismiss();
            }
        }
    }
}
