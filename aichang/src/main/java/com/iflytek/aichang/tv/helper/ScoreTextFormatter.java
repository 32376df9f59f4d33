package com.iflytek.aichang.tv.helper;

import com.iflytek.aichang.tv.ArrayResources;
import com.iflytek.app.AppContext;

/**
 * The remark on a sung song's total score, from the remarks in sing_rs_list (lowest first), in
 * the bands the result page's stars use: below 30, 30-49, 50-69, 70-89, 90 and above.
 */
public class ScoreTextFormatter {
    private static final ScoreTextFormatter instance = new ScoreTextFormatter();

    public static ScoreTextFormatter getInstance() {
        return instance;
    }

    public String getRemark(int score) {
        String[] remarks = AppContext.getContext().getResources().getStringArray(ArrayResources.sing_rs_list);
        int band = score < 30 ? 0 : Math.min(4, (score - 10) / 20);
        return remarks[Math.min(band, remarks.length - 1)];
    }
}
