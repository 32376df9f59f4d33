/*
 * Row of table PlayListId pairing a queue id with a resource number. Both columns are non-null, so
 * resid, which defaults to null, must be set before the row is saved.
 */
package com.iflytek.aichang.tv.model;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "PlayListId")
public class PlayListResIdDBEntity extends Entity {
    public PlayListResIdDBEntity() {
    }

    public PlayListResIdDBEntity(Integer resid,String resourceno) {
        this.resid = resid;
        this.resourceno = resourceno;
    }

    @Column(name = "resourceno", nullable = false)
    public String resourceno = "";

    @Column(name = "resid", nullable = false)
    public Integer resid = null;
}
