/*
 * Holds a chapter's pay state for the reader's pay flow. It works on copies of the reading episode
 * and the optional preview episode, taken at construction, so later changes to the source
 * EpisodeItem objects do not alter what it reports. needPay combines the free flag with the copied
 * episode's own flag, and equality compares only that result and the chapter id.
 */
package com.iqiyi.acg.comic.creader.pay;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * copy的章节信息，由于会动态修改章节信息，因此需要对章节信息做拷贝固化
 */
public class CReaderPayChapter extends ReaderPayChapter {
    private boolean mIsFree;
    public final EpisodeItem mReaderItemData;
    @Nullable
    public final EpisodeItem mPreviewItemData;
    public final int mPreviewIndex;
    private final int mFunBenefit;

    public CReaderPayChapter(String comicId, boolean isFree, EpisodeItem readItemData,
                       EpisodeItem previewItemData, int previewIndex, int funType) {
        // readItemData must be non-null because it is read here. Its order becomes a string, so
        // order 12 gives "12".
        super(comicId, null, readItemData.episodeId, readItemData.episodeOrder + "", readItemData.episodeTitle);

        mReaderItemData = copyReadItemData(readItemData);
        // previewItemData may be null, and copyReadItemData then returns null.
        mPreviewItemData = copyReadItemData(previewItemData);
        mFunBenefit = funType;
        mPreviewIndex = previewIndex;
        mIsFree = isFree;
    }

    @Override
    public String getTitle() {
        // An empty title falls back to the order, so order "12" shows as "第12章".
        return TextUtils.isEmpty(mChapterTitle) ? "第" + mChapterOrder + "章" : mChapterTitle;
    }

    @Override
    public boolean needPay() {
        // The free flag wins, so a free chapter never needs pay whatever the episode says.
        return !mIsFree && mReaderItemData.isNeedPay();
    }

    @Override
    public int getFunBenefit() {
        return mFunBenefit;
    }

    @Override
    public boolean equals(@Nullable ReaderPayChapter that) {
        if (that == null){
            return false;
        }
        // Title and order take no part, so two chapters with the same id and the same pay need are
        // equal.
        return this.needPay() == that.needPay()
                && TextUtils.equals(this.mChapterId, that.mChapterId);
    }

    private EpisodeItem copyReadItemData(EpisodeItem output) {
        if (output == null) {
            return null;
        }
        EpisodeItem item = output.copy();
        // authStatus is set again from the source after copy(), so the copy carries the same auth
        // state.
        item.authStatus = output.authStatus;
        return item;
    }
}
