/*
 * Holds SongEntity's fields as a row of table PlayListRes instead of table SongEntity.
 */
package com.iflytek.aichang.tv.model;

import org.droidparts.annotation.sql.Table;

@Table(name = "PlayListRes")
public class SongResourceDBEntity extends SongEntity {

    public SongResourceDBEntity() {
        super();
    }

    public SongResourceDBEntity(SongEntity another) {
        super(another);
    }
}
