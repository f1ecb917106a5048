/*
 * Base class for parsers of passport JSON responses. Its read helpers delegate to JsonUtil2 and
 * substitute defaults for missing keys. readVipListInfo rebuilds a login response's VIP data: it
 * resets the list and the four per-group VIP slots, parses each array entry into a VipListBean,
 * and appends the bean. Each bean is then routed by vipType to fill one group slot through
 * setVipInfo, which also turns the deadline into a formatted date string.
 */
package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.external.http.IParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsParser<T> implements IParser<T> {
    public static final String TAG = "AbsParser-->";
    protected static final String CODE = "code";
    protected static final String MSG = "msg";
    protected static final String DATA = "data";
    /**
     * Year, month and day pattern with Chinese unit characters; setVipInfo uses it to render a VIP
     * deadline.
     */
    public static final String DATE_FORMAT = "yyyy年MM月dd日";

    protected JSONObject readObj(JSONObject jsonObject, String name) {
        return JsonUtil2.getJsonObject(jsonObject, name);
    }

    protected String readString(JSONObject jsonObject, String name) {
        // A missing key yields the empty string rather than the caller's choice of default.
        return JsonUtil2.getStringOrDefault(jsonObject, name, "");
    }

    protected int readInt(JSONObject jsonObject, String name) {
        return JsonUtil2.getIntValue(jsonObject, name);
    }

    protected String readString(JSONObject jsonObject, String name, String defaultValue) {
        return JsonUtil2.getStringOrDefault(jsonObject, name, defaultValue);
    }

    protected JSONArray readArr(JSONObject jsonObject, String name) {
        return JsonUtil2.getJsonArray(jsonObject, name);
    }

    protected boolean readBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        return JsonUtil2.getBooleanOrDefault(jsonObject, name, defaultValue);
    }

    /**
     * @param rs        vip列表
     */
    protected void readVipListInfo(JSONArray rs, UserInfo.LoginResponse loginUser) {
        // The list is created lazily as a CopyOnWriteArrayList and then cleared, so parsing a
        // second time replaces the entries instead of appending to them.
        if (loginUser.mVipList == null) {
            loginUser.mVipList = new CopyOnWriteArrayList<>();
        }
        loginUser.mVipList.clear();
        // All four group slots are reset to empty objects first. A group absent from rs therefore
        // ends up empty rather than keeping stale data from an earlier parse.
        loginUser.vip = new UserInfo.Vip();
        loginUser.tennisVip = new UserInfo.TennisVip();
        loginUser.funVip = new UserInfo.FunVip();
        loginUser.sportVip = new UserInfo.SportVip();
        // A null or empty rs leaves the list empty and the slots fresh.
        if (rs != null && rs.length() > 0) {
            for (int i = 0; i < rs.length(); i++) {
                // The try block wraps each entry separately, so a JSONException from one element
                // skips only that entry and later entries still parse.
                try {
                    UserInfo.VipListBean vipListBean = new UserInfo.VipListBean();
                    // 解析更多的vip信息
                    JSONObject obj = rs.getJSONObject(i);
                    // The response's code and msg are copied into every bean, so each bean carries
                    // the overall result.
                    vipListBean.code = loginUser.code;
                    vipListBean.msg = loginUser.msg;
                    // 是否自动续费
                    vipListBean.autoRenew = readString(obj, "autoRenew");
                    // vip级别
                    vipListBean.level = readString(obj, "level");
                    vipListBean.paidSign = readString(obj, "padiSign");
                    // vip类型
                    vipListBean.vipType = readString(obj, "vipType");
                    // 支付方式
                    vipListBean.payType = readString(obj, "payType");
                    // vip状态
                    vipListBean.status = readString(obj, "status");
                    vipListBean.type = readString(obj, "type");
                    vipListBean.surplus = readString(obj, "surplus");
                    vipListBean.yearExpire = readString(obj, "yearExpire");
                    //vip 到期时间
                    vipListBean.deadline = readString(readObj(obj, "deadline"), "t");

                    //vip 最长到期时间
                    vipListBean.longestDeadline = JsonUtil2.getLongValue(readObj(obj, "longestDeadline"), "t");
                    //角标
                    vipListBean.superscript = readString(obj, "superscript");

                    loginUser.mVipList.add(vipListBean);
                    // The bean is added to the list before routing. When several entries map to
                    // the same group, each one overwrites the slot, so the last entry wins.
                    buildAllOldVipInfo(vipListBean, loginUser);
                } catch (JSONException e) {
                    ExceptionLogger.printStackTrace(TAG, e);
                }
            }
        }
    }

    // 根据vip类型填充对应的vip字段
    private void buildAllOldVipInfo(UserInfo.VipListBean item, UserInfo.LoginResponse loginUser) {
        if (item == null || loginUser == null) {
            return;
        }
        // Types with no case here, such as "2" or "5", fill no slot and remain only in mVipList.
        switch (item.vipType) {
            case "1":
            case "3":
            case "4":
            case "6":
            case "16":
            case "19":
            case "20":
            case "21":
            case "22":
            case "23":
            case "24":
            case "25":
            case "26":
            case "27":
            case "28":
            case "29":
            case "30":
            case "31":
            case "32":
            case "33":
            case "34":
            case "35":
            case "36":
            case "37":
            case "38":
            case "39":
            case "40":
            case "41":
            case "42":
            case "43":
            case "44":
            case "46":
            case "47":
            case "48":
            case "49":
            case "56":
            case "58":
                // All of these types share the general vip slot.
                loginUser.vip = buildVipInfo(item);
                break;
            case "14":
                // Type "14" alone fills the sport slot, "7" the tennis slot and "13" the fun slot.
                loginUser.sportVip = buildSportVipInfo(item);
                break;
            case "7":
                loginUser.tennisVip = buildTennisVipInfo(item);
                break;
            case "13":
                loginUser.funVip = buildFunVipInfo(item);
                break;
        }
    }

    private UserInfo.FunVip buildFunVipInfo(UserInfo.VipListBean item) {
        UserInfo.FunVip funVip;
        // Each builder creates a new object and fills it through setVipInfo, so slots never share
        // an instance.
        funVip = new UserInfo.FunVip();
        setVipInfo(funVip, item);
        return funVip;
    }

    private UserInfo.SportVip buildSportVipInfo(UserInfo.VipListBean item) {
        UserInfo.SportVip sportVip;
        sportVip = new UserInfo.SportVip();
        setVipInfo(sportVip, item);
        return sportVip;
    }

    private UserInfo.TennisVip buildTennisVipInfo(UserInfo.VipListBean item) {
        UserInfo.TennisVip tennisVip;
        tennisVip = new UserInfo.TennisVip();
        setVipInfo(tennisVip, item);
        return tennisVip;
    }

    private UserInfo.Vip buildVipInfo(UserInfo.VipListBean item) {
        UserInfo.Vip vip;
        vip = new UserInfo.Vip();
        setVipInfo(vip, item);
        return vip;
    }

    private void setVipInfo(UserInfo.VipInfo vip, UserInfo.VipListBean item) {
        vip.code = item.code;
        vip.level = item.level;
        vip.status = item.status;
        vip.payType = item.payType;
        vip.extraInfo = item.extraInfo;
        vip.vipType = item.vipType;
        vip.type = item.type;
        // A new formatter is created on each call and uses the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date date = new Date();
        // The deadline is treated as epoch milliseconds. An empty or unparsable value falls back
        // to 0, so "abc" formats as the epoch day in the device's time zone.
        date.setTime(StringUtils2.parseLongOrDefault(item.deadline, 0));
        vip.deadline = simpleDateFormat.format(date);
        vip.surplus = item.surplus;
        vip.remark = item.remark;
        vip.autoRenew = item.autoRenew;
        // The built slot is logged through its toString.
        PassportLog.logPassport(TAG, vip.toString());
    }
}
