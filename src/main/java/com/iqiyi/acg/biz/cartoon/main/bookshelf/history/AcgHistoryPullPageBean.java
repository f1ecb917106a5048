/*
 * Holds one page of pulled history as raw JSON objects, one per record.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.history;

import com.google.gson.JsonObject;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class AcgHistoryPullPageBean extends AcgSerializeBean {
    public List<JsonObject> history;
}
