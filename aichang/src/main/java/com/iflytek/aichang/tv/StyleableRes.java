/*
 * Re-exports R.styleable entries for the round progress bar and the two rounded image views. Each
 * int[] is an attribute set passed to obtainStyledAttributes, and each int beside it is an index
 * into the TypedArray that this call returns.
 */
package com.iflytek.aichang.tv;

/** R.styleable: the attribute sets the custom views read. */
public final class StyleableRes {
    /**
     * An attribute set: a view passes it, together with the AttributeSet from its constructor, to
     * obtainStyledAttributes to read its XML attributes in one call.
     */
    public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    /**
     * An index, not an attribute id: for example,
     * typedArray.getColor(RoundProgressBar_fillRoundProgressColor, fallback) reads that attribute
     * from the array obtained with RoundProgressBar. It is only meaningful for that array.
     */
    public static final int RoundProgressBar_fillRoundProgressColor = R.styleable.RoundProgressBar_fillRoundProgressColor;
    public static final int RoundProgressBar_max = R.styleable.RoundProgressBar_max;
    public static final int RoundProgressBar_progress = R.styleable.RoundProgressBar_progress;
    public static final int RoundProgressBar_roundColor = R.styleable.RoundProgressBar_roundColor;
    public static final int RoundProgressBar_roundProgressColor = R.styleable.RoundProgressBar_roundProgressColor;
    public static final int RoundProgressBar_roundWidth = R.styleable.RoundProgressBar_roundWidth;
    public static final int RoundProgressBar_style = R.styleable.RoundProgressBar_style;
    public static final int RoundProgressBar_textIsDisplayable = R.styleable.RoundProgressBar_textIsDisplayable;
    public static final int RoundProgressBar_textProgressSize = R.styleable.RoundProgressBar_textProgressSize;
    public static final int RoundProgressBar_textcolor = R.styleable.RoundProgressBar_textcolor;
    public static final int RoundProgressBar_textsize = R.styleable.RoundProgressBar_textsize;
    /**
     * The indexes below belong to RoundRectWithMirrorImageView's own array. Mixing them with
     * another set's TypedArray would read the wrong attribute.
     */
    public static final int[] RoundRectWithMirrorImageView = R.styleable.RoundRectWithMirrorImageView;
    public static final int RoundRectWithMirrorImageView_cornerRadius = R.styleable.RoundRectWithMirrorImageView_cornerRadius;
    public static final int RoundRectWithMirrorImageView_defaultSrc = R.styleable.RoundRectWithMirrorImageView_defaultSrc;
    public static final int RoundRectWithMirrorImageView_mask = R.styleable.RoundRectWithMirrorImageView_mask;
    public static final int RoundRectWithMirrorImageView_maskHeight = R.styleable.RoundRectWithMirrorImageView_maskHeight;
    /**
     * This attribute set holds a single attribute, whose index follows.
     */
    public static final int[] RoundedRectImage = R.styleable.RoundedRectImage;
    public static final int RoundedRectImage_corner_radius = R.styleable.RoundedRectImage_corner_radius;

    private StyleableRes() {
    }
}
