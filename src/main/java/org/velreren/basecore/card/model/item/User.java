package org.velreren.basecore.card.model.item;

/**
 * A user shown on a card (subscribe cards): relation type, user type, counts and badges.
 */
public class User extends _ITEM {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String avatar;
    /** The relation to the viewer (subscribed or not). */
    public int type;
    public int userType;
    public String videoCount;
    public String followerCount;
    public int iconType;
    public int verified;
    public int verifiedType;
}
