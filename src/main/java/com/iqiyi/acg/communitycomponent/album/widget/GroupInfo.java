package com.iqiyi.acg.communitycomponent.album.widget;

/**
 * The group (section) of an album list position, as GroupInfoCallback.getGroupInfo answers it. No
 * caller reads a member of it yet.
 */
public class GroupInfo {
}
