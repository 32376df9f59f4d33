/*
 * Popup offering three lyric display modes (full screen, single line or none), placed above an
 * anchor by the base class. Clicks are forwarded to an optional listener and close the popup.
 * selectMode moves focus to the button for the current mode so that it starts highlighted.
 */
package tv.pelbevex.migu.playback.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.PlayerOverlay;

public class LyricDisplayPopup extends AnchoredPopupWindow implements View.OnClickListener {

    public void setListener(LyricDisplayListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; if it is unset, clicks only dismiss the popup.
     */
    private LyricDisplayListener listener;
    /**
     * Held so selectMode can focus them after inflation.
     */
    private ImageButton fullscreenButton;
    private ImageButton singleLineButton;
    private ImageButton noneButton;

    public LyricDisplayPopup(Activity context) {
        super(context);
    }

    @Override
    public View createContentView(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.select_lyric_display_layout, null);
        fullscreenButton = (ImageButton) content.findViewById(R.id.fragment_mv_btn_fullscreen);
        fullscreenButton.setOnClickListener(this);
        singleLineButton = (ImageButton) content.findViewById(R.id.btn_single_line);
        singleLineButton.setOnClickListener(this);
        noneButton = (ImageButton) content.findViewById(R.id.btn_show_none);
        noneButton.setOnClickListener(this);
        return content;
    }

    /**
     * Whatever button was pressed, the popup is dismissed after the listener call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mv_btn_fullscreen: {
                if (listener != null) {
                    listener.onFullscreenClick();
                }
                break;
            }
            case R.id.btn_single_line: {
                if (listener != null) {
                    listener.onSingleLineClick();
                }
                break;
            }
            case R.id.btn_show_none: {
                if (listener != null) {
                    listener.onNoneClick();
                }
                break;
            }
            default:
                break;
        }
        dismiss();
    }

    /**
     * Gives focus rather than a selected state, which works because the base class makes the popup
     * focusable. A null mode throws NullPointerException from the enum switch, and unmatched
     * values leave focus unchanged.
     */
    public void selectMode(PlayerOverlay.LyricShowType mode) {
        switch (mode) {
            case FULLSCREEN: {
                fullscreenButton.requestFocus();
                break;
            }
            case SINGLE_LINE: {
                singleLineButton.requestFocus();
                break;
            }
            case NONE: {
                noneButton.requestFocus();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Implemented by the caller; at most one method fires per click, just before the popup closes.
     */
    public interface LyricDisplayListener {

        void onSingleLineClick();

        void onNoneClick();

        void onFullscreenClick();
    }
}
