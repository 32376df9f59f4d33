package master.flame.danmaku.b.a;

/**
 * Stand-in for DanmakuFlameMaster's timer, under the name the callers use: the view's clock in ms.
 */
public class e {
    public long a;
}
