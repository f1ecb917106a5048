/*
 * Holds integer codes named for Qimo plugin actions as static final int literals, with no methods
 * or state. Because the class extends IPluginCommon, code naming IQimoAction also reaches that
 * parent's accessible static members, and a field here with the same name as one there hides it.
 * These compile-time constants are copied into each referring class and can serve as switch case
 * labels, so a renumbered code reaches callers only after they are recompiled.
 */
package org.velreren.video.module.action.plugin.qimo;

import org.velreren.video.module.action.plugin.IPluginCommon;

public final class IQimoAction extends IPluginCommon {
    /**
     * Values run from 8342 up to 12291 and are listed by name, not by number, so related codes sit
     * far apart in the list; scan the whole class for a number before adding one.
     */
    public static final int ACTION_ADD_QIYIGUO_BY_JSON = 9249;
    public static final int ACTION_CHANGE_DANMAKU_CONFIG = 9233;
    public static final int ACTION_DLNA_CLEAR_LOG = 9111;
    public static final int ACTION_DLNA_CLOSE_DEBUG = 9110;
    /**
     * The DLNA transport codes form one dense run: DEFAULT 9042, PUSHURL 9043, PLAY 9044, PAUSE
     * 9045, STOP 9046, SETVOLUME 9047, GETVOLUME 9048 and SEEK 9049, then GETPOSITION, GETSTATE
     * and GETURI at 9056 to 9058.
     */
    public static final int ACTION_DLNA_DEFAULT = 9042;
    public static final int ACTION_DLNA_DEL_CLOUD_DEVICES = 9218;
    public static final int ACTION_DLNA_GETPOSITION = 9056;
    public static final int ACTION_DLNA_GETSTATE = 9057;
    public static final int ACTION_DLNA_GETURI = 9058;
    public static final int ACTION_DLNA_GETVOLUME = 9048;
    public static final int ACTION_DLNA_GET_YUNOS_UPLOAD_PERCENT = 9104;
    public static final int ACTION_DLNA_IS_YUNOS_DEVICE = 9096;
    public static final int ACTION_DLNA_PAUSE = 9045;
    public static final int ACTION_DLNA_PLAY = 9044;
    public static final int ACTION_DLNA_PUSH = 9225;
    public static final int ACTION_DLNA_PUSHURL = 9043;
    public static final int ACTION_DLNA_SEEK = 9049;
    public static final int ACTION_DLNA_SETVOLUME = 9047;
    /**
     * START_DEBUG 9109, CLOSE_DEBUG 9110 and CLEAR_LOG 9111 are consecutive, just above the YUNOS
     * codes 9096, 9097, 9104 and 9108.
     */
    public static final int ACTION_DLNA_START_DEBUG = 9109;
    public static final int ACTION_DLNA_STOP = 9046;
    public static final int ACTION_DLNA_YUNOS_UPLOAD_APK = 9097;
    public static final int ACTION_DLNA_YUNOS_UPLOAD_CANCEL = 9108;
    public static final int ACTION_GET_CAST_PROTOCOL = 9224;
    public static final int ACTION_GET_DANMAKU_CONFIG = 9234;
    public static final int ACTION_GET_INFO_FROM_PLUGIN = 9238;
    public static final int ACTION_GET_TV_INFO = 9250;
    /**
     * The four KPG codes take 8516 to 8519 in a row: ENABLE, DISPLAY_ALL, NONDISPLAYED_COUNT, then
     * GET_ITEMS_WITH_LIMITED.
     */
    public static final int ACTION_KPG_DISPLAY_ALL = 8517;
    public static final int ACTION_KPG_ENABLE = 8516;
    public static final int ACTION_KPG_GET_ITEMS_WITH_LIMITED = 8519;
    public static final int ACTION_KPG_NONDISPLAYED_COUNT = 8518;
    /**
     * The MIAOXIANG codes 12289 to 12291 stand well apart from every other code in this class,
     * whose next largest value is 9251.
     */
    public static final int ACTION_MIAOXIANG_CHANGE_RATE = 12289;
    public static final int ACTION_MIAOXIANG_GET_STATE = 12290;
    public static final int ACTION_MIAOXIANG_NOTIFY_IS_IN_PLAYER_PAGE = 12291;
    public static final int ACTION_QIMOPLUGIN_VERSION = 8544;
    /**
     * The input codes run SCROLL 8468, FLY 8469, SEEK 8470, VOLUME 8471, SHOWHOMESCREEN 8472 and
     * CLICK 8473, with LONGPRESS at 8480 and CALLMENU 8467 just below the run.
     */
    public static final int ACTION_QIMO_ACTIONCLICK = 8473;
    public static final int ACTION_QIMO_ACTIONFLY = 8469;
    public static final int ACTION_QIMO_ACTIONLONGPRESS = 8480;
    public static final int ACTION_QIMO_ACTIONSCROLL = 8468;
    public static final int ACTION_QIMO_ACTIONSEEK = 8470;
    public static final int ACTION_QIMO_ACTIONSHOWHOMESCREEN = 8472;
    public static final int ACTION_QIMO_ACTIONVOLUME = 8471;
    public static final int ACTION_QIMO_BIND_SERVICE = 9014;
    public static final int ACTION_QIMO_CALLMENU = 8467;
    public static final int ACTION_QIMO_CAN_CHANGE_DANMAKU_CONFIG = 9236;
    public static final int ACTION_QIMO_CAN_CHANGE_PLAY_SPEED = 9107;
    public static final int ACTION_QIMO_CAN_EARPHONE = 9090;
    public static final int ACTION_QIMO_CHANGERESOLUTOIN = 8465;
    public static final int ACTION_QIMO_CHANGE_AUDIO_TRACK = 9219;
    public static final int ACTION_QIMO_CHANGE_PLAY_SPEED = 9106;
    public static final int ACTION_QIMO_CHANGE_RES_LEVEL = 9239;
    public static final int ACTION_QIMO_CHANGE_VIEW = 9237;
    /**
     * CONNECT 8344 and GETDEVICES 8345 sit beside PUSHVIDEOLIST 8342, while the connection and
     * device-type queries fill 8448 to 8457, from HASCONNECTEDDEVICE up to ISOLDDEVICE.
     */
    public static final int ACTION_QIMO_CONNECT = 8344;
    public static final int ACTION_QIMO_CONNECTBYUUID = 8451;
    public static final int ACTION_QIMO_DANMAKU_SETTING = 9105;
    /**
     * The DELIVER codes are not contiguous: PUSHSUCCESS 9016 and PUSHFAILEDSEND 9017, then
     * PUSHFAILEDDEVICE 9024 through CONFIGDONGLEFAILED 9029.
     */
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLEFAILED = 9029;
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLESTART = 9027;
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLESUCCESS = 9028;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERFAILED = 9026;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERSUCCESS = 9025;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDDEVICE = 9024;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDSEND = 9017;
    public static final int ACTION_QIMO_DELIVER_PUSHSUCCESS = 9016;
    public static final int ACTION_QIMO_DISCONNECT = 8452;
    public static final int ACTION_QIMO_DLNA_CHECKAUTHTOKEN = 9094;
    public static final int ACTION_QIMO_DLNA_GETAUTHTOKEN = 9093;
    /**
     * Earphone codes come in two runs: START, STOP and SYNC at 9079 to 9081, then
     * REQUEST_AUDIO_FOCUS, NOTIFY_EARPHONE_STATE and CAN_EARPHONE at 9088 to 9090.
     */
    public static final int ACTION_QIMO_EARPHONE_REQUEST_AUDIO_FOCUS = 9088;
    public static final int ACTION_QIMO_EARPHONE_START = 9079;
    public static final int ACTION_QIMO_EARPHONE_STOP = 9080;
    public static final int ACTION_QIMO_EARPHONE_SYNC = 9081;
    public static final int ACTION_QIMO_GETCONNECTEDDEVICE = 8450;
    public static final int ACTION_QIMO_GETCONNECTEDDEVICEUUID = 8449;
    public static final int ACTION_QIMO_GETDEVICES = 8345;
    /**
     * The V2 codes take 8483 to 8487 in the order GETPOSITION, SEEKACCURATE, RENAME,
     * SKIPBEGININGENDING and SKIPQUERY, next to ZOOMIN at 8482.
     */
    public static final int ACTION_QIMO_GETPOSITION_V2 = 8483;
    public static final int ACTION_QIMO_GET_AD_TUNNEL_DATA = 9248;
    public static final int ACTION_QIMO_GET_DEVICES_BY_CATEGORY = 9217;
    public static final int ACTION_QIMO_GET_PUSH_ID = 9095;
    public static final int ACTION_QIMO_GOBACK = 8466;
    public static final int ACTION_QIMO_HASCONNECTEDDEVICE = 8448;
    public static final int ACTION_QIMO_ISBOX = 8455;
    public static final int ACTION_QIMO_ISDLNADEVICE = 8504;
    public static final int ACTION_QIMO_ISDONGLE = 8453;
    public static final int ACTION_QIMO_ISNEWDEVICE = 8456;
    public static final int ACTION_QIMO_ISOLDDEVICE = 8457;
    public static final int ACTION_QIMO_ISREADY = 9031;
    public static final int ACTION_QIMO_ISTV = 8454;
    public static final int ACTION_QIMO_ISTVAPP = 9092;
    /**
     * IS_SERVICE_RUNNING 9013, BIND_SERVICE 9014 and UNBIND_SERVICE 9015 are adjacent.
     */
    public static final int ACTION_QIMO_IS_SERVICE_RUNNING = 9013;
    public static final int ACTION_QIMO_MANUAL_ADD_DONGLE_PINGBACK = 9040;
    public static final int ACTION_QIMO_NOTIFY_EARPHONE_STATE = 9089;
    public static final int ACTION_QIMO_NOTIFY_MSG = 8505;
    public static final int ACTION_QIMO_OFFLINE_QUERY_JSON = 8512;
    public static final int ACTION_QIMO_PINGBACK_MOJING = 9032;
    public static final int ACTION_QIMO_PINGBACK_R4634 = 8992;
    public static final int ACTION_QIMO_PLAYVIDEO = 9030;
    public static final int ACTION_QIMO_PUSH = 8464;
    public static final int ACTION_QIMO_PUSHVIDEOLIST = 8342;
    public static final int ACTION_QIMO_RENAME_V2 = 8485;
    public static final int ACTION_QIMO_SEARCH = 8481;
    public static final int ACTION_QIMO_SEARCH_DEVICE_PINGBACK = 9033;
    public static final int ACTION_QIMO_SEEKACCURATE_V2 = 8484;
    /**
     * The seeking codes take 9220 to 9223: FORWARD, BACKWARD, FINISH, then SYNC_SEEKING, with
     * GET_CAST_PROTOCOL 9224 and DLNA_PUSH 9225 right after.
     */
    public static final int ACTION_QIMO_SEEKING_BACKWARD = 9221;
    public static final int ACTION_QIMO_SEEKING_FINISH = 9222;
    public static final int ACTION_QIMO_SEEKING_FORWARD = 9220;
    public static final int ACTION_QIMO_SEND_FEEDBACK = 9251;
    public static final int ACTION_QIMO_SETVOLUME = 8489;
    public static final int ACTION_QIMO_SET_DOLBY = 9241;
    public static final int ACTION_QIMO_SET_SKIP_ENABLE = 8513;
    public static final int ACTION_QIMO_SKIPBEGININGENDING_V2 = 8486;
    public static final int ACTION_QIMO_SKIPQUERY_V2 = 8487;
    public static final int ACTION_QIMO_SLEEP = 8497;
    public static final int ACTION_QIMO_SYNC_SEEKING = 9223;
    public static final int ACTION_QIMO_UNBIND_SERVICE = 9015;
    public static final int ACTION_QIMO_WAKEUP = 8496;
    public static final int ACTION_QIMO_ZOOMIN = 8482;
    public static final int ACTION_QIMO_ZOOMOUT = 8498;
    /**
     * Danmaku codes sit at 9233 to 9236 (CHANGE_DANMAKU_CONFIG, GET_DANMAKU_CONFIG,
     * SEND_DANMAKU_MSG, CAN_CHANGE_DANMAKU_CONFIG), apart from DANMAKU_SETTING at 9105.
     */
    public static final int ACTION_SEND_DANMAKU_MSG = 9235;
    public static final int ACTION_SET_PUSH_SOURCE = 9112;
    public static final int ACTION_SHOULD_SHOW_SMALL_WINDOW = 9232;
    public static final int ACTION_SET_QIMO_SESSION = 9240;
    /**
     * These three fields are spelled ACTOIN_, so references must use that exact name; their values
     * 8501 to 8503 lie between WAKEUP 8496, SLEEP 8497, ZOOMOUT 8498 and ISDLNADEVICE 8504.
     */
    public static final int ACTOIN_QIMO_GET_VIDEO = 8502;
    public static final int ACTOIN_QIMO_SHOW_HOMESCREEN = 8501;
    public static final int ACTOIN_QIMO_STOP_PLAYING_NEWTV = 8503;

}
