/*
 * Abstract per-chapter pay guide: the chapter is fixed at construction, and subclasses supply the
 * fun benefit type, notice text and tracking fields. getFirstCatalog and getRecommends return null
 * unless overridden, so callers must handle null.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayGuide<T extends ReaderPayChapter> {

    private final T chapter;

    protected ReaderPayGuide(T chapter) {
        this.chapter = chapter;
    }

    public abstract int getFunBenefitType();

    public abstract String getFunNotifyText();

    public abstract String getFunNotifyBtn();

    public abstract String getFunFv();

    public abstract String getFunFc();

    public T getChapter() {
        return chapter;
    }

    public MemberFirstEpisodes getFirstCatalog() {

        return null;
    }

    public FunRecommendList getRecommends() {
    	return null;
    }
}
