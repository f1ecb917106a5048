/*
 * Lets a caller start a chapter purchase through one method that takes a combined-buy flag and a
 * chapter.
 */
package com.iqiyi.lightning.reader;

import com.iqiyi.lightning.model.Chapter;

public interface IChapterBuyDelegate {
    void buy(boolean isCombinedBuy, Chapter autoBuyChapter);
}
