/*
 * Carries the general-authorization flag and its end time from the server.
 */
package com.iqiyi.acg.userinfo.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class DeviceInfoModel extends AcgSerializeBean {
    public boolean hasGeneralAuth;
    public String endTime = "";
}
