/*
 * Serializable bean that pairs a book id string with a numeric chapter id.
 */
package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicBookUpdateBean extends AcgSerializeBean {
    public String bookId;
    public long chapterId;

}
