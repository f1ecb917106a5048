/*
 * Response envelope with a code, a message and a list of LBook entries. getAuthorWorkList returns
 * it directly, without a ComicServerBean wrapper.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LRankListBean extends AcgSerializeBean {
    public String code;
    public String msg;
    public List<LBook> data;
}
