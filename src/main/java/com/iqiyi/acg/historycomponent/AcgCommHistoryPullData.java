/*
 * Serializable page of pulled community history beans, with a boolean end field.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class AcgCommHistoryPullData  extends AcgSerializeBean{
    public boolean  end;
    public List<AcgCommHistoryPullBean> feeds;
}
