/*
 * Registers Jetpack WindowManager activity-embedding rules so that, on foldable devices, chosen
 * activities open beside the home activity or stay full width. init continues only when the
 * FoldDeviceHelper check, Android 12 or later, the FoldSwitch split flag and SplitController
 * support all pass. It then registers one pair rule from mainPageSplitRule and one always-expand
 * rule from initActivityExpandRule. initForOther applies the same gates but loads rules from an
 * XML resource. initPlayActivityRule and resetPlayActivityRule register and unregister one cached
 * player rule, and they read FoldContext's context, as init does.
 */
package org.velreren.folddevicetools;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.window.embedding.ActivityFilter;
import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.SplitController;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.embedding.SplitPlaceholderRule;

import display.DisplayUtils;

import foldswitch.FoldSwitch;

import com.velreren.windowsize.R;

import java.util.HashSet;
import java.util.Set;

public class SplitRuleInitHelper {

    /**
     * Package put into every ComponentName built by the shorter overloads. Class names stay fully
     * qualified, so classes whose Java package differs still match, as long as they are declared
     * under this application package.
     */
    private static final String DEFAULT_PACKAGE = "com.velreren.video";

    /**
     * Filters collected by mainPageSplitRule, initSplitHolderRule and initActivityExpandRule. They
     * live on the singleton and are never cleared, so a second init adds to the same sets and
     * registers new rules built from them.
     */
    private final Set<SplitPairFilter> pairSplitFilters = new HashSet<>();
    private final Set<ActivityFilter> holderFilters = new HashSet<>();
    private final Set<ActivityFilter> expandFilters = new HashSet<>();
    /**
     * Static, so the exact rule object that initPlayActivityRule registers is the one
     * resetPlayActivityRule later unregisters.
     */
    private static ActivityRule playerRule;
    private volatile static SplitRuleInitHelper singleton;
    /**
     * Private, so instances come only from getSingleton.
     */
    private SplitRuleInitHelper() {}

    @SuppressLint("UnsafeOptInUsageWarning")
    public SplitPairFilter createNewSplitFilter(String main, String second,
                                                String intentAction) {
        // Both components get DEFAULT_PACKAGE, so main and second must be fully qualified class
        // names. A null intentAction puts no action condition on the secondary launch.
        ComponentName mainCom = new ComponentName(DEFAULT_PACKAGE, main);
        ComponentName secondCom = new ComponentName(DEFAULT_PACKAGE, second);
        return new SplitPairFilter(mainCom, secondCom, intentAction);
    }

