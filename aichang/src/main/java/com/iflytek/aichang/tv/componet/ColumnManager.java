/*
 * Holds one shared list of column entities, which setColumns replaces whole and callers read by
 * position; every method locks the instance, so a read never sees a half-replaced list.
 */
package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.model.ColumnEntity;

import java.util.ArrayList;
import java.util.List;

/** The recommended song lists ("columns") the song-list screen pages through. */
public class ColumnManager {

    private static final ColumnManager instance = new ColumnManager();

    private final List<ColumnEntity> columns = new ArrayList<>();

    private ColumnManager() {
    }

    public static ColumnManager getInstance() {
        return instance;
    }

    public synchronized ColumnManager setColumns(List<ColumnEntity> columns) {
        this.columns.clear();
        // A null argument leaves the list empty instead of failing.
        if (columns != null) this.columns.addAll(columns);
        return this;
    }

    public synchronized ColumnEntity getColumn(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException.
        return columns.get(position);
    }

    public synchronized int getCount() {
        return columns.size();
    }
}
