/*
 * Serializable bean with no fields or methods beyond those of AcgSerializeBean.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderTempPictureBean extends AcgSerializeBean {
}
