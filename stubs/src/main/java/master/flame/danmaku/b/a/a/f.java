package master.flame.danmaku.b.a.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.b.a.c;
import master.flame.danmaku.b.a.k;

/**
 * Stand-in for DanmakuFlameMaster's list of comments, under the name the callers use.
 */
public class f implements k {
    private final List<c> items = new ArrayList<c>();

    @Override
    public Collection<c> a() {
        return items;
    }
}
