/*
 * Maps numeric task codes to named task kinds and back. Each constant stores its code in a field
 * that the instance getter returns. The static lookup goes the other way, through three nested
 * switches: codes 0 to 24 first, then 2000 to 2005, then 3001 to 3004. Any other code yields
 * TASK_NULL.
 */
package com.iqiyi.acg.componentmodel.task;

@Deprecated
public enum TaskType {
    TASK_NULL(-1),
    TASK_CONTINUE(0),
    TASK_SIGN(1),
    TASK_READ_10(2),
    TASK_READ_30(3),
    TASK_COLLECT(4),
    TASK_SHARE(5),
    TASK_BUY(6),
    TASK_PAY_GIFT(7),
    TASK_OPEN_VIP(8),
    TASK_AGREE(9),
    TASK_FIRST_LOGIN(10),
    TASK_ONCE_FOCUS(11),
    TASK_ONCE_COLLECT(12),
    TASK_ALL_FREE_7(13),
    TASK_FUN_GIFT(14),
    TASK_COMMUNITY_COMMENT(15),
    TASK_COMMUNITY_PUBLISH(16),
    TASK_COMMUNITY_5_LIKES(17),
    TASK_ONCE_READ_17_MIN(18),
    TASK_ALL_FREE_7_01(19),
    TASK_ALL_FREE_7_02(20),
    TASK_ALL_FREE_7_03(21),

    //Card相关任务
    TASK_CARD_READ_10(22),
    TASK_CARD_READ_30(23),
    TASK_CARD_EXPLORE(24),

    //社区任务
    TASK_SHARE_FEED(1000),
    TASK_LIKE_5_FEEDS(1001),
    TASK_FOLLOW_3_USERS(1002),
    TASK_LOGIN_APP(1003),
    TASK_SEND_FEED(1004),

    TASK_DEEP_SEQUENCE_LIST(2000),
    TASK_DEEP_LOGIN(2001),
    TASK_DEEP_COLLECT(2002),
    TASK_DEEP_SUB(2003),
    TASK_DEEP_READ_10(2004),
    TASK_DEEP_END(2005),

    TASK_SEED_ADOPT_BUD(3001),
    TASK_SEED_HELP_GROW(3002),
    TASK_SEED_HELP_AWARD(3003),
    TASK_SEED_LOAD_GAME(3004),
    ;

    /**
     * The code this constant was declared with. It is set once in the constructor and never
     * reassigned in the code here.
     */
    private int taskType;

    TaskType(int type) {
        taskType = type;
    }

    /**
     * Returns this constant's code. TASK_SIGN gives 1 and TASK_SEED_LOAD_GAME gives 3004.
     */
    public int getTaskType() {
        return taskType;
    }

    /**
     * Reverse lookup from a code to a constant, the opposite of the instance getter of the same
     * name. It works only through the explicit case labels, not through values(), so a new
     * constant needs its own case here before it can be resolved. For example, 2003 misses the
     * first switch, reaches the nested one and returns TASK_DEEP_SUB. A code of 5000 misses all
     * three switches and returns TASK_NULL.
     */
    public static TaskType getTaskType(int task) {
        switch (task) {
            case 0:
                return TASK_CONTINUE;
            case 1:
                return TASK_SIGN;
            case 2:
                return TASK_READ_10;
            case 3:
                return TASK_READ_30;
            case 4:
                return TASK_COLLECT;
            case 5:
                return TASK_SHARE;
            case 6:
                return TASK_BUY;
            case 7:
                return TASK_PAY_GIFT;
            case 8:
                return TASK_OPEN_VIP;
            case 9:
                return TASK_AGREE;
            case 10:
                return TASK_FIRST_LOGIN;
            case 11:
                return TASK_ONCE_FOCUS;
            case 12:
                return TASK_ONCE_COLLECT;
            case 13:
                return TASK_ALL_FREE_7;
            case 14:
                return TASK_FUN_GIFT;
            case 15:
                return TASK_COMMUNITY_COMMENT;
            case 16:
                return TASK_COMMUNITY_PUBLISH;
            case 17:
                return TASK_COMMUNITY_5_LIKES;
            case 18:
                return TASK_ONCE_READ_17_MIN;
            case 19:
                return TASK_ALL_FREE_7_01;
            case 20:
                return TASK_ALL_FREE_7_02;
            case 21:
                return TASK_ALL_FREE_7_03;
            case 22:
                return TASK_CARD_READ_10;
            case 23:
                return TASK_CARD_READ_30;
            case 24:
                return TASK_CARD_EXPLORE;
            // Codes outside 0 to 24 fall through to this second switch, which covers the 2000 to
            // 2005 group.
            default: {
                switch (task) {
                    case 2000:
                        return TASK_DEEP_SEQUENCE_LIST;
                    case 2001:
                        return TASK_DEEP_LOGIN;
                    case 2002:
                        return TASK_DEEP_COLLECT;
                    case 2003:
                        return TASK_DEEP_SUB;
                    case 2004:
                        return TASK_DEEP_READ_10;
                    case 2005:
                        return TASK_DEEP_END;
                    // The last level covers 3001 to 3004. Everything else, including -1, ends at
                    // TASK_NULL.
                    default: {
                        switch (task) {
                            case 3001:
                                return TASK_SEED_ADOPT_BUD;
                            case 3002:
                                return TASK_SEED_HELP_GROW;
                            case 3003:
                                return TASK_SEED_HELP_AWARD;
                            case 3004:
                                return TASK_SEED_LOAD_GAME;
                            default:
                                return TASK_NULL;
                        }
                    }
                }
            }
        }
    }
}
