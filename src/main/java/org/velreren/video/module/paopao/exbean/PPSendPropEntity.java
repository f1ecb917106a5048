package org.velreren.video.module.paopao.exbean;

/**
 * A prop send to a star's circle: its status (1 sent, 0 not), the props sent and left, their score,
 * the star, the user's contribution and the rule page.
 */
public class PPSendPropEntity {
    private int sendStatus;
    private int sendCount;
    private int remainCount;
    private String morePropRuleUrl;
    private String morePropRuleDetailText;
    private String starName;
    private int propCnt;
    private int propScore;
    private long userCountributeScore;
    private int type;

    public int getSendStatus() {
        return sendStatus;
    }

    public int getSendCount() {
        return sendCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public String getMorePropRuleUrl() {
        return morePropRuleUrl;
    }

    public String getMorePropRuleDetailText() {
        return morePropRuleDetailText;
    }

    public String getStarName() {
        return starName;
    }

    public int getPropCnt() {
        return propCnt;
    }

    public int getPropScore() {
        return propScore;
    }

    public long getUserCountributeScore() {
        return userCountributeScore;
    }

    public int getType() {
        return type;
    }
}
