/*
 * Builds the sports merge-login bean from a server JSON reply plus the phone number and area code
 * the user typed, then hands it to LoginManager2 for the later merge step. Which typed phone
 * number is kept depends on the agent type: agent 528 requires it to pass a format check, while
 * other agents accept any non-blank value.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 * 体育合并登录助手:
 * 解析合并登录参数并检测手机号格式
 */
public class MergeLoginHelper {

    public static void submitMergeRequest(JSONObject data,String userEnterPhoneNum, String userEnterAreaCode) {
        //体育合并登录所需参数
        SportMergeBean sportMergeBean = new SportMergeBean();
        // Missing keys read as 0 for ints and "" for strings, so an absent reply leaves the bean
        // filled with defaults.
        sportMergeBean.requestType = JsonUtil2.getIntValue(data, "requestType");
        sportMergeBean.mergeConfirmType = JsonUtil2.getIntValue(data, "merge_confirm_type");
        sportMergeBean.mergeConfirmToken = JsonUtil2.getStringValue(data, "merge_confirm_token");
        sportMergeBean.needAuthCode = JsonUtil2.getIntValue(data, "need_auth_code");
        sportMergeBean.cellPhoneNum = JsonUtil2.getStringValue(data, "cellphoneNumber");
        sportMergeBean.areaCode = JsonUtil2.getStringValue(data, "area_code");

        if (isAgent528()) {
            if (isPhoneValidForArea(userEnterAreaCode, userEnterPhoneNum)) {
                sportMergeBean.userEnterPhoneNum = userEnterPhoneNum;
            }
        } else {
            if (!StringUtils2.isBlank(userEnterPhoneNum)) {
                sportMergeBean.userEnterPhoneNum = userEnterPhoneNum;
            }
        }
        // The area code is stored even when the phone number was rejected and left unset.
        sportMergeBean.userEnterAreaCode = userEnterAreaCode;
        // Replaces whatever bean the login manager held before.
        LoginManager2.getInstance().setSportMergeBean(sportMergeBean);
    }

    /**
     * 校验手机号和区号的匹配性
     */
    private static boolean isPhoneValidForArea(String areaCode, String userEnterPhoneNum){
        // Empty input fails at once. A masked number such as "138****5678" is checked as "1385678"
        // with only the generic phone-number test.
        if(StringUtils2.isEmpty(userEnterPhoneNum)){
            return false;
        }
        //体育或其他已经隐藏了手机号
        if (userEnterPhoneNum.contains("*")) {
            //去除掩码之前，用户无法检测手机号正确性，只能检测是否是手机号格式
            return StringUtils2.isPhoneNumber(userEnterPhoneNum.replaceAll("[*]", ""));
        } else {
            // For an unmasked number, an empty area code falls back to "86".
            return StringUtils2.isValidPhone(StringUtils2.isEmpty(areaCode)?"86":areaCode, userEnterPhoneNum);
        }
    }

    public static boolean isAgent528(){
        // True only for an agent type of exactly "528"; a null agent type gives false.
        return "528".equals(PassportSdkFacade.getPassportProfile().getAgentType());
    }
}
