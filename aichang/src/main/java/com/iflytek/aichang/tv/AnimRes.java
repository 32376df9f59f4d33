/*
 * Gives the R.anim animation ids a second home as constants of one class, so screens can name an
 * animation through AnimRes. Each field holds the same int as its R entry.
 */
package com.iflytek.aichang.tv;

/** R.anim: the view animations the screens load. */
public final class AnimRes {
    /**
     * A field here only compiles while the like-named animation resource exists, so renaming or
     * deleting an animation file means changing this line as well.
     */
    public static final int alpha_anim_in = R.anim.alpha_anim_in;
    public static final int alpha_anim_out = R.anim.alpha_anim_out;
    public static final int alpha_anim_rechallenge = R.anim.alpha_anim_rechallenge;
    public static final int alpha_anim_rechallenge2 = R.anim.alpha_anim_rechallenge2;
    public static final int rotate_infinite = R.anim.rotate_infinite;
    public static final int scale_zoom_anim = R.anim.scale_zoom_anim;
    public static final int slide_from_left = R.anim.slide_from_left;
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
    public static final int slide_out_left = R.anim.slide_out_left;

    private AnimRes() {
    }
}
