package com.iqiyi.acg.comic.creader.pay;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * The comic reader's chapter as its pay pieces (CReaderPayHandler, CReaderPayStrategy,
 * CReaderPayGuide) read it: the comic, the episode and the episode's member benefit.
 */
public class CReaderChapter extends ReaderPayChapter {
    public final String comicId;
    public final String episodeId;
    public final EpisodeItem episode;

    public CReaderChapter(String comicId, EpisodeItem episode) {
        super(comicId, null, episode.episodeId, episode.episodeOrder + "", episode.episodeTitle);
        this.comicId = comicId;
        this.episodeId = episode.episodeId;
        this.episode = episode;
    }

    /** The episode's member benefit (EpisodeItem.MEMBER_BENEFIT_TYPE_*). */
    public int getBenefitType() {
        return episode.memberBenefitType;
    }

    /** True unless the episode is an unpaid or unreadable one. */
    public boolean isAuthorized() {
        return episode.authStatus != EpisodeItem.AUTH_STATUS_UNPAID
                && episode.authStatus != EpisodeItem.AUTH_STATUS_UNREADABLE;
    }

    @Override
    public int getFunBenefit() {
        return getBenefitType();
    }

    @Override
    public boolean equals(@Nullable ReaderPayChapter that) {
        return that != null && this.needPay() == that.needPay()
                && TextUtils.equals(this.mChapterId, that.mChapterId);
    }

    @Override
    public boolean needPay() {
        return episode.isNeedPay();
    }

    @Override
    public String getTitle() {
        return mChapterTitle;
    }
}
