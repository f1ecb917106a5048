/*
 * Membership status for a user, with a toString that renders it as a JSON object.
 */
package com.iqiyi.acg.userinfo.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import org.json.JSONException;
import org.json.JSONObject;


public class VipInfoModel extends AcgSerializeBean {
    public int isMonthlyMember;
    public int isPayedFun;
    public long monthlyMemberEndTime;
    public long uid;
    public int isDevice;

    public VipInfoModel() {

    }

    @Override
    public String toString() {
        // Two keys are renamed in the output: isMonthlyMember is written as isVip and isPayedFun
        // as isPayed.
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is dropped and the keys added before it are still
        // returned.
        try {
            jsonObject.put("isVip", this.isMonthlyMember);
            jsonObject.put("isPayed", this.isPayedFun);
            jsonObject.put("monthlyMemberEndTime", this.monthlyMemberEndTime);
            jsonObject.put("uid", this.uid);
            jsonObject.put("isDevice", isDevice);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
