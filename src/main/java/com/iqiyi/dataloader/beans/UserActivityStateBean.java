/*
 * Carries the id and title of an activity, using the shared AcgSerializeBean base.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class UserActivityStateBean extends AcgSerializeBean{

    public String activityId;
    public String title;
}
