package master.flame.danmaku.b.a;

import java.util.Collection;

/**
 * Stand-in for DanmakuFlameMaster's comment collection, under the name the callers use.
 */
public interface k {

    /** The comments held. */
    Collection<c> a();
}
