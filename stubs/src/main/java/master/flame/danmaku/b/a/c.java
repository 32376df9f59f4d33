package master.flame.danmaku.b.a;

/**
 * Stand-in for DanmakuFlameMaster's comment (with this app's background fields), under the names
 * the callers use.
 */
public class c {
    /** time on the view's clock, ms, at which it enters at the right edge */
    public long a;
    /** text */
    public String b;
    /** text colour */
    public int d;
    /** text size, px */
    public float i_2;
    /** background colour (0: none) */
    public int k;
    /** background corner radius, px */
    public int l;
    /** padding around the text, px */
    public int m;
    /** gap between rows, px */
    public int n;
    /** priority (kept; every comment is shown) */
    public int o;
    /** live comment (kept) */
    public boolean v;
}
