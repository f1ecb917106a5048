/*
 * Immutable record of one ad view for upload, keyed by comic, episode and ad.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ReaderADUploadBean extends AcgSerializeBean {

    public final String comicId;
    public final String episodeId;
    public final String viewStatus;
    public final String adId;
    public final String sei;

    /**
     * Takes adId before viewStatus, unlike the field order, so a caller that passes the two
     * strings in field order swaps them without any error.
     */
    public ReaderADUploadBean(String comicId, String episodeId, String adId, String viewStatus, String sei) {
        this.comicId = comicId;
        this.episodeId = episodeId;
        this.adId = adId;
        this.viewStatus = viewStatus;
        this.sei = sei;
    }
}
