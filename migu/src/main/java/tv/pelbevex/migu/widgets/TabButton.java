/*
 * A focusable tab that hosts an inflated tab layout centered inside itself and shows one of three
 * icons: normal, focused or highlight. setTabResources derives the three drawable ids from one
 * base name, and updateIcon is rerun on each focus or selection change to pick between them. In
 * edit mode, a tab that is not selected shows the selected background only while it has focus.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.Logger2;

public class TabButton extends FrameLayout {

    /**
     * Tag provider handed to Logger2 for this class's error messages.
     */
    private static final Logger2.TagProvider logTag = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "TabButton";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };
    private ImageView icon;
    private View iconPaddingLeft;
    private View iconPaddingRight;
    private View button;
    private View selectedBg;
    private TextView text;
    /**
     * Drawable ids stay 0 when not found, and updateIcon then falls back to normalIconId.
     */
    private int focusedIconId;
    private int highlightIconId;
    private int normalIconId;
    private boolean editMode = false;

    private boolean selectedInEditMode = false;

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // Inflated without a parent, so the layout's own root params are dropped and replaced by
        // the centered wrap_content params set below.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tab_button, null);
        v.setPadding(0, 0, 0, 0);

        selectedBg = v.findViewById(R.id.TabButtonSelectedBg);
        button = v.findViewById(R.id.TabButton);
        icon = (ImageView) v.findViewById(R.id.TabButtonIcon);
        iconPaddingLeft = v.findViewById(R.id.TabButtonIconPaddingLeft);
        text = (TextView) v.findViewById(R.id.TabButtonIconText);
        iconPaddingRight = v.findViewById(R.id.TabButtonIconPaddingRight);

        // -2 is WRAP_CONTENT for both width and height, so the content keeps its natural size and
        // sits in the middle of the frame.
        FrameLayout.LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        v.setLayoutParams(params);
        addView(v);
    }

    /**
     * Focus wins over selection: a tab that is both focused and selected, with focusedIconId 0,
     * shows the normal icon rather than the highlight. If every id is 0, the current image is left
     * as it is.
     */
    private void updateIcon() {
        if (isFocused()) {
            if (focusedIconId != 0) {
                icon.setImageResource(focusedIconId);
            } else if (normalIconId != 0) {
                icon.setImageResource(normalIconId);
            }

        } else if (isSelected()) {
            if (highlightIconId != 0) {
                icon.setImageResource(highlightIconId);
            } else if (normalIconId != 0) {
                icon.setImageResource(normalIconId);
            }
        } else {
            if (normalIconId != 0) {
                icon.setImageResource(normalIconId);
            }
        }

    }

    /**
     * The label is set even for a null resName, in which case the earlier icon ids stay. For
     * resName "x", the drawables x_normal, x_focused and x_highlight are looked up in the app's
     * own package.
     */
    public void setTabResources(String resName, String tabName) {
        text.setText(tabName);
        if (resName == null) {
            Logger2.logError(logTag, "resName is NULL!");
            return;
        }
        Resources res = getContext().getResources();
        String pkg = getContext().getPackageName();
        normalIconId = res.getIdentifier(resName + "_normal", "drawable", pkg);
        if (normalIconId == 0) {
            Logger2.logError(logTag, "mNormalId is 0: " + resName + "_normal");
        }
        focusedIconId = res.getIdentifier(resName + "_focused", "drawable", pkg);
        if (focusedIconId == 0) {
            Logger2.logError(logTag, "mFocusedId is 0: " + resName + "_focused");
        }
        highlightIconId = res.getIdentifier(resName + "_highlight", "drawable", pkg);
        if (highlightIconId == 0) {
            Logger2.logError(logTag, "mHighlightId is 0: " + resName + "_highlight");
        }
        // Refreshes at once so the new icons appear without waiting for a focus or selection
        // change.
        updateIcon();
    }

    /**
     * GONE rather than INVISIBLE makes the text and both spacers take no room, leaving only the
     * icon.
     */
    public void setContentVisible(boolean visible) {
        text.setVisibility(visible ? View.VISIBLE : View.GONE);
        iconPaddingRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        iconPaddingLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        clearBackground();
    }

    private void setSelectedInEditMode(boolean selected) {
        selectedInEditMode = selected;
        selectedBg.setVisibility(selectedInEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Deselecting drops any background; updateIcon then shows the normal icon unless the tab
        // is focused.
        if (!selected) {
            clearBackground();
        }
        updateIcon();
    }

    public void clearBackground() {
        setBackgroundResource(0);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // In edit mode a tab that is already selected keeps its icon and edit background unchanged
        // when focus moves.
        if (editMode && isSelected()) {

        } else {
            if (editMode && !isSelected()) {
                setSelectedInEditMode(gainFocus);
                updateIcon();
            } else {
                updateIcon();
            }
        }
    }

    /**
     * Width is in pixels; the text's existing layout params are changed and then set again so the
     * new width is laid out.
     */
    public void setTextWidth(int width) {
        ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
        layoutParams.width = width;
        text.setLayoutParams(layoutParams);
    }
}