    /**
     * Overload for activities declared under a package other than DEFAULT_PACKAGE.
     */
    public SplitPairFilter createNewSplitFilter(String mainPackageName, String mainClassName,
                                                String secondPackageName, String secondClassName,
                                                String intentAction){
        ComponentName mainCom = new ComponentName(mainPackageName, mainClassName);
        ComponentName secondCom = new ComponentName(secondPackageName, secondClassName);
        return new SplitPairFilter(mainCom, secondCom, intentAction);
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    public ActivityFilter createNewActivityFilter(String type, String intentAction) {
        // Wraps one fully qualified activity name in DEFAULT_PACKAGE. A null intentAction matches
        // launches with any action.
        return new ActivityFilter(new ComponentName(DEFAULT_PACKAGE, type), intentAction);
    }

    // The package name argument is not used; the component always belongs to the default package.
    @SuppressLint("UnsafeOptInUsageWarning")
    public ActivityFilter createNewActivityFilter(String packageName, String activityName,
                                                  String intentAction){
       return new ActivityFilter(new ComponentName(DEFAULT_PACKAGE, activityName), intentAction);
    }


    /**
     * The volatile field makes a fully built instance visible to other threads. The second null
     * check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static SplitRuleInitHelper getSingleton() {
        if (singleton == null) {
            synchronized (SplitRuleInitHelper.class) {
                if (singleton == null) {
                    singleton = new SplitRuleInitHelper();
                }
            }
        }
        return singleton;
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    public void init() {
        // Returns without registering anything on non-foldable devices. The context comes from
        // FoldContext, so it is null if FoldContext.init has not run.
        if (!FoldDeviceHelper.isFoldDevice(FoldContext.getInstance().getAppContext())){
            return;
        }
        // Embedding rules are only set up on Android 12 (API 31) and above. Older versions return
        // without registering anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!FoldSwitch.getInstance().isSplitEnabled()) {
                return;
            }
            // Rules are registered only when the window library reports that the device supports
            // splitting.
            boolean splitSupported = SplitController.Companion.getInstance().isSplitSupported();
            if (splitSupported) {
                initSplitRule();
                initActivityExpandRule();
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    public void initForOther(Context context){
        if (!FoldDeviceHelper.isFoldDevice(context)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!FoldSwitch.getInstance().isSplitEnabled()) {
                return;
            }
            boolean splitSupported = SplitController.Companion.getInstance().isSplitSupported();
            if (splitSupported){
                // Here the XML resource activity_split_full supplies the rules instead of the
                // code-built ones. The application context is passed, not the caller's context.
                SplitController.Companion.initialize(context.getApplicationContext(), R.xml.activity_split_full);
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void initActivityExpandRule() {
        // Each name is resolved inside DEFAULT_PACKAGE. Entries ending in .* are wildcards that
        // match every activity class under that prefix.
        ActivityFilter activityFilter0 = createNewActivityFilter("com.velreren.video.pages.category.activity.HomeTopMenuCategoryV2Activity",
                null);
        expandFilters.add(activityFilter0);
        ActivityFilter activityFilter1 = createNewActivityFilter("com.iqiyi.user.ui.activity.*", null);
        expandFilters.add(activityFilter1);
        ActivityFilter activityFilter2 = createNewActivityFilter("org.velreren.video.mainland.playlist.view.*", null);
        expandFilters.add(activityFilter2);
        ActivityFilter activityFilter3 = createNewActivityFilter("org.velreren.android.video.ui.account.lite.LiteAccountActivity", null);
        expandFilters.add(activityFilter3);
        ActivityFilter activityFilter4 = createNewActivityFilter("org.velreren.android.video.activitys.NewUserLoginGuideActivity", null);
        expandFilters.add(activityFilter4);
        expandFilters.add(createNewActivityFilter("com.velreren.video.qysplashscreen.ad.portraitvideo.SpPortraitVideoActivity", null));
        ActivityFilter activityFilter6 = createNewActivityFilter("com.iqiyi.card.ad.ui.widgets.AdDownloadPopActivity", null);
        expandFilters.add(activityFilter6);
        ActivityFilter activityFilter7 = createNewActivityFilter("org.teldetix.video.activity.PlayerActivity", null);
        expandFilters.add(activityFilter7);
        ActivityFilter activityFilter8 = createNewActivityFilter("com.iqiyi.paopao.webview.activity.CommonWebViewNewActivity", null);
        expandFilters.add(activityFilter8);
        ActivityFilter activityFilter9 = createNewActivityFilter("com.iqiyi.webcontainer.commonwebview.CommonWebView", null);
        expandFilters.add(activityFilter9);
        ActivityFilter activityFilter10 = createNewActivityFilter("org.velreren.android.video.activitys.RankListPlayerActivity", null);
        expandFilters.add(activityFilter10);
        ActivityFilter activityFilter11 = createNewActivityFilter("com.velreren.video.qysplashscreen.hotlaunch.HotSplashScreenActivity", null);
        expandFilters.add(activityFilter11);
        String ipcMonitorActivityName = "org.velreren.pluginlibrary.component.InstrActivityProxy";
        // Suffixes 0 and 1 produce two separate proxy class names, and each needs its own filter.
        ActivityFilter activityFilter12 = createNewActivityFilter(ipcMonitorActivityName + "0", null);
        expandFilters.add(activityFilter12);
        ActivityFilter activityFilter13 = createNewActivityFilter(ipcMonitorActivityName + "1", null);
        expandFilters.add(activityFilter13);

        // With alwaysExpand true, any activity matching these filters fills the whole task window
        // instead of sharing a split.
        ActivityRule activityRule = new ActivityRule(expandFilters,  true);
        SplitController.getInstance().registerRule(activityRule);
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void initSplitHolderRule(){


        if (holderFilters == null) return;
        // The welcome activity is the primary side. The intent names the category page that is
        // shown as the placeholder secondary.
        ActivityFilter activityFilter = new ActivityFilter(new ComponentName(DEFAULT_PACKAGE,  "com.velreren.video.WelcomeActivity"), null);
        Intent intent = new Intent();
        intent.setClassName(DEFAULT_PACKAGE,
                "com.velreren.video.pages.category.activity.HomeTopMenuCategoryV2Activity");
        holderFilters.add(activityFilter);
        // The 900 thresholds are passed as raw pixels, whereas the pair rules convert 600 dp
        // through dipToPx.
        SplitPlaceholderRule placeholderRule = new SplitPlaceholderRule(holderFilters, intent, false, 0, 900,
                900, 0.7f, 1);
        SplitController.getInstance().registerRule(placeholderRule);
    }

    private int dipToPx(float dp) {
        // Converts dp to pixels as dp times densityDpi over 160, adding 0.5 before the int cast to
        // round to nearest. For example, 600 dp at 440 dpi gives 600 × 2.75 + 0.5 = 1650.5, which
        // casts to 1650. The density comes from FoldContext's context, so FoldContext.init must
        // have run.
        return (int)(dp * ((DisplayUtils.getDensityDpi(FoldContext.getInstance().getAppContext())) / 160f) + 0.5f);
    }

    /**
     * 首页不先进行分栏，当跳转到对应页面的时候进行分栏显示
     */
    @SuppressLint("UnsafeOptInUsageWarning")
    private void initSplitRule() {
        // Only the home-page pair rule is registered from here.
        mainPageSplitRule();
    }


    @SuppressLint("UnsafeOptInUsageWarning")
    private void mainPageSplitRule(){
        //s 首页 -> 分类详情
        String welcomeActivity = "com.velreren.video.WelcomeActivity";
        SplitPairFilter splitPairFilter01 = createNewSplitFilter(welcomeActivity, "org.velreren.android.video.activitys.CategoryDetailActivity", null);
        pairSplitFilters.add(splitPairFilter01);
        //s 首页 -> 搜索
        SplitPairFilter splitPairFilter02 = createNewSplitFilter(welcomeActivity,"org.velreren.android.search.view.PhoneSearchActivity", null);
        pairSplitFilters.add(splitPairFilter02);

        //s 首页 -> 热度榜top
        SplitPairFilter splitPairFilter03 = createNewSplitFilter(welcomeActivity,"org.velreren.android.video.activitys.RankTopPageActivity", null);
        pairSplitFilters.add(splitPairFilter03);

        //s 首页 -> 热度榜
        SplitPairFilter splitPairFilter04 = createNewSplitFilter(welcomeActivity,"org.velreren.android.video.activitys.RankActivity", null);
        pairSplitFilters.add(splitPairFilter04);

        //s 首页 -> 寻光
        SplitPairFilter splitPairFilter06  = createNewSplitFilter(welcomeActivity,"org.velreren.android.video.activitys.TheatreActivity", null);
        pairSplitFilters.add(splitPairFilter06);

        //s 首页 -> 设置页面
        SplitPairFilter splitPairFilter07 = createNewSplitFilter(welcomeActivity,"org.velreren.video.setting.PhoneSettingNewActivity", null);
        pairSplitFilters.add(splitPairFilter07);

        //s 首页 -> 广场页
        SplitPairFilter splitPairFilter08 = createNewSplitFilter(welcomeActivity,"org.velreren.android.video.activitys.PlaylistMiddlePageActivity", null);
        pairSplitFilters.add(splitPairFilter08);

        //s 首页 -> 云端记录
        SplitPairFilter splitPairFilter09 = createNewSplitFilter(welcomeActivity, "org.velreren.video.PhoneCloudRecordActivity", null);
        pairSplitFilters.add(splitPairFilter09);

        //s 首页 -> 追剧追综
        SplitPairFilter splitPairFilter10 = createNewSplitFilter(welcomeActivity, "org.velreren.video.PhoneCollectActivity", null);
        pairSplitFilters.add(splitPairFilter10);

        //s 首页 -> 下载中心
        SplitPairFilter splitPairFilter11_1 = createNewSplitFilter(welcomeActivity, "org.velreren.android.video.ui.phone.download.PhoneDownloadCenterActivity", null);
        pairSplitFilters.add(splitPairFilter11_1);

        //s 首页 -> 阅读我的
        SplitPairFilter splitPairFilter12 = createNewSplitFilter( welcomeActivity, "org.velreren.android.video.reader.PhoneMyReaderActivity", null);
        pairSplitFilters.add(splitPairFilter12);

        //s 首页 -> 二级页面
        SplitPairFilter splitPairFilter13 = createNewSplitFilter( welcomeActivity, "org.velreren.android.video.activitys.SecondPageActivity", null);
        pairSplitFilters.add(splitPairFilter13);

        //s 首页 -> 青少年模式
        SplitPairFilter splitPairFilter15 = createNewSplitFilter( welcomeActivity, "org.velreren.video.page.child.ChildAccountActivity", null);
        pairSplitFilters.add(splitPairFilter15);

        //s 首页 -> 在线客服
        SplitPairFilter splitPairFilter16 = createNewSplitFilter(welcomeActivity, "com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity", null);
        pairSplitFilters.add(splitPairFilter16);

        //s 首页 -> 关于我们
        SplitPairFilter splitPairFilter17 = createNewSplitFilter(welcomeActivity, "org.velreren.video.aboutus.PhoneAboutUsActivity", null);
        pairSplitFilters.add(splitPairFilter17);

        //s 首页 -> 热度榜
        SplitPairFilter splitPairFilter18 = createNewSplitFilter(welcomeActivity, "org.velreren.android.video.activitys.RankActivity", null);
        pairSplitFilters.add(splitPairFilter18);

        //s 首页 -> 热度排行榜
        SplitPairFilter splitPairFilter19 = createNewSplitFilter(welcomeActivity, "org.velreren.android.video.activitys.RankTopPageActivity", null);
        pairSplitFilters.add(splitPairFilter19);

        //s 首页 -> 钱包
        SplitPairFilter splitPairFilter20 = createNewSplitFilter(welcomeActivity, "com.iqiyi.finance.wallethome.activity.WalletHomeActivity", null);
        pairSplitFilters.add(splitPairFilter20);

        //s 首页 -> 支付
        SplitPairFilter splitPairFilter21 = createNewSplitFilter( welcomeActivity, "com.iqiyi.vipcashier.activity.PhonePayActivity", null);
        pairSplitFilters.add(splitPairFilter21);

        //s 首页 -> ReactMainActivity
        SplitPairFilter splitPairFilter22 = createNewSplitFilter( welcomeActivity, "com.velreren.video.reactext.container.ReactMainActivity", null);
        pairSplitFilters.add(splitPairFilter22);

        //s 首页 -> 话题详情
        SplitPairFilter splitPairFilter23 = createNewSplitFilter( welcomeActivity, "com.velreren.topic.detail.activity.TopicDetailActivity", null);
        pairSplitFilters.add(splitPairFilter23);

        //s 首页 -> 动态详情
        SplitPairFilter splitPairFilter24 = createNewSplitFilter(welcomeActivity, "com.velreren.feed.detail.acticity.SnsFeedDetailActivity", null);
        pairSplitFilters.add(splitPairFilter24);

        //s 首页 -> 选集页
        SplitPairFilter splitPairFilter26  = createNewSplitFilter( welcomeActivity, "org.teldetix.video.episodeui.OutterEpisodeActivity", null);
        pairSplitFilters.add(splitPairFilter26);


        // All collected pairs share this one rule. The 600 dp minimum width and minimum smallest
        // width are converted to pixels, so the split appears only when the window reaches both.
        // The 0.5 ratio gives each side half of the width.
        SplitPairRule rule = new SplitPairRule(pairSplitFilters, 0, 1, true,
                dipToPx(600), dipToPx(600), 0.5f, 3);
        SplitController.getInstance().registerRule(rule);
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void searchSplitRule(){
        // 搜索 -> 选集页
        Set<SplitPairFilter> searchSet = new HashSet<>();
        SplitPairFilter 搜索播放页面 = createNewSplitFilter("org.velreren.android.search.view.PhoneSearchActivity", "org.teldetix.video.episodeui.OutterEpisodeActivity", null);
        searchSet.add(搜索播放页面);
        SplitPairRule searchRule = new SplitPairRule(searchSet, 0, 1, true,
                dipToPx(600), dipToPx(600), 0.5f, 3);
        SplitController.getInstance().registerRule(searchRule);
    }
    @SuppressLint("UnsafeOptInUsageWarning")
    private void theatreSplitRule(){
        // 寻光
        Set<SplitPairFilter> theatreSet = new HashSet<>();
        // Pairs the theatre page with the category, topic and feed pages. The topic page, as
        // primary, also pairs with the feed page.
        SplitPairFilter 寻光_分类 = createNewSplitFilter("org.velreren.android.video.activitys.TheatreActivity", "org.velreren.android.video.activitys.CategoryDetailActivity",null);
        theatreSet.add(寻光_分类);

        SplitPairFilter 寻光_topic = createNewSplitFilter("org.velreren.android.video.activitys.TheatreActivity", "com.velreren.topic.detail.activity.TopicDetailActivity", null);
        theatreSet.add(寻光_topic);

        SplitPairFilter topic_feed = createNewSplitFilter("com.velreren.topic.detail.activity.TopicDetailActivity", "com.velreren.feed.detail.acticity.SnsFeedDetailActivity", null);
        theatreSet.add(topic_feed);

        SplitPairFilter 寻光_feed = createNewSplitFilter("org.velreren.android.video.activitys.TheatreActivity", "com.velreren.feed.detail.acticity.SnsFeedDetailActivity", null);
        theatreSet.add(寻光_feed);

        SplitPairRule theatreRule = new SplitPairRule(theatreSet, 0, 1, true,
                dipToPx(600), dipToPx(600), 0.5f, 3);
        SplitController.getInstance().registerRule(theatreRule);
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void settingSplitRule(){
        // 设置 -> 任意页面
        Set<SplitPairFilter> settingSet = new HashSet<>();
        // The * class name is a wildcard, so the setting page pairs with any activity of
        // DEFAULT_PACKAGE launched from it.
        SplitPairFilter 设置分配_1 = createNewSplitFilter("org.velreren.video.setting.PhoneSettingNewActivity", "*", null);
        settingSet.add(设置分配_1);

        SplitPairRule settingRule = new SplitPairRule(settingSet, 0, 1, true,
                dipToPx(600), dipToPx(600), 0.5f, 3);
        SplitController.getInstance().registerRule(settingRule);
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void rankSplitRule(){
        // 热度榜一 -> 二
        Set<SplitPairFilter> rankSet = new HashSet<>();
        SplitPairFilter rankMainFilter01 = createNewSplitFilter("org.velreren.android.video.activitys.RankTopPageActivity", "org.velreren.android.video.activitys.RankActivity", null);
        rankSet.add(rankMainFilter01);
        SplitPairRule rankTopRule = new SplitPairRule(rankSet, 0, 1, true,
                dipToPx(600), dipToPx(600), 0.5f, 3);
        SplitController.getInstance().registerRule(rankTopRule);
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void categorySplitRule(){
        //s 分类
        Set<SplitPairFilter> categorySplitPairFilters = new HashSet<>();
        SplitPairFilter catgoryFilter1 = createNewSplitFilter("org.velreren.android.video.activitys.CategoryDetailActivity","org.velreren.android.search.view.PhoneSearchActivity", null);
        categorySplitPairFilters.add(catgoryFilter1);

        SplitPairFilter catgoryFilter2 = createNewSplitFilter("org.velreren.android.video.activitys.CategoryDetailActivity", "org.velreren.android.video.activitys.RankActivity",null);
        categorySplitPairFilters.add(catgoryFilter2);



        SplitPairRule rule = new SplitPairRule(categorySplitPairFilters, 0, 1, true,
                dipToPx(600), dipToPx(600), 0.5f, 3);
        SplitController.getInstance().registerRule(rule);
    }


    @SuppressLint("UnsafeOptInUsageWarning")
    public void initPlayActivityRule(){
        // The FoldSwitch flag is checked before the fold-device check. When either check fails,
        // nothing is registered.
        if (FoldSwitch.getInstance().isSplitEnabled()) {
            if (!FoldDeviceHelper.isFoldDevice(FoldContext.getInstance().getAppContext())){
                return;
            }
            // A fresh filter set is built on every call, but it is used only the first time, while
            // playerRule is still null.
            Set<ActivityFilter> set = new HashSet<>();
            ActivityFilter activityFilter = createNewActivityFilter("org.teldetix.video.activity.PlayerActivity", null);
            set.add(activityFilter);

            if (playerRule == null){
                playerRule = new ActivityRule(set, true);
            }
            // Registers the same cached rule object on every call, so resetPlayActivityRule
            // removes exactly this object.
            SplitController.getInstance().registerRule(playerRule);
        }
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    public void resetPlayActivityRule(){
        if (FoldSwitch.getInstance().isSplitEnabled()) {
            if (!FoldDeviceHelper.isFoldDevice(FoldContext.getInstance().getAppContext())){
                return;
            }
            // If initPlayActivityRule never created the rule, there is nothing to unregister.
            // playerRule itself is kept for the next register call.
            if (playerRule != null){
                SplitController.getInstance().unregisterRule(playerRule);
            }
        }
    }


}
