/*
 * Carries one user follow update: a type code, a numeric user id and a follow state (1 or 0).
 */
package com.iqiyi.acg.communitycomponent.widget;

public class InterestedPayloads {
    public int type;
    public long userId;
    public int followState; // 1是已关注 0是未关注

    public InterestedPayloads(int type, String userId, int followState) {
        this.type = type;
        // A null or non-numeric id, such as "12a", makes Long.parseLong throw
        // NumberFormatException.
        this.userId = Long.parseLong(userId);
        this.followState = followState;
    }
}
