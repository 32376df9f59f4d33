package master.flame.danmaku.a;

import master.flame.danmaku.b.a.e;

/**
 * Stand-in for DanmakuFlameMaster's drawing callback, under the name the callers use: a() once the
 * view is prepared, a(e) on every frame with the view's clock.
 */
public interface t {

    void a();

    void a(e timer);
}
