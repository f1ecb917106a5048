/*
 * Plain data holder for one episode's id, title, order, cover, page count, status codes and
 * wait-to-read unlock values, with a toString listing every field.
 */
package com.iqiyi.acg.componentmodel.pay;

public class ComicEpisode{
    public String episodeId;
    public int episodeBossStatus;
    public String episodeTitle;
    public long episodePageCount;
    /**
     * Unlike the int status fields this one is a String, so toString wraps it in quotes.
     */
    public String episodeAuthStatus;
    public int episodeOrder;
    public String episodeCover;
    public int episodeMemberOnlyStatus;
    public String episodeMemberOnlyToast;
    public long firstOnlineTime;
    public int monthlyMemberBenefitType;
    public boolean comicWaitReadUnlocked;
    public int comicWaitReadUnlockAvailableTime;
    public long comicWaitReadUnlockRemainTime;

    @Override
    public String toString() {
        // String fields except episodeId are wrapped in single quotes; a null one prints as
        // 'null', e.g. episodeTitle='null', while a null episodeId prints bare as episodeId=null.
        return "ComicEpisode{" +
                "episodeId=" + episodeId +
                ", episodeBossStatus=" + episodeBossStatus +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodePageCount=" + episodePageCount +
                ", episodeAuthStatus='" + episodeAuthStatus + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", episodeCover='" + episodeCover + '\'' +
                ", episodeMemberOnlyStatus=" + episodeMemberOnlyStatus +
                ", episodeMemberOnlyToast='" + episodeMemberOnlyToast + '\'' +
                ", firstOnlineTime=" + firstOnlineTime +
                ", monthlyMemberBenefitType=" + monthlyMemberBenefitType +
                ", comicWaitReadUnlocked=" + comicWaitReadUnlocked +
                ", comicWaitReadUnlockAvailableTime=" + comicWaitReadUnlockAvailableTime +
                ", comicWaitReadUnlockRemainTime=" + comicWaitReadUnlockRemainTime +
                '}';
    }
}
