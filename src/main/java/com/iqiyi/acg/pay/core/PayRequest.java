package com.iqiyi.acg.pay.core;

import com.iqiyi.dataloader.beans.ReaderItemData;

/**
 * The older comic reader's pay request: the page that asks for payment (payInfo) in the comic,
 * the page the reader came from (lastItem; null for the first episode opened) and the catalog's
 * monthly-member benefit type.
 */
public class PayRequest {
    public final String comicId;
    public final ReaderItemData payInfo;
    public final ReaderItemData lastItem;
    public final int monthlyMemberBenefitType;

    public PayRequest(String comicId, ReaderItemData payInfo, ReaderItemData lastItem, int monthlyMemberBenefitType) {
        this.comicId = comicId;
        this.payInfo = payInfo;
        this.lastItem = lastItem;
        this.monthlyMemberBenefitType = monthlyMemberBenefitType;
    }

    @Override
    public String toString() {
        return "PayRequest{" + comicId + ", " + (payInfo == null ? null : payInfo.episodeId) + "}";
    }
}
