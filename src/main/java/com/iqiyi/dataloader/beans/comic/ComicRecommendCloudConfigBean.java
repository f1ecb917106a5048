/*
 * Two public fields, an int enable and a String icon, left at 0 and null until assigned.
 */
package com.iqiyi.dataloader.beans.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * 猜你喜欢tab cloud config
 */
public class ComicRecommendCloudConfigBean extends AcgSerializeBean {
    public int enable;
    public String icon;
}
