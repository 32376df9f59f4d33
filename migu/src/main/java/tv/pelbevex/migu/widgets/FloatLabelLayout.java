/*
 * Wraps a single EditText in a FrameLayout and adds a floating label and a bottom underline. When
 * the field gains text, the label shows the EditText's hint and fades and slides up above it; when
 * the text is cleared, it fades and slides down and is then hidden. Focus swaps the underline
 * between its normal and focused backgrounds. The label and underline are added in the
 * constructor, before any inflated children, so addView can read the underline when the EditText
 * arrives.
 */
package tv.pelbevex.migu.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.pelbevex.migu.R;

public class FloatLabelLayout extends FrameLayout {
    private TextView labelView;
    private View underlineView;
    /**
     * True while a hide animation is running, so new text can interrupt the fade-out and show the
     * label again.
     */
    private boolean labelHiding;

    private EditText editText;

    public FloatLabelLayout(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FloatLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLabelLayout(Context context) {
        this(context, null);
    }

    private void initViews(Context ctx) {
        labelView = new TextView(ctx);
        labelView.setTextColor(getResources().getColor(R.color.login_label_color));
        // The size is in raw pixels, so it does not scale with density or font settings.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18f);
        labelView.setFocusable(false);
        labelView.setVisibility(View.GONE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(labelView, labelParams);

        underlineView = new View(ctx);
        LayoutParams underLineParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 2, Gravity.BOTTOM);
        underlineView.setBackgroundResource(R.drawable.bg_login_edit_text_normal);
        addView(underlineView, underLineParams);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads all end up here, so EditTexts inflated from XML and
        // EditTexts added in code both get bottom gravity and the text and focus listeners.
        if (child instanceof EditText) {
            if (editText != null) {
                throw new IllegalArgumentException("can only have one EditText!");
            }
            LayoutParams layoutParams = new LayoutParams(params);
            layoutParams.gravity = Gravity.BOTTOM;
            // Before the first measure pass the underline's measured height is 0, so for an
            // inflated EditText this margin is just 10 px.
            layoutParams.bottomMargin = underlineView.getMeasuredHeight() + 10;
            setEditText((EditText) child);
            params = layoutParams;
        }
        super.addView(child, index, params);
    }

    private void setEditText(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    if (labelView.getVisibility() == View.VISIBLE) {
                        hideLabel();
                    }
                } else {
                    // A label that is still visible but fading out counts as needing a fresh show,
                    // so typing during a hide reverses it.
                    if (labelView.getVisibility() != View.VISIBLE || labelHiding) {
                        showLabel();
                    }
                }
            }
        });
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                labelView.setActivated(hasFocus);
                if (hasFocus) {
                    underlineView.setBackgroundResource(R.drawable.bg_login_edit_text_focused);
                } else {
                    underlineView.setBackgroundResource(R.drawable.bg_login_edit_text_normal);
                }
            }
        });
    }

    private void showLabel() {
        LayoutParams params = ((LayoutParams) labelView
                .getLayoutParams());
        // Places the label above the text. For a 24 px text size and a 2 px underline, the margin
        // is 24 + 12 + 10 + 2 = 48 px.
        params.bottomMargin = (int) editText.getTextSize() + 12 + 10 + underlineView.getHeight();
        labelView.setLayoutParams(params);
        labelView.setPadding(this.editText.getPaddingLeft(), 0, 0, 0);
        labelView.setText(editText.getHint());
        labelHiding = false;
        labelView.setVisibility(View.VISIBLE);
        labelView.setAlpha(0f);
        // Starts the label bottomMargin − 10 px lower (38 px in the example above), then slides it
        // up to its resting place over 500 ms while it fades in.
        labelView.setTranslationY(((LayoutParams) labelView.getLayoutParams()).bottomMargin - 10);
        // The listener must be cleared because the animator keeps the one set by hideLabel, which
        // would otherwise make the label GONE when this animation ends.
        labelView.animate().alpha(1f).translationY(0).setDuration(500).setListener(null)
                .setInterpolator(new LinearInterpolator()).start();
    }

    private void hideLabel() {
        labelHiding = true;
        labelView.setAlpha(1f);
        labelView.setTranslationY(0);
        // Slides the label down by its own height while fading it out. GONE is set only when the
        // animation ends, so the label stays drawn during the fade.
        labelView.animate().alpha(0f).translationY(labelView.getHeight()).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        labelView.setVisibility(View.GONE);
                    }
                }).setInterpolator(new LinearInterpolator()).start();
    }
}
