/*
 * Carries only the barrageId string, null until assigned.
 */
package com.iqiyi.dataloader.beans.comicbarrage;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicPublishBarrage extends AcgSerializeBean {
    public String barrageId;
}
