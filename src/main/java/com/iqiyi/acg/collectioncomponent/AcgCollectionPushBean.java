/*
 * Serializable bean that carries only a user id, business and book id.
 */
package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPushBean extends AcgSerializeBean {
    public String userId;
    public String business;
    public String bookId;
}
