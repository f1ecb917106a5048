/*
 * Holds string constants naming plugin packages and, for many of them, the fully qualified
 * activity or service class used as a default entry point. Most come in groups sharing a prefix:
 * an _ID constant plus ACTIVITY or SERVICE constants whose values begin with the id's value. Every
 * member is a static final String literal, so the compiler inlines the values into each class that
 * reads them, and a changed value only takes effect where those classes are rebuilt.
 */
package org.velreren.video.module.plugincenter.exbean;

/**
 * 插件id 和默认的activityname统一配置
 */
public class PluginIdConfig {
    /**
     * The entry activity's value is the id followed by a class name, the pattern most groups here
     * follow.
     */
    public static final String PASSPORT_THIRD_ID = "com.velreren.passport.plugin";
    public static final String PASSPORT_THIRD_DEFAULT_ACTIVITY = "com.velreren.passport.plugin.MainActivity";

    public static final String XINYING_SPORT_ID = "com.fenrenor.XAPlugin";
    public static final String XINYING_SPORT_ACTIVITY = "com.fenrenor.XAPlugin.MainActivity";

    /**
     * Only the id carries the deprecation mark; the service constant beside it does not, so code
     * using the service name alone compiles without a warning.
     */
    @Deprecated
    public static final String CLOUD_GAME_ID = "com.velreren.cloudgame";
    public static final String CLOUD_GAME_SERVICE = "com.velreren.cloudgame.TransferService";

    public static final String IQIYI_WALLET_ID = "com.iqiyi.finance";
    public static final String IQIYI_WALLET_ACTIVITY = "com.iqiyi.finance.FinanceMainActivity";

    /**
     * Both constants of this group are deprecated, so any use of them draws a compiler warning.
     */
    @Deprecated
    public static final String APPSTORE_ID = "tv.pps.appstore";
    @Deprecated
    public static final String APPSTORE_DEFAULT_ACTIVITY = "tv.pps.appstore.software.activity.AppStoreTransferActivity";

    /**
     * An id with no entry activity or service declared in this class.
     */
    public static final String PAOPAO_NATIVELIB_ID = "com.paopao.nativelib";

    public static final String GAMECENTER_ID = "com.velreren.gamecenter";
    public static final String GAMECENTER_DEFAULT_SERVICE = "com.velreren.gamecenter.TransferService";
    public static final String VIDEO_TRANSFER_ID = "org.velreren.videotransfer";
    public static final String VIDEO_TRANSFER_DEFAULT_ACTIVITY = "org.velreren.videotransfer.activity.TransferVideoActivity";

    /**
     * The only group here declaring both a default activity and a default service besides its id.
     */
    public static final String QIMO_ID = "com.velreren.plugin.qimo";
    public static final String QIMO_ACTIVITY = "com.velreren.plugin.qimo.QimoActivity";
    public static final String QIMO_SERVICE = "com.velreren.plugin.qimo.QimoService";
    public static final String QIYIMALL_ID = "com.iqiyi.imall";
    public static final String QIYIMALL_DEFAULT_ACTIVITY = "com.iqiyi.imall.activity.TransferPageActivity";
    public static final String BAIDUWALLET_ID = "com.velreren.plugin.wallet";
    public static final String BAIDUWALLET_DEFAULT_ACTIVITY = "com.velreren.plugin.wallet.activity.TransparentActivity";
    public static final String SHARE_ID = "com.iqiyi.share";
    public static final String SHARE_DEFAULT_ACTIVITY = "com.iqiyi.share.ShareTransferActivity";
    /**
     * These two ids have no entry classes here, and the download service's value does not begin
     * with either id, so it cannot be built by prefixing one of them.
     */
    public static final String APP_FRAMEWORK = "android.app.fw";
    public static final String QYBASE_FRAMEWORK = "com.iqiyi.plugin.qiyibase";
    public static final String APP_FW_DOWNLOADSERVICE = "download.appstore.gamedownload.DownloadService";
    public static final String XPLUGIN_DEMO_PLUGIN_ID = "com.velreren.demo_plugin";
    /**
     * The base activity has no id constant in this class with its prefix; the demo activity and
     * service both begin with the demo id's value.
     */
    public static final String XPLUGIN_BASE_PLUGIN_DEFAULT_ACTIVITY = "com.velreren.plugin.home.MainActivity";
    public static final String XPLUGIN_DEMO_PLUGIN_DEFAULT_ACTIVITY = "com.velreren.demo_plugin.home.HomeActivity";
    public static final String XPLUGIN_DEMO_PLUGIN_DEFAULT_SERVICE = "com.velreren.demo_plugin.home.service.MyIntentService";
    public static final String QYCOMIC_ID = "com.velreren.cartoon";
    public static final String QYCOMIC_DEFAULT_SERVICE = "com.velreren.cartoon.service.ComicsEnterService";
    public static final String READER_ID = "com.velreren.video.reader";
    public static final String READER_DEFAULT_ACTIVITY = "com.velreren.video.reader.activity.MainActivity";
    public static final String READER_DEFAULT_SERVICE = "com.velreren.video.reader.service.StartQiyiReaderService";
    public static final String KNOWLEDGE_ID = "com.iqiyi.knowledge";
    public static final String KNOWLEDGE_DEFAULT_SERVICE = "com.iqiyi.knowledge.QYKnowledgeService";
    public static final String SAMPLE_PLUGIN_ID = "com.iqiyi.plugin.sample";
    public static final String SAMPLE_PLUGIN_DEFAULT_ACTIVITY = "com.iqiyi.plugin.sample.MainActivity";
    /**
     * The ids from here down to the dementor one declare no entry class, except the router id and
     * its startup service.
     */
    public static final String HAIWEIAD_ID = "com.velreren.video.lite.huaweiad";

