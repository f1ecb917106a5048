package com.iqiyi.acg.communitycomponent.album.widget;

/**
 * Queried per position for group data, and for list size and flags.
 */
public interface GroupInfoCallback {
    GroupInfo getGroupInfo(int pos);

    //list count
    int feedListCount();

    //show checkbox
    boolean isEditable();

    //update data like merge and delete
    void update();

    boolean isHost();
}
