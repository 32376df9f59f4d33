/*
 * Keeps the app-wide frame animations in static fields that callers read directly. prepare builds
 * them from drawable resources and recycle sets them back to null, so the fields are null before
 * prepare and after recycle. Every frame is shown for FRAME_MS, so a two-frame looping animation
 * repeats every 500 ms.
 */
package com.iflytek.aichang.tv.anim;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;

import com.iflytek.aichang.tv.DrawableRes;

/**
 * The singing screen's frame animations, built once when the app starts (prepare) and dropped
 * when it is released (recycle): the countdown (index 0 is "go", then 1, 2, 3), the running score,
 * its end, and the three-part score.
 */
public final class AnimDrawables {

    private static final int FRAME_MS = 250;

    public static AnimationDrawable[] countdownAnims;
    public static AnimationDrawable scoreAnim;
    public static AnimationDrawable scoreEndAnim;
    public static AnimationDrawable threeScoreAnim;

    private AnimDrawables() {
    }

    public static void prepare(Activity activity) {
        Resources res = activity.getResources();
        int[] countdown = {DrawableRes.countdown_go, DrawableRes.countdown_1, DrawableRes.countdown_2,
                DrawableRes.countdown_3};
        AnimationDrawable[] anims = new AnimationDrawable[countdown.length];
        for (int i = 0; i < countdown.length; i++) {
            anims[i] = build(res, true, countdown[i]);
        }
        // The array is assigned only after every entry is built, so countdownAnims is never seen
        // partly filled.
        countdownAnims = anims;
        scoreAnim = build(res, false, DrawableRes.score_00060, DrawableRes.ktv_score_flag);
        // Uses scoreAnim's two frames in reverse order and plays once, while scoreAnim loops.
        scoreEndAnim = build(res, true, DrawableRes.ktv_score_flag, DrawableRes.score_00060);
        threeScoreAnim = build(res, false, DrawableRes.bg_score_box, DrawableRes.ktv_score_flag);
    }

    public static void recycle() {
        countdownAnims = null;
        scoreAnim = null;
        scoreEndAnim = null;
        threeScoreAnim = null;
    }

    private static AnimationDrawable build(Resources res, boolean oneShot, int... frames) {
        AnimationDrawable anim = new AnimationDrawable();
        for (int frame : frames) {
            anim.addFrame(res.getDrawable(frame), FRAME_MS);
        }
        // With oneShot true, the animation stops on its last frame; with false, it repeats.
        anim.setOneShot(oneShot);
        return anim;
    }
}
