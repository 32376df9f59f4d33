package com.iflytek.aichang.tv.widget.toast;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.aichang.tv.model.SongEntity;

/**
 * Tells that a song was put in the queue: its name and singer, and who ordered it when it came
 * from a phone user.
 */
public class SongToast {

    public static void show(Activity activity, SongEntity song) {
        if (activity == null || song == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (song.nickName != null && song.nickName.length() > 0) {
            text.append(song.nickName).append(" ordered ");
        } else {
            text.append("Ordered ");
        }
        text.append('\u300a').append(song.resourcename).append('\u300b');
        if (song.singername != null && song.singername.length() > 0) {
            text.append(" - ").append(song.singername);
        }
        Toast.makeText(activity, text.toString(), Toast.LENGTH_SHORT).show();
    }
}
