/*
 * A horizontal, focusable row made of an icon and a text label, with three looks. Focused shows
 * the focused icon and the focused text color. Selected but not focused shows the focused icon
 * with the highlight color. Otherwise it shows the normal icon and color. The icon resources
 * default to search icons.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.pelbevex.migu.R;

public class ImageTextButton extends LinearLayout {

    private ImageView icon;
    private TextView label;

    private int focusedIconRes;
    private int normalIconRes;

    private int normalColor;
    private int focusedColor;
    private int highlightColor;

    public ImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextButton(Context context) {
        this(context, null);
    }

    private void initViews(Context ctx) {
        // default values
        focusedIconRes = R.drawable.icon_search_focused;
        normalIconRes = R.drawable.icon_search_normal;

        Resources resources = ctx.getResources();
        normalColor = resources.getColor(R.color.text_color_normal);
        focusedColor = resources.getColor(R.color.image_text_button_text_color_focused);
        highlightColor = resources.getColor(R.color.text_color_highlight);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setFocusable(true);
        setClickable(true);

        // The inflated layout must contain iv_image and tv_text, which are looked up right after.
        LayoutInflater.from(ctx).inflate(R.layout.layout_image_text_button, this);

        icon = (ImageView) findViewById(R.id.iv_image);
        icon.setImageResource(normalIconRes);

        label = (TextView) findViewById(R.id.tv_text);
        // The text size is 22 raw pixels and is not scaled by density.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
        label.setTextColor(normalColor);

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Focus wins over selection; when a selected button loses focus, it falls back to the
        // highlight look rather than the normal one.
        if (focused) {
            label.setTextColor(focusedColor);
            icon.setImageResource(focusedIconRes);
        } else if (isSelected()) {
            label.setTextColor(highlightColor);
            icon.setImageResource(focusedIconRes);
        } else {
            label.setTextColor(normalColor);
            icon.setImageResource(normalIconRes);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Applies the selected look without checking focus, so selecting a focused button replaces
        // its focused color with the highlight color until the next focus change.
        if (selected) {
            label.setTextColor(highlightColor);
            icon.setImageResource(focusedIconRes);
        } else {
            label.setTextColor(normalColor);
            icon.setImageResource(normalIconRes);
        }
    }
}
