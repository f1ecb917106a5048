package com.velreren.imsdk.entity.base;

import org.xutils.db.annotation.Column;

/** A row of the IM's database: its own id, which the database gives. */
public class BaseEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
