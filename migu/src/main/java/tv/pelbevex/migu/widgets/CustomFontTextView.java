/*
 * A TextView that, from each of its three constructors, applies the app-wide typeface supplied by
 * MyApplication.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    private void applyCustomFont() {
        Typeface typeface = MyApplication.getCustomFont();
        // When no custom typeface is available, the view keeps the typeface its superclass
        // constructor set up, including any from XML attributes.
        if (null != typeface) {
            setTypeface(typeface);
        }
    }
}
