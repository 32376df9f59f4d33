/*
 * Full-screen dialog showing a progress bar and a matching percentage label. Callers show it, then
 * push values through setProgress, which keeps the bar and the text in step.
 */
package tv.pelbevex.migu.diy;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.widgets.CustomFontTextView;

public class ProgressDialogFragment extends android.support.v4.app.DialogFragment {
    private CustomFontTextView progressText;
    private ProgressBar progressBar;

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title style
        setStyle(1, R.style.DialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is resized after super.onStart(), once the dialog exists, so it fills the
        // whole screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        progressText = (CustomFontTextView) view.findViewById(R.id.fragment_mv_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        // Drawable alpha runs from 0 to 255, so 200 leaves the background partly see-through.
        view.getBackground().setAlpha(200);
        return view;
    }


    /**
     * Works only after onCreateView has assigned both views; no clamping is applied, so 45 shows
     * the bar at 45 and the text "45%".
     */
    public void setProgress(int p) {
        progressBar.setProgress(p);
        updateProgressText(p);
    }

    private void updateProgressText(int progress) {
        progressText.setText(progress + "%");
    }

}
