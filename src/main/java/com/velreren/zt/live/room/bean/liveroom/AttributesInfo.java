package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/** The room's attributes: the avatar props (frames) that users may wear. */
public class AttributesInfo {
    public List<AvatarProp> avatarProp;

    /** One avatar prop. */
    public static class AvatarProp {
        public long itemId;
    }
}
