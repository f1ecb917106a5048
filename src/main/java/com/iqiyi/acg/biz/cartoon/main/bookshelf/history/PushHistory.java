/*
 * Generic wrapper that places a list of history records in one serializable historyData payload,
 * keeping the list as passed.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.history;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class PushHistory<T> extends AcgSerializeBean {
    List<T> historyData;

    PushHistory(List<T> data) {
        historyData = data;
    }
}
