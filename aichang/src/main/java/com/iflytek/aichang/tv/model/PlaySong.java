/*
 * Keeps the TV's song queue in two structures: a map from generated integer ids to songs, and a
 * list of those ids in play order. addItem creates an id and puts it first or last. moveResId,
 * removeItem and randomList reorder or shrink the list, and lookups go through the map by id.
 * removeItem and clear update both structures, while moveResId and randomList touch only the
 * order.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaySong {

    /**
     * Shared by every instance and not reset by clear, so ids keep growing. Because it is
     * incremented before use, the first id handed out is 1.
     */
    public static int RES_ID = 0;

    private final Map<Integer, SongEntity> map = new HashMap<Integer, SongEntity>();
    private final List<Integer> resIds = new ArrayList<>();

    public int addItem(boolean isPlaying,SongEntity songResourceEntity) {
        if (null != songResourceEntity) {
            System.out.println("resName"+songResourceEntity.resourcename+"--resno"+songResourceEntity.resourceno);
        }
        System.out.println("item:" + songResourceEntity);
        RES_ID++;
        map.put(RES_ID, songResourceEntity);
        if (isPlaying) {
            resIds.add(0, RES_ID);
        }else {
            resIds.add(RES_ID);
        }

        return RES_ID;
    }

    /**
     * Moving down lands after the target and moving up lands before it. With [1,2,3,4], moving 2
     * to 4 gives [1,3,4,2], and moving 4 to 2 gives [1,4,2,3]. A negative to moves from to the
     * front, and any other to that is not in the list does nothing.
     */
    public void moveResId(Integer from, Integer to) {
        int songResIndex = 0;

        if (containerResId(to)) {
            if (to.equals(from)) {
                return;
            }
            songResIndex = indexOf(from) <= indexOf(to) ? 1 : 0;
            // from is an Integer, so this removes by value, not by index.
            resIds.remove(from);
            // target position is taken after the moved id has been removed
            songResIndex += indexOf(to);
        } else if (to < 0) {
            //	添加前端在0的位置,语音只会保留在playing对象;
            resIds.remove(from);
        } else {
            return;
        }
        if (songResIndex >= resIds.size()) {
            resIds.add(from);
        } else {
            resIds.add(songResIndex, from);
        }
    }

    public SongEntity removeItem(Integer resId) {
        resIds.remove(resId);
        return map.remove(resId);
    }

    public SongEntity getItem(Integer resId) {
        return map.get(resId);
    }

    public Integer getResId(int index) {
        return resIds.get(index);
    }

    public boolean containerResId(Integer id) {
        if (resIds.contains(id)) {
            return true;
        } else {
            return false;
        }
    }

    public int indexOf(Integer id) {
        return resIds.indexOf(id);
    }

    public List<Integer> getResIds() {
        return resIds;
    }

    public Map<Integer, SongEntity> getMap() {
        return map;
    }

    public void clear() {
        resIds.clear();
        map.clear();
    }

    /**
     * 是否存在某一个特定的歌曲
     * @param srcResourceEntity
     * @return true means this song has exist
     */
    public boolean containerRes(SongResourceEntity srcResourceEntity) {
        return map.containsValue(srcResourceEntity);
    }

    /**
     * 随机列表
     */
    public void randomList() {
        // With two ids a shuffle may keep the order, so they are swapped instead. Zero or one id
        // is left as is.
        int len = resIds.size();
        if (len > 2) {
            Collections.shuffle(resIds);
        } else if (len == 2) {
            Collections.reverse(resIds);
        }
    }

    public Integer getResInteger(SongEntity songEntity) {
        for (Integer id : resIds) {
            if (map.get(id) != null && map.get(id).equals(songEntity))
                return id;
        }
        return null;
    }

    public String toJson() {
        return new Gson().toJson(new TV2Mobile(this));
    }
}