    public static final String ROUTER_ID = "com.velreren.routerplugin";
    public static final String ROUTER_DEFAULT_STARTUP_SERVICE = "com.velreren.routerplugin.RouterStartupService";

    public static final String OPPOAD_ID = "com.velreren.video.lite.oppoad";
    public static final String NETWORKLIB_ID = "com.velreren.networklib";

    public static final String DEMENTOR_ID = "domain.qiyi.dementor";

    /**
     * The activity constant's name drops the ONLINE part of its id's name while its value still
     * starts with the id, so searching one name will not find the other.
     */
    public static final String DEBUG_ONLINE_CENTER_ID = "com.velreren.debugcenter";
    public static final String DEBUG_CENTER_DEFAULT_ACTIVITY = "com.velreren.debugcenter.DebugCenterMainActivity";

    public static final String TOGETHER_ID = "com.velreren.together";
    /**
     * The avatar and metaverse ids are deprecated, but their activity constants are not marked.
     */
    @Deprecated
    public static final String AVATAR_ID = "com.velreren.qyavatar";
    public static final String AVATAR_ACTIVITY = "com.velreren.qyavatar.AvatarMainActivity";
    @Deprecated
    public static final String META_VERSE_ID = "com.velreren.metaverse";
    public static final String META_VERSE_ACTIVITY = "com.velreren.metaverse.MetaverseActivity";
    /**
     * The video editor activity that follows begins with the share id's value, not with any id
     * next to it.
     */
    @Deprecated
    public static final String LIVENET_SO_ID = "com.velreren.live.base";
    public static final String VIDEO_EDITOR_DEFAULT_ACTIVITY = "com.iqiyi.share.sdk.videoedit.ui.MediaSelectedActivity";
    public static final String JDAD_ID = "com.velreren.video.lite.jdad";
    public static final String SHORTVIDEO_ID = "com.velreren.shortvideo";
    public static final String BI_MODULE_ID = "tv.pps.bi.biplugin";
    public static final String BI_LISTENSERVICE = "tv.pps.bi.task.ListenService";

    /**
     * Two entry classes share the tickets id's prefix.
     */
    public static final String TICKETS_ID = "org.velreren.android.tickets";
    public static final String TICKET_DEFAULT_ACTIVITY = "org.velreren.android.tickets.TicketsMainActivity";
    public static final String TICKET_INDEX_ACTIVITY = "org.velreren.android.tickets.activitys.TKInvokeService";
    public static final String FFMPEG_SO_ID = "com.velreren.ffmpeg";
    public static final String GAME_LIVE_ID = "com.velreren.game.live.plugin";
    public static final String GAME_LIVE_DEFAULT_ACTIVITY = "com.velreren.game.live.plugin.livegames.GameHomeActivity";
    public static final String GAME_GLIVE_ID = "com.velreren.game.glive.plugin";
    public static final String GAME_GLIVE_DEFAULT_ACTIVITY = "com.velreren.game.glive.plugin.livegames.GameHomeActivity";

    public static final String FALCON_ID = "com.iqiyi.falcon.webview";
    public static final String AIVOICE_ID = "com.velreren.video.lite.aivoice";
    public static final String AIAPPS_ID = "com.baidu.swan";

    public static final String TRAFFIC_ID = "com.velreren.traffic";
    
    /**
     * This activity's value does not begin with the voice module id's value.
     */
    public static final String VOICE_MODULE_ID = "com.velreren.module.voice";
    public static final String VOICE_MODULE_DEFAULT_ACTIVITY = "org.velreren.android.commonphonepad.BDVoiceEntryService";
    public static final String ISHOW_ID = "com.iqiyi.ishow";

    public static final String ISHOW_DEFAULT_ACTIVITY = "com.iqiyi.ishow.activity.MainPageActivity";
    public static final String LIGHTNING_ID = "com.velreren.lightning";

    public static final String LIGHT_NING_DEFAULT_SERVICE = "com.velreren.lightning.plugin.EntranceService";
    public static final String YYT_ID = "com.iqiyi.lite.yyt.ad";
    public static final String YYT_ACTIVITY = "com.iqiyi.lite.yyt.ad.MainActivity";
    /**
     * This activity and the service after it have no id constant in this class; both share one
     * package prefix.
     */
    public static final String QIYIPAY_DEFAULT_ACTIVIYT = "org.velreren.android.pay.qywallet.QYWalletMainActivity";

    public static final String QIYIPAY_DEFAULT_SERVICE = "org.velreren.android.pay.qywallet.service.QYWalletService";
    public static final String LIVENESS_ID = "com.iqiyi.liveness";
    public static final String LIVENESS_DEFAULT_ACTIVITY = "com.iqiyi.liveness.MainActivity";

    public static final String QYAR_ID = "com.iqiyi.android.ar";
    public static final String QYAR_DEFAULT_ACTIVITY = "com.iqiyi.android.ar.activity.PermissionActivity";

    public static final String CLUB_HOUSE_ID = "com.velreren.clubhouse";
    public static final String CLUB_HOUSE_ACTIVITY = "com.velreren.clubhouse.MainActivity";

    /**
     * Both are deprecated, and no id in this class shares their prefixes.
     */
    @Deprecated
    public static final String QIYIPAY_LOANSDK_ACTIVITY = "com.iqiyi.loan.MainActivity";
    @Deprecated
    public static final String PAOPAO_DEFAULT_ACTIVITY = "com.iqiyi.paopao.ui.activity.PaopaoTransferActivity";
}
