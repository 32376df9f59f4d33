package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.k;

/**
 * Stand-in for DanmakuFlameMaster's parser, under the name the callers use: b() gives the comments
 * a view starts with.
 */
public abstract class a_2 {

    protected abstract k b();

    /** Called by the view when it is prepared with this parser. */
    public final k a() {
        return b();
    }
}
