/*
 * Holds app configuration fields: upgrade info, the entry page choice, tip texts, reader and
 * mini-game switches, search tabs and new-user gift data. Nested serializable classes group
 * related settings, and TTNewUser also turns its gift amount into display text.
 * isCurrentVersionReview compares the configured version code with the installed app's version
 * code.
 */
package com.iqiyi.acg.runtime.config;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.PinCommentBean;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigInfo extends AcgSerializeBean implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable while this value and the field layout stay
     * compatible.
     */
    private static final long serialVersionUID = 5919440779573988201L;

    public String key_android;

    public String displayname;
    /**
     * Defaults to ENTRANCE_PAGE_COMMUNITY; compare it against the ENTRANCE_PAGE_ constants below.
     */
    public int entrancePage = ENTRANCE_PAGE_COMMUNITY; // 1:社区 2:首页漫画频道  3:首页卡通频道
    public UpgradeItem upgrade;

    public String versionCode = "";

    /**
     * True only when versionCode parses as an int below the installed app's version code: with
     * versionCode "120", app code 121 gives true and app code 120 gives false. Empty or
     * non-numeric text gives false.
     */
    public boolean isCurrentVersionReview() {
        if(TextUtils.isEmpty(versionCode)) {
            return false;
        }
        try {
            int current = Integer.parseInt(versionCode);
            return DeviceInfo.getAppVersionCode() > current;
        } catch (NumberFormatException e){}
        return false;
    }

    /** How many works a manga post may recommend at most (the publish and search pages). */
    public int recommendWorksMaxCount;

    public boolean useFlutterReader;
    public String url_ios;
    public MiniGame miniGame;

    //广告显示次数
    public String advertShowNum = "2";

    public ClickEventBean clickEvent;

    public String freeFunBuddleCopywriting;

    public String inviteFriendTip;//邀请好友提示语
    public String rechargeTip;//充值提示语
    public String inviteH5Url;//邀请好友的链接

    public boolean showGoodComicPage;
    public List<SearchTab> searchTabs;
    public boolean showGoodComicButton;
    public boolean showAuthPage;
    public String activityCenter; //活动中心
    public List<String> funBannerList; // 风车banner的资源id;

    public boolean isSuperAdmin;
    public String noQqTips;//没qq的提示语
    public String noNetWorkTips; // 无网络提示语

    /**
     * Matches the name of the showGoodComicPage field.
     */
    public static final String SHOW_GOOD_COMIC_PAGE = "showGoodComicPage";

    public int monthTicketNewUserGuideSwitch;//新用户月票引导开关
    public static final int ENTRANCE_PAGE_COMMUNITY = 1; // 社区
    public static final int ENTRANCE_PAGE_COMIC = 2; // 漫画
    public static final int ENTRANCE_PAGE_CARTOON = 3; // 卡通


    /**
     * Only readable through getTTNewUser; nothing in this class assigns it.
     */
    private TTNewUser ttNewUser;

    public static class UpgradeItem implements Serializable {
        private static final long serialVersionUID = 8220812381534087839L;
        public String content;
        public String version;
        public String url;
        public int status;
        public String title;
    }

    public PinCommentBean pinComment;

    //关闭第一次继续阅读时间   单位：小时
    public String closeTime = "6";
    //登出第一次继续阅读  单位：小时
    public String logoutTime = "24";

    public static class ReaderActionConfig extends AcgSerializeBean{
        public int enable;
        public int showTimes;
    }
    public ReaderActionConfig readerExitConfig;
    public ReaderActionConfig readerRecommendConfig;

    public static class MiniGame implements Serializable {
        public int detail;
        public int personalPage;
        public String personalPageIcon;
        public int reader;
        public String readerIcon;
        public int myPage;
        public ArrayList<String> comicIdList;
    }

    public static class SearchTab implements Serializable {
        public int category;
        public String title;
        public int type;

        public SearchTab() {
        }

        /**
         * Leaves type at 0; only category and title are set.
         */
        public SearchTab(int category, String title) {
            this.category = category;
            this.title = title;
        }
    }


    public TTNewUser getTTNewUser(){
        return ttNewUser;
    }

    public static class TTNewUser implements Serializable{
        public boolean newUser;
        public int packageValue;

        /**
         * A packageValue of 0 drops the amount; otherwise the amount is embedded, so 5 yields text
         * containing "5元". The newline splits the tip over two lines.
         */
        public String getLoginRewardTips(){
            if(packageValue == 0){
                return "恭喜获得\n新用户专属礼包";
            }
            return "恭喜获得\n"+ packageValue + "元新用户专属礼包";
        }

        /**
         * Same zero check as getLoginRewardTips, but it produces a single-line text with no
         * newline.
         */
        public String getUnLoginTips(){
            if(packageValue == 0){
                return "新用户登录领取专属礼包";
            }
            return "新用户登录领取价值"+ packageValue + "元的礼包";
        }
    }
}
