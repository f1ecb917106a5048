/*
 * Wraps a public list of UserTag entries in an AcgSerializeBean subtype.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class UserTagList extends AcgSerializeBean {
    public List<UserTag> tagList;
}
