/*
 * Sends analytics pingbacks for clicks, block shows and page shows along two paths. Most methods
 * fill a new ClickPingbackNewStatistics bean with a t code and page, block, seat or position
 * values, then hand it to MessageDelivery with the application context. The others build a full
 * query URL by hand from QyContext, PlatformUtil and passport-module values, and send it through
 * addPingbackTask. getVipType, getMod and getPlatformId supply derived values for those URLs, and
 * two methods parse "key=value&..." strings into fields. The class keeps only static final
 * constants and no instance state, so its methods can be called in any order.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.pingback.PingBackTask;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.DeliverMsgShowStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

@Deprecated
public class PingbackController {
    /**
     * Log tag, used only when getVipType logs a parse failure.
     */
    private static final String TAG = PingbackController.class.getSimpleName();
    /**
     * Base for the hand-built URL in sendChannelSaveClickPingbackForLongyuan, the only method that
     * reads it; parameters go straight after the "?".
     */
    private static final String CLICL_PINGBACK_URL = "http://msg.stats.example/v5/alt/act?";
    /**
     * The PaoPao helpers below write this same address as a literal instead of reading the
     * constant, so editing it here does not change them.
     */
    public static final String URL_POP = "http://msg.stats.example/pop?";
    /**
     * Key prefixes include their "=", so callers append the value right after them, as in MKEY +
     * the channel key.
     */
    public static final String MKEY = "mkey=";
    public static final String POPV = "popv=";
    /**
     * Separator used both to join URL parameters and to split incoming "key=value&..." strings;
     * String.split reads it as a regex, where "&" has no special meaning.
     */
    private static final String REG = "&";

    public void init() {
    }

    /**
     * Supplies the mod value appended to the saved-click URL.
     */
    public static String getMod() {
        return ModeContext.getPingbackMode();
    }

    /**
     * Maps the passport vip fields to the "hu" value; -1 when no vip info matches.
     */
    public static int getVipType() {
        // Each field starts at 0, which is also what a null or empty passport value counts as in
        // the rules below.
        int VipFirst = 0;
        int VipSecond = 0;
        int VipThird = 0;

        // A null user, login response or vip block skips all parsing and goes straight to the
        // final return.
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));

        if (mUserInfo != null && mUserInfo.getLoginResponse() != null
                && mUserInfo.getLoginResponse().vip != null) {
            // One try covers all three parses, so if j fails, First keeps its parsed value while
            // Second and Third stay 0 and the rules still run; g="1", j="x" gives First 1, Second
            // 0, Third 0, which matches no rule.
            try {
                if (mUserInfo.getLoginResponse().vip.g != null
                        && !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.g)) {
                    VipFirst = Integer.parseInt(mUserInfo.getLoginResponse().vip.g);
                }
                if (mUserInfo.getLoginResponse().vip.j != null
                        && !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.j)) {
                    VipSecond = Integer.parseInt(mUserInfo.getLoginResponse().vip.j);
                }
                if (mUserInfo.getLoginResponse().vip.d != null
                        && !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.d)) {
                    VipThird = Integer.parseInt(mUserInfo.getLoginResponse().vip.d);
                }
            } catch (NumberFormatException ex) {
                DebugLog.e(TAG, ex.toString());

            }

            // Checked first, so it wins over the rules below: g="1", j="5", d="0" returns 0 here,
            // while g="1", j="5", d="1" skips this rule and returns 3.
            if (VipFirst > 0 && VipSecond > 0) {
                if (VipThird == 2 || VipThird == 0) {
                    return 0;
                }
            }

            // Both branches return the same value, so First 1 with Third 1 gives 3 whenever Second
            // is 0 or positive; a negative Second fits neither branch and falls through. Example:
            // g="1", j="", d="1" returns 3.
            if (VipFirst == 1 && VipSecond > 0) {
                if (VipThird == 1) {
                    return 3;
                }
            } else if (VipFirst == 1 && VipSecond == 0) {
                if (VipThird == 1) {
                    return 3;
                }
            }

            // Same pattern: First 3 with Third 1 and a non-negative Second gives 2.
            if (VipFirst == 3 && VipSecond > 0) {
                if (VipThird == 1) {
                    return 2;
                }
            } else if (VipFirst == 3 && VipSecond == 0) {
                if (VipThird == 1) {
                    return 2;
                }
            }

            // Same pattern: First 4 with Third 1 and a non-negative Second gives 4.
            if (VipFirst == 4 && VipSecond > 0) {
                if (VipThird == 1) {
                    return 4;
                }
            } else if (VipFirst == 4 && VipSecond == 0) {
                if (VipThird == 1) {
                    return 4;
                }
            }

        }
        // Also reached when data is present but fits no rule, e.g. g="2", d="1": Third 1 fails the
        // first rule and First 2 has no rule of its own.
        return -1;
    }

    /**
     * A null task or one with an empty URL is ignored and not released. Otherwise the URL is read
     * before release() runs, sent as built with the library's default parameters switched off, and
     * only then is the task released.
     */
    public void addPingbackTask(PingBackTask task) {
        if (task != null && StringUtils.isNotEmpty(task.getRequestUrl())) {
            Pingback.instantPingback().initUrl(task.getRequestUrl()).disableDefaultParams().send();
            task.release();
        }
    }


    /**
     * Only t "21", rpage, block and c1 are set on a fresh bean; every bean helper here ends with
     * the same MessageDelivery call.
     */
    public void pingBackForRewardShow(Context context, String rpage, String block, String c1) {

        ClickPingbackNewStatistics pingbackNewStatistics = new ClickPingbackNewStatistics();
        pingbackNewStatistics.t = "21";
        pingbackNewStatistics.rpage = rpage;
        pingbackNewStatistics.block = block;
        pingbackNewStatistics.c1 = c1;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackNewStatistics);
    }

    /**
     * Click counterpart of pingBackForRewardShow: t becomes "20" and rseat and mcnt are added.
     */
    public void pingBackForRewardClick(Context context, String rpage, String block, String rseat, String mcnt, String c1) {
        ClickPingbackNewStatistics pingbackNewStatistics = new ClickPingbackNewStatistics();
        pingbackNewStatistics.t = "20";
        pingbackNewStatistics.rpage = rpage;
        pingbackNewStatistics.block = block;
        pingbackNewStatistics.rseat = rseat;
        pingbackNewStatistics.mcnt = mcnt;
        pingbackNewStatistics.c1 = c1;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackNewStatistics);
    }

    /**
     * @param rpage
     * @param block
     * @param rseat
     */
    public void pingBackForSubscribeClick(Context context, String rpage, String block, String rseat) {
        // Click with t "20" carrying page, block and seat only.
        ClickPingbackNewStatistics pingbackNewStatistics = new ClickPingbackNewStatistics();
        pingbackNewStatistics.t = "20";
        pingbackNewStatistics.rpage = rpage;
        pingbackNewStatistics.block = block;
        pingbackNewStatistics.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackNewStatistics);
    }

    /**
     * @param rseat
     */
    public void qimoSettingsPingback(String rseat) {
        // Sends just t "20" and rseat, with no page or block.
        ClickPingbackNewStatistics pingbackNewStatistics = new ClickPingbackNewStatistics();
        pingbackNewStatistics.t = "20";
        pingbackNewStatistics.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackNewStatistics);
    }

    /**
     * @param rpage
     * @param block
     * @param rseat
     */
    public void pingBackForSubscribeShow(Context context, String rpage, String block, String rseat) {
        // Uses t "22", while pingBackForBlockShow and pingBackForRewardShow send their shows with
        // "21".
        ClickPingbackNewStatistics pingbackNewStatistics = new ClickPingbackNewStatistics();
        pingbackNewStatistics.t = "22";
        pingbackNewStatistics.rpage = rpage;
        pingbackNewStatistics.block = block;
        pingbackNewStatistics.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackNewStatistics);
    }

    /**
     * @param rpage
     * @param block
     */
    public void pingBackForBlockShow(Context context, String rpage, String block) {
        // Block show: t "21" with page and block only.
        ClickPingbackNewStatistics pingbackNewStatistics = new ClickPingbackNewStatistics();
        pingbackNewStatistics.t = "21";
        pingbackNewStatistics.rpage = rpage;
        pingbackNewStatistics.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackNewStatistics);
    }

    /**
     * Builds the click parameters from a six part "key=value&..." title; returns null for an empty title.
     */
    public String onCreatMainUIOnClickPingbackData(int posintion, String areaId, int channelId, String title, String houyi_ab) {
        String params = null;
        if (!StringUtils.isEmpty(title)) {
            // String.split drops trailing empty pieces, so "a&b&c&d&e&" yields five parts and
            // fails the six-part check below.
            String[] parameter = title.split(REG);
            String event_id = "";
            String bkt = "";
            String areaStr = "";
            String cidStr = "";
            String tagStr = "";
            String fromType = "";
            // Parts are read by position, not by key: 0 event id, 1 bkt, 2 area, 3 cid, 4
            // fromType, 5 tag. With any other count all fields stay empty, but params is still
            // built.
            if (parameter != null && parameter.length == 6) {
                event_id = parameter[0];
                // The prefix is cut only when the part starts with it; otherwise the whole part,
                // key included, becomes the value.
                if (event_id != null && event_id.indexOf("event_id=") == 0) {
                    event_id = event_id.substring("event_id=".length());
                }

                bkt = parameter[1];
                if (bkt != null && bkt.indexOf("bkt=") == 0) {
                    bkt = bkt.substring("bkt=".length());
                }

                areaStr = parameter[2];
                if (areaStr != null && areaStr.indexOf("area=") == 0) {
                    areaStr = areaStr.substring("area=".length());
                }

                if (parameter[3] != null && parameter[3].indexOf("cid=") == 0) {
                    cidStr = parameter[3].substring("cid=".length());
                }

                if (StringUtils.isEmpty(cidStr) || TextUtils.equals(cidStr, "") &&
                        TextUtils.equals(cidStr, "0")) {
                    cidStr = StringUtils.toStr(channelId, "");
                }

                fromType = parameter[4];
                if (fromType != null && fromType.indexOf("fromType=") == 0) {
                    fromType = fromType.substring("fromType=".length());
                }

                tagStr = parameter[5];
                if (tagStr != null && tagStr.indexOf("tag=") == 0) {
                    tagStr = tagStr.substring("tag=".length());
                }
            }
            // Example: title "event_id=e1&bkt=b2&area=a3&cid=7&fromType=f&tag=t", posintion 4,
            // houyi_ab "h", with isPpsPackage false, gives
            // "event_id=e1&bkt=b2&area=a3&rank=4&tag=t&platform=33&source_event=e1&areaid=h&fromType=f";
            // event_id is written twice and nothing is encoded.
            params = "event_id=" + event_id + "&bkt=" + bkt + "&area=" + areaStr + "&rank=" + posintion
                    + "&tag=" + tagStr + "&platform=" + getPlatformId(QyContext.getAppContext())
                    + "&source_event=" + event_id
                    + "&areaid=" + houyi_ab
                    + "&fromType=" + fromType;
            DebugLog.log("pingbacklog", "onCreatMainUIOnClickPingbackData " + params);
        }
        return params;
    }

    public void clickPingBack4PaoPao(Context context, String rseat) {
        // The user is looked up only to fill pu, which is sent empty when there is no login
        // response.
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // Same address as URL_POP. v and popv both carry the client version, u is the encoded id
        // from QyContext, and wallid ends the URL with an empty value.
        String sb = "http://msg.stats.example/pop?" + "t=" + "20" +
                REG + "rseat=" + rseat +
                REG + "p1=" + PlatformUtil.getPingbackP1(context) +
                REG + "u=" + StringUtils.encoding(QyContext.getQiyiId(context)) +
                REG + "pu=" + (mUserInfo.getLoginResponse() == null
                ? "" : mUserInfo.getLoginResponse().getUserId()) +
                REG + MKEY + QyContext.getAppChannelKey() +
                REG + "v=" + QyContext.getClientVersion(context) +
                REG + POPV + QyContext.getClientVersion(context) +
                REG + "wallid=";
        // Every hand-built sender here passes the same fixed 1 and "" to PingBackTask.obtain and
        // sends at once through addPingbackTask.
        addPingbackTask(PingBackTask.obtain(sb.toString(), 1, ""));
    }


    public void showPingBack4PaoPao(Context context, String block) {
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // Show counterpart of clickPingBack4PaoPao: t "21" and block in place of rseat, all other
        // fields the same.
        String sb = "http://msg.stats.example/pop?" + "t=" + "21" +
                REG + "block=" + block +
                REG + "p1=" + PlatformUtil.getPingbackP1(context) +
                REG + "u=" + StringUtils.encoding(QyContext.getQiyiId(context)) +
                REG + "pu=" + (mUserInfo.getLoginResponse() == null
                ? "" : mUserInfo.getLoginResponse().getUserId()) +
                REG + MKEY + QyContext.getAppChannelKey() +
                REG + "v=" + QyContext.getClientVersion(context) +
                REG + POPV + QyContext.getClientVersion(context) +
                REG + "wallid=";
        addPingbackTask(PingBackTask.obtain(sb.toString(), 1, ""));
    }

    public void clickPingBack4PaoPaoBottomTips(Context context, String data, String S2, String popty) {
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // data goes out as rseat, s1 is fixed to "paopop", S2 and popty are appended unencoded,
        // and unlike the plain PaoPao click there is no wallid.
        String sb = "http://msg.stats.example/pop?" + "t=" + "20" +
                REG + "rseat=" + data +
                REG + "p1=" + PlatformUtil.getPingbackP1(context) +
                REG + "u=" + StringUtils.encoding(QyContext.getQiyiId(context)) +
                REG + "pu=" + (mUserInfo.getLoginResponse() == null
                ? "" : mUserInfo.getLoginResponse().getUserId()) +
                REG + MKEY + QyContext.getAppChannelKey() +
                REG + "v=" + QyContext.getClientVersion(context) +
                REG + POPV + QyContext.getClientVersion(context) +
                REG + "s1=" + "paopop" +
                REG + "s2=" + S2 +
                REG + "popty=" + popty;
        addPingbackTask(PingBackTask.obtain(sb.toString(), 1, ""));
    }

    public void showPingBack4PaoPaoBottomTips(Context context, String data, String S2, String popty) {
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // Show form of the bottom-tips pingback: t "21" with data sent as block.
        String sb = "http://msg.stats.example/pop?" + "t=" + "21" +
                REG + "block=" + data +
                REG + "p1=" + PlatformUtil.getPingbackP1(context) +
                REG + "u=" + StringUtils.encoding(QyContext.getQiyiId(context)) +
                REG + "pu=" + (mUserInfo.getLoginResponse() == null
                ? "" : mUserInfo.getLoginResponse().getUserId()) +
                REG + MKEY + QyContext.getAppChannelKey() +
                REG + "v=" + QyContext.getClientVersion(context) +
                REG + POPV + QyContext.getClientVersion(context) +
                REG + "s1=" + "paopop" +
                REG + "s2=" + S2 +
                REG + "popty=" + popty;
        addPingbackTask(PingBackTask.obtain(sb.toString(), 1, ""));
    }

    /**
     * @param data
     */
    public void startPingBack4PaoPaoBottomTips(Context context, String data) {
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // t is a fixed literal rather than "20" or "21", rseat is sent with an empty value, and
        // data goes into s2.
        String sb = "http://msg.stats.example/pop?" + "t=" + "505231_1" +
                REG + "rseat=" +
                REG + "p1=" + PlatformUtil.getPingbackP1(context) +
                REG + "u=" + StringUtils.encoding(QyContext.getQiyiId(context)) +
                REG + "pu=" + (mUserInfo.getLoginResponse() == null
                ? "" : mUserInfo.getLoginResponse().getUserId()) +
                REG + MKEY + QyContext.getAppChannelKey() +
                REG + "v=" + QyContext.getClientVersion(context) +
                REG + POPV + QyContext.getClientVersion(context) +
                REG + "s1=" + "paopop" +
                REG + "s2=" + data;
        addPingbackTask(PingBackTask.obtain(sb.toString(), 1, ""));
    }

    /**
     * Feeds the platform field of onCreatMainUIOnClickPingbackData and
     * sendChannelShowPingbackForRecommend: 2033 when isPpsPackage accepts the context, 33 for any
     * other package.
     */
    public int getPlatformId(Context context) {
        if (ApkInfoUtil.isPpsPackage(context)) {
            return 2033;
        } else {
            return 33;
        }
    }

    /**
     * When a call has exactly two strings after rpage, Java picks this fixed-arity overload over
     * the varargs one below, so only such calls send mcnt and bstp.
     */
    public void clickPingback4AltAct(Context context, String rseat, String block
            , String position, String rpage, String mcnt, String bstp) {
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "20";
        pingbackStatistics.rseat = rseat;
        pingbackStatistics.block = block;
        pingbackStatistics.position = position;
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.mcnt = mcnt;
        pingbackStatistics.bstp = bstp;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    public void clickPingback4MbdAct(Context context, String rseat, String block
            , String position, String rpage, String... names) {
        // Fills seat, block, position and page, the same fields as the other varargs click
        // helpers.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "20";
        pingbackStatistics.rseat = rseat;
        pingbackStatistics.block = block;
        pingbackStatistics.position = position;
        pingbackStatistics.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * @param rpage   page参数
     * @param block   block参数
     */
    public void showBlockPingback4MbdAct(Context context, String rpage, String block
            , String... names) {
        // Block show with t "21", page and block.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "21";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);

    }

    public void sendChannelClickPingbackForLongyuan(String rpage, String rseat, String bstp,
                                                    String position, String qpid, String block,
                                                    String mcnt, String bi_bucket, String bi_eventId,
                                                    String houyi_ab) {
        // Channel click that also carries bucket, event id and houyi_ab, each copied as given.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "20";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.rseat = rseat;
        pingbackStatistics.bstp = bstp;
        pingbackStatistics.position = position;
        pingbackStatistics.qpid = qpid;
        pingbackStatistics.block = block;
        pingbackStatistics.mcnt = mcnt;
        pingbackStatistics.bi_bucket = bi_bucket;
        pingbackStatistics.bi_eventId = bi_eventId;
        pingbackStatistics.houyi_ab = houyi_ab;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    public void sendChannelSaveClickPingbackForLongyuan(String rpage, String rseat, String bstp, String wallid, String mcnt, String block, String qpid) {
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // Hand-built on CLICL_PINGBACK_URL, so every field is written into the URL itself. wallid
        // goes out under the position key, stime is the send time in epoch milliseconds, hu comes
        // from getVipType and mod from getMod.
        String sb = CLICL_PINGBACK_URL + "t=" + "20"
                + REG + "bstp=" + bstp
                + REG + "p1=" + PlatformUtil.getPingbackP1(QyContext.getAppContext())
                + REG + "u=" + StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()))
                + REG + "pu=" + (mUserInfo.getLoginResponse() == null
                ? "" : mUserInfo.getLoginResponse().getUserId())
                + REG + "mkey=" + QyContext.getAppChannelKey()
                + REG + "v=" + QyContext.getClientVersion(QyContext.getAppContext())
                + REG + "rseat=" + rseat
                + REG + "position=" + wallid
                + REG + "rpage=" + rpage
                + REG + "stime=" + System.currentTimeMillis()
                + REG + "hu=" + getVipType()
                + REG + "de=" + QyContext.getSid()
                + REG + "mod=" + getMod()
                + REG + "qpid=" + qpid
                + REG + "qyidv2=" + QyContext.getQiyiIdV2(QyContext.getAppContext())
                + REG + "block=" + block
                + REG + "mcnt=" + mcnt;
        addPingbackTask(PingBackTask.obtain(sb, 1, ""));
    }

    public void sendChannelPageShowPingbackForLongyuan(String rpage) {
        // Page show: t "22" with rpage only.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "22";
        pingbackStatistics.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);


    }

    public void sendChannelShowPingbackForLongyuan(String rpage, String block, String position) {
        // Channel block show with t "21" that also carries position.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "21";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        pingbackStatistics.position = position;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * @param data     "key=value" pairs joined by "&"
     * @param position rank
     */
    public void sendChannelShowPingbackForRecommend(String data, String firstModId, String position, String secondModeId, String runUlog) {
        // An empty data string sends nothing.
        if (!StringUtils.isEmpty(data)) {
            String[] parameter = data.split(REG);
            String event_id = "";
            String bkt = "";
            String area = "";
            HashMap<String, String> params = new HashMap<String, String>();
            // Keeps only items that split into exactly two pieces: "a=b" is kept, while "a="
            // splits to one piece and "a=b=c" to three, so both are dropped; a repeated key keeps
            // its last value.
            for (String item : parameter) {
                String[] kv = item.split("=");
                if (kv != null && kv.length == 2) {
                    params.put(kv[0], kv[1]);
                }
            }
            UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance()
                    .getPassportModule().getDataFromModule(
                            PassportExBean.obtain(101));
            // Missing keys come back from the map as null and are passed to toStr with "" as the
            // fallback.
            event_id = StringUtils.toStr(params.get("event_id"), "");
            bkt = StringUtils.toStr(params.get("bkt"), "");
            area = StringUtils.toStr(params.get("area"), "");
            // ppuid falls back to "NA" here, not the "" used by the msg URLs; firstModId goes out
            // as cid, secondModeId as row_num and runUlog as source. Example: data
            // "event_id=e&bkt=b&area=a", position "3" puts event_id=e, bkt=b, area=a and rank=3 in
            // the URL.
            String sb = "http://video.stats.example/tmpstats.gif?" + "type=service20151109"
                    + REG + "usract=" + "show"
                    + REG + "ppuid="
                    + (mUserInfo.getLoginResponse() == null ? "NA" : mUserInfo.getLoginResponse().getUserId())
                    + REG + "uid=" + StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()))
                    + REG + "event_id=" + event_id
                    + REG + "cid=" + firstModId
                    + REG + "bkt=" + bkt
                    + REG + "area=" + area
                    + REG + "row_num=" + secondModeId
                    + REG + "platform=" + getPlatformId(QyContext.getAppContext())
                    + REG + "source=" + runUlog
                    + REG + "rank=" + position;
            addPingbackTask(PingBackTask.obtain(sb, 1, ""));
        }
    }

    /**
     * @param data     "key=value" pairs joined by "&"
     * @param position rank
     */
    public void sendChannelClickPingbackForRecommend(String firstModId, String data, String type, String position, String runUlog, boolean isClick) {
        // There is no empty check here, and data must be non-null; an empty string splits into one
        // empty item that the pair filter drops, so the ping goes out with empty event_id, bkt and
        // area.
        String[] parameter = data.split(REG);
        HashMap<String, String> params = new HashMap<String, String>();
        for (String item : parameter) {
            String[] kv = item.split("=");
            if (kv != null && kv.length == 2) {
                params.put(kv[0], kv[1]);
            }
        }
        UserInfo mUserInfo = mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        String event_id = StringUtils.toStr(params.get("event_id"), "");
        String bkt = StringUtils.toStr(params.get("bkt"), "");
        String area = StringUtils.toStr(params.get("area"), "");
        // usract is "userclick" or "userslide" by isClick; platform is picked inline from
        // isQiyiPackage rather than through getPlatformId, type goes out as m_type and firstModId
        // as tcid.
        String sb = "http://video.stats.example/tmpstats.gif?" + "type=service20151109"
                + REG + "usract=" + (isClick ? "userclick" : "userslide") //switch base on the "isClick"
                + REG + "ppuid="
                + (mUserInfo.getLoginResponse() == null ? "NA" : mUserInfo.getLoginResponse().getUserId())
                + REG + "uid=" + StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()))
                + REG + "event_id=" + event_id
                + REG + "bkt=" + bkt
                + REG + "area=" + area
                + REG + "rank=" + position
                + REG + "platform=" + (ApkInfoUtil.isQiyiPackage(QyContext.getAppContext()) ? 33 : 2033)
                + REG + "tcid=" + firstModId
                + REG + "source=" + runUlog
                + REG + "m_type=" + type;
        if (!StringUtils.isEmpty(sb))
            addPingbackTask(PingBackTask.obtain(sb, 1, ""));
    }

    public void sendPluginOffLinePingback(String rseat) {
        // Bare click: t "20" and rseat only.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "20";
        pingbackStatistics.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * Reached by calls with fewer or more than two strings after rpage; such calls send no mcnt or
     * bstp.
     */
    public void clickPingback4AltAct(Context context, String rseat, String block
            , String position, String rpage, String... names) {
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "20";
        pingbackStatistics.rseat = rseat;
        pingbackStatistics.block = block;
        pingbackStatistics.position = position;
        pingbackStatistics.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * @param rpage    page参数
     * @param block    block参数
     */
    public void showBlockPingbackNew(Context context, String rpage, String block, String... names) {
        // Same t and fields as showBlockPingback4MbdAct.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "21";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * @param rpage
     */
    public void showPagePingback4AltAct(Context context, String rpage, String block, String... names) {
        // Page show with t "22" that also carries block, unlike showPagePingback4MbdAct.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "22";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * @param rpage
     */
    public void showPagePingback4MbdAct(Context context, String rpage, String... names) {
        // Page show: t "22" with rpage only.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "22";
        pingbackStatistics.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * A call with exactly two strings after block resolves to the fixed-arity overload below
     * rather than this one.
     */
    public void showBlockPingback4AltAct(Context context, String rpage, String block, String... names) {
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "21";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    /**
     * Chosen whenever exactly two strings follow block; it is the only block show here that sends
     * both mcnt and bstp.
     */
    public void showBlockPingback4AltAct(Context context, String rpage, String block, String mcnt, String bstp) {
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "21";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        pingbackStatistics.mcnt = mcnt;
        pingbackStatistics.bstp = bstp;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    public void clickPingbackNew(Context context, String rseat, String block
            , String position, String rpage, String... names) {
        // Same t and fields as the varargs clickPingback4AltAct.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "20";
        pingbackStatistics.rseat = rseat;
        pingbackStatistics.block = block;
        pingbackStatistics.position = position;
        pingbackStatistics.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    public void showBlockPingback4MbdVip(Context context, String rpage, String block, String bstp, String... names) {
        // Block show with t "21" that adds bstp.
        ClickPingbackNewStatistics pingbackStatistics = new ClickPingbackNewStatistics();
        pingbackStatistics.t = "21";
        pingbackStatistics.rpage = rpage;
        pingbackStatistics.block = block;
        pingbackStatistics.bstp = bstp;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingbackStatistics);
    }

    public void showPagePingback4Msg(Context context, DeliverMsgShowStatistics statistics) {
        // A null bean sends nothing.
        if (statistics == null) {
            return;
        }
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
        // Built with a StringBuilder on its own msg address: bstp, p and p1 are fixed, pf is "2"
        // when isQiyiPackage accepts the context and "202" otherwise, and block, msgid, seat,
        // count and pos are taken from the bean unencoded.
        String showPingback = new StringBuilder("http://msg.stats.example/b?")
                .append("t=").append("21")
                .append("&bstp=").append("31_msg")
                .append("&pf=").append((ApkInfoUtil.isQiyiPackage(context) ? "2" : "202"))
                .append("&p=").append("22")
                .append("&p1=").append("222")
                .append("&u=").append(StringUtils.encoding(QyContext.getQiyiId(context)))
                .append("&pu=").append((mUserInfo.getLoginResponse() == null ? "" : mUserInfo.getLoginResponse().getUserId()))
                .append("&block=").append(statistics.getBlock())
                .append("&msgid=").append(statistics.getMsgid())
                .append("&rseat=").append(statistics.getRseat())
                .append("&mssgnumb=").append(statistics.getMssgnumb())
                .append("&qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext()))
                .append("&pos=").append(statistics.getPos())
                .toString();
        addPingbackTask(PingBackTask.obtain(showPingback, 1, ""));
    }

}
