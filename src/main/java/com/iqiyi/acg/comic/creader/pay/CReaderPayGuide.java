/*
 * Answers the base pay guide's queries from a chapter and three beans given at construction. The
 * notify getters return null when no FunNotifyBean was given. getFunFc first picks a fixed code
 * from the chapter's benefit type and authorization, and falls back to the bean's fc only when
 * none of those applies.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayGuide;
import com.iqiyi.acg.componentmodel.pay.FunRecommendList;
import com.iqiyi.acg.componentmodel.pay.MemberFirstEpisodes;
import com.iqiyi.dataloader.beans.FunNotifyBean;

public class CReaderPayGuide extends ReaderPayGuide<CReaderChapter> {
    private FunNotifyBean mFunNotify;
    private FunRecommendList mRecommends;
    private MemberFirstEpisodes mFirstCatalog;

    protected CReaderPayGuide(CReaderChapter chapter, FunNotifyBean funNotify, FunRecommendList recommends,
                              MemberFirstEpisodes firstEpisodes) {
        super(chapter);
        mFunNotify = funNotify;
        mRecommends = recommends;
        mFirstCatalog = firstEpisodes;
    }

    @Override
    public MemberFirstEpisodes getFirstCatalog() {
        return mFirstCatalog;
    }

    @Override
    public int getFunBenefitType() {
        return getChapter().getBenefitType();
    }

    @Override
    public String getFunFc() {
        CReaderChapter chapter = getChapter();
        // Checks run in order and the first match wins: benefit type 1, then 2, then an
        // unauthorized chapter, then type 4 when first-episode data exists. An unauthorized
        // chapter of type 2 thus gets the type 2 code.
        if (chapter != null && chapter.getBenefitType() == 1) {
            return "847bd2e6f607298b";
        }
        if (chapter != null && chapter.getBenefitType() == 2) {
            return "84a1252cde5a6c77";
        }
        if (chapter != null && !chapter.isAuthorized()) {
            return "bcdfe8cca5b071bc";
        }
        // getFunBenefitType reads the same chapter's benefit type, so this case applies only to
        // type 4 chapters that are authorized.
        if (chapter != null && getFirstCatalog() != null && getFunBenefitType() == 4) {
            return "ab9537413317a8c6";
        }
        return mFunNotify == null ? null : mFunNotify.fc;
    }

    @Override
    public String getFunFv() {
        return mFunNotify == null ? null : mFunNotify.fv;
    }

    @Override
    public String getFunNotifyBtn() {
        return mFunNotify == null ? null : mFunNotify.btnText;
    }

    @Override
    public String getFunNotifyText() {
        return mFunNotify == null ? null : mFunNotify.adText;
    }

    @Override
    public FunRecommendList getRecommends() {
        return mRecommends;
    }
}
