package master.flame.danmaku.b.a.a;

/**
 * Stand-in for DanmakuFlameMaster's global display settings, under the names the callers use.
 * DanmakuSurfaceView reads them.
 */
public class b_2 {
    public static final b_2 a = new b_2();

    /** shadow radius behind the text, px (style 0: none) */
    public volatile float shadow = 3.0F;
    /** a comment whose text is already on screen is not added again */
    public volatile boolean mergeDuplicates;
    /** time to cross the view is 3.8 s times this */
    public volatile float speedFactor = 1.0F;

    /** Text style: 0 plain, any other with a shadow of the given radius. */
    public b_2 a(int style, float value) {
        shadow = style == 0 ? 0 : value;
        return this;
    }

    public b_2 a(boolean duplicateMerging) {
        mergeDuplicates = duplicateMerging;
        return this;
    }

    public b_2 a(float scrollSpeedFactor) {
        speedFactor = scrollSpeedFactor;
        return this;
    }
}
