/*
 * Serializable holder pairing an id with a total count.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderEpisodeUserLikeBean extends AcgSerializeBean {
    public String id;
    public long total;
}
