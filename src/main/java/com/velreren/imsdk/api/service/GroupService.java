/*
 * Service whose withGroupDao returns itself without keeping the dao.
 */
package com.velreren.imsdk.api.service;

import com.velreren.imsdk.db.dao.GroupDao;

public class GroupService implements ServiceMarker{
    public GroupService withGroupDao(GroupDao dao){
        return this;
    }
}
