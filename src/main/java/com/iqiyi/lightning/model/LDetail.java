/*
 * Serializable book detail model: identity, cover, text metadata, score, status fields,
 * categories, tags, price, discount and latest chapter.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.light.LTag;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LDetail extends AcgSerializeBean {

    /**
     * The two SERIALIZE_ constants give 1 for finished and 2 for not finished.
     */
    public static final int SERIALIZE_FINISH = 1;

    public static final int SERIALIZE_NOT_FINISH = 2;

    public long bookId;
    public String cover;
    public String name;
    public String author;
    public String brief;
    public int wordCount;
    public double score;
    public int availableStatus;
    public int serializeStatus;
    public List<LCatagory> categoryVos;
    public List<LTag> tagVos;
    public LBookPrice bookPriceVo;
    public LBookDiscount bookDiscountVo;
    public LChapterInfo lastChapterInfo;
}
