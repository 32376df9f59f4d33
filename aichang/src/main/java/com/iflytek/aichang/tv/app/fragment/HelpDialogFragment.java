/*
 * Builds a plain white-on-dark text view holding the help string as the dialog's whole content.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;

/**
 * Shown once on the singing screen: the remote keys it answers to. Back closes it.
 */
public class HelpDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(R.string.sing_help);
        text.setTextColor(0xffffffff);
        text.setBackgroundColor(0xff2a3550);
        // 24 dp turned into pixels; for example, a density of 1.5 gives 36 px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }
}
