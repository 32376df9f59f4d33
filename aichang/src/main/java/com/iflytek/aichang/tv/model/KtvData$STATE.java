/*
 * Snapshot of player status whose equality depends on mode: two snapshots match when modes agree
 * and, unless idle, every other field agrees too.
 */
package com.iflytek.aichang.tv.model;

public class KtvData$STATE {
    public int mode=KtvData$Value.mode_empty;
    public int score;
    public int original;
    public int danmu;
    public int isPause;
    public int songmode=KtvData$Value.mode_empty;
    public boolean evaluate;

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof KtvData$STATE) {
            KtvData$STATE other = (KtvData$STATE) o;
            if (mode == other.mode) {
                // E.g. mode 0 with score 80 equals mode 0 with score 0, since the remaining fields
                // are ignored.
                if (mode == KtvData$Value.mode_empty) {
                    result = true;
                } else {// 当空闲时，不做以下比较，
                    result = score == other.score
                            && original == other.original
                            && danmu == other.danmu
                            && isPause == other.isPause
                            && songmode == other.songmode
                            && evaluate == other.evaluate;
                }
            }
        }
        return result;
    }
}
