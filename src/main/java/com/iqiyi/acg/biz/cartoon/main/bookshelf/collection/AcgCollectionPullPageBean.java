/*
 * Holds one page of shelf results: an end flag, a long time value, and the entries left as raw
 * Gson JsonObjects.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.collection;

import com.google.gson.JsonObject;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class AcgCollectionPullPageBean extends AcgSerializeBean {
    public boolean isEnd;
    public long time;
    public List<JsonObject> shelf;
}
