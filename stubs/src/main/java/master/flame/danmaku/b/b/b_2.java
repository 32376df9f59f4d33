package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.c;

/**
 * Stand-in for DanmakuFlameMaster's comment factory, under the name the callers use.
 */
public class b_2 {

    /** A new comment of the given type: 1 scrolls from right to left, the only type there is here. */
    public static c a(int type) {
        return type == 1 ? new c() : null;
    }
}
