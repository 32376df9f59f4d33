/*
 * Builds one keypad key from XML attributes: a required digit image and digit text, an optional
 * letters text, and a mode. The key inflates its content layout, then sizes the image and text by
 * mode. It picks a background by whether the digit counts as odd, using selector drawables only in
 * CHALLENGE mode. getText exposes the digit joined with the letters.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;

public class KeypadButton extends RelativeLayout {

    private int numImageRes;

    private String numText;

    private String charText;

    private String text;

    private KeypadMode keypadMode;

    public KeypadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setupViews(context);
    }

    public KeypadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupViews(context);
    }

    /**
     * This constructor skips readAttributes and setupViews, so the key has no content and getText
     * returns null.
     */
    public KeypadButton(Context context) {
        super(context);
    }

    /**
     * Must run after readAttributes, because it reads numImageRes, numText, charText and
     * keypadMode.
     */
    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View keypadContent = inflater.inflate(R.layout.item_keypad_content, null);
        LayoutParams cp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cp.addRule(CENTER_IN_PARENT);

        ImageView imageView = (ImageView) keypadContent.findViewById(R.id.image);
        final TextView textView = (TextView) keypadContent.findViewById(R.id.text);
        
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        ViewGroup.LayoutParams textParams = textView.getLayoutParams();

        // The text margin is applied only when the text's params are LinearLayout params; the text
        // size is given in raw pixels from a dimension.
        if (keypadMode == KeypadMode.CHALLENGE) {
            // 挑战麦的键盘
            if (textParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)textParams).setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.d_4), 0, 0);
            }
            textView.setLayoutParams(textParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.t7));
            imageParams.width = context.getResources().getDimensionPixelSize(R.dimen.d_28);
            imageParams.height = context.getResources().getDimensionPixelSize(R.dimen.d_28);
            
        } else {
            // 普通K歌键盘
            imageParams.width = context.getResources().getDimensionPixelSize(R.dimen.dp_36);
            // Outside CHALLENGE mode the text keeps its layout defaults, and only the image is
            // resized.
            imageParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_36);
        }

        imageView.setImageResource(numImageRes);
        imageView.setLayoutParams(imageParams);

        if (charText != null) {
            textView.setText(charText);
            // Three-letter groups get a space: digit "2" with "ABC" gives "2 ABC", while "7" with
            // "PQRS" gives "7PQRS". Without letters the text is the digit alone and the letters
            // view is GONE.
            text = numText + (charText.length() == 3 ? " " + charText : charText);
        } else {
            text = numText;
            textView.setVisibility(GONE);
        }
        addView(keypadContent);
        
        if (isOddKey()) {
            if (keypadMode == KeypadMode.CHALLENGE) {
                setBackgroundResource(R.drawable.but_anjian01_selector);
                
            } else {
                setBackgroundResource(R.drawable.but_anjian01);
            }
        } else {
            
            if (keypadMode == KeypadMode.CHALLENGE) {
                setBackgroundResource(R.drawable.but_anjian02_selector);
            } else {
                setBackgroundResource(R.drawable.but_anjian02);
            }
        }
    }

    /**
     * Zero counts as odd, so 0, 1 and 3 use the anjian01 backgrounds while 2 and 4 use anjian02. A
     * non-numeric numText makes parseInt throw NumberFormatException.
     */
    private boolean isOddKey() {
        final int parsedNum = Integer.parseInt(numText);
        return parsedNum == 0 || parsedNum % 2 == 1;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeypadButton);
        numImageRes = typedArray.getResourceId(R.styleable.KeypadButton_numImage, 0);
        numText = typedArray.getString(R.styleable.KeypadButton_numText);

        // A missing image or digit text fails construction with IllegalArgumentException.
        if (numImageRes == 0 || numText == null) {
            throw new IllegalArgumentException("numImage numText cannot null");
        }

        charText = typedArray.getString(R.styleable.KeypadButton_charText);

        // The stored integer indexes KeypadMode.values() directly and defaults to CHOOSE_SONG's
        // ordinal; a value outside the enum range throws ArrayIndexOutOfBoundsException.
        keypadMode = KeypadMode.values()[typedArray.getInt(R.styleable.KeypadButton_keypadMode, KeypadMode.CHOOSE_SONG.ordinal())];
        typedArray.recycle();
    }

    public String getText() {
        return text;
    }
}
