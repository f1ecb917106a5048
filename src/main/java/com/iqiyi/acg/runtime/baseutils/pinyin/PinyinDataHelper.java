/*
 * Declares no methods; PinyinDataHelperImpl returns it from each chained call.
 */
package com.iqiyi.acg.runtime.baseutils.pinyin;

public interface PinyinDataHelper {
}
