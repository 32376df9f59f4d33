/*
 * Popup for choosing audio quality among three buttons, shown above an anchor through the base
 * class. The caller can hide buttons for qualities that are not on offer, forward clicks through
 * an optional listener, and focus the button of the current quality. Any click closes the popup.
 */
package tv.pelbevex.migu.playback.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.AudioPlaybackService;

public class QualityPopup extends AnchoredPopupWindow implements View.OnClickListener {

    /**
     * Optional; with none set, a click only dismisses.
     */
    private QualityListener listener;

    /**
     * Assigned in createContentView, which the base constructor calls, so these have no
     * initializers.
     */
    private ImageButton standardQualityButton;
    private ImageButton normalQualityButton;
    private ImageButton highQualityButton;

    public interface QualityListener {

        void onStandardQualityClick();

        void onNormalQualityClick();

        void onHighQualityClick();
    }

    public QualityPopup(Activity context) {
        super(context);
    }

    public void setListener(QualityListener listener) {
        this.listener = listener;
    }


    @Override
    public View createContentView(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.select_quality_layout, null);
        highQualityButton = (ImageButton) content.findViewById(R.id.btn_high_quality);
        highQualityButton.setOnClickListener(this);
        standardQualityButton = (ImageButton) content.findViewById(R.id.btn_standard_quality);
        standardQualityButton.setOnClickListener(this);
        normalQualityButton = (ImageButton) content.findViewById(R.id.btn_normal_quality);
        normalQualityButton.setOnClickListener(this);
        return content;
    }

    /**
     * GONE also removes the button's space, so call these before showing. showAboveAnchor measures
     * the content to centre it, and the width shrinks with hidden buttons.
     */
    public void setHighQualityVisible(boolean b) {
        highQualityButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setStandardQualityVisible(boolean b) {
        standardQualityButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setNormalQualityVisible(boolean b) {
        normalQualityButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Each id maps to its own listener method; unmatched ids fall through to dismissal only.
        switch (v.getId()) {
            case R.id.btn_high_quality: {
                if (listener != null) {
                    listener.onHighQualityClick();
                }
                break;
            }

            case R.id.btn_standard_quality: {
                if (listener != null) {
                    listener.onStandardQualityClick();
                }
                break;
            }

            case R.id.btn_normal_quality: {
                if (listener != null) {
                    listener.onNormalQualityClick();
                }
                break;
            }
            default:
                break;
        }

        dismiss();
    }

    /**
     * Maps SQ to the high button, HQ to the standard button and NQ to the normal button; keep this
     * in step with the click mapping when adding qualities. A null quality throws
     * NullPointerException from the switch.
     */
    public void selectQuality(AudioPlaybackService.AudioQuality quality) {
        switch (quality) {
            case SQ: {
                highQualityButton.requestFocus();
                break;
            }
            case HQ: {
                standardQualityButton.requestFocus();
                break;
            }
            case NQ: {
                normalQualityButton.requestFocus();
                break;
            }
            default:
                break;
        }
    }
}
