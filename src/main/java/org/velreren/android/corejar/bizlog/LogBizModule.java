/*
 * Holds string constants naming log modules, with a private constructor so no instance exists.
 * Several values differ from their field names: for example, MAIN is "MYMAIN", COLLECT is
 * "CLOUD_COLLECTION" and QYREACT is "ReactNative". Casing also varies ("minapps", "baike",
 * "Qigsaw"), so searches of log output must use the value, not the field name. Passed as the
 * module to DefaultLogger with sub-module "net", PLAYER yields the tag "PLAYER_net".
 */
package org.velreren.android.corejar.bizlog;

public final class LogBizModule {
	public static final String MAIN = "MYMAIN";

	public static final String DISCOVERY = "DISCOVERY";

	public static final String MINAPPS = "minapps";
	public static final String SHORT_VIDEO = "SHORT_VIDEO";

	public static final String WEBVIEW = "WEBVIEW";

	public static final String IMAGE_LOADER = "IMAGE_LOADER";

	public final static String PRIDELTA = "PRIDELTA";

	public final static String PINGBACK = "PINGBACK";

	public final static String PAGE = "PAGE";

	public final static String  SWITCH = "SWITCH";
	public final static String  LAUNCH = "LAUNCH";

    public final static String LAUNCHER_BADGE = "LAUNCHER_BADGE";

    public final static String PINGBACK_REC = "PINGBACK_REC";

    public final static String COLLECT = "CLOUD_COLLECTION";

    public final static String ADD_DOWNLOAD = "ADD_DOWNLOAD";

    public final static String PASSPORT = "PASSPORT";

    public final static String PLAYER = "PLAYER";

    public final static String DANMAKU = "DANMAKU";

    public final static String QIMO = "QIMO";

    public final static String QIGSAW = "Qigsaw";

    public final static String ARSCAN = "ARSCAN";

    public final static String FINANCE = "FINANCE";

    public final static String POP = "POP";

    public final static String DLNA = "DLNA";

    public final static String NETWORK_LIB = "NetworkLib";

    public final static String VIP_PLAYER = "VIP_PLAYER";

    public final static String REDDOT = "REDDOT";

    public final static String TRAFFIC = "TRAFFIC";

    public final static String QYSHARE = "QYSHARE";

    public final static String DOWNLOAD = "DOWNLOAD";

    public final static String PLAY_RECORD = "PLAY_RECORD";

    /**
     * Blocks instantiation.
     */
    private LogBizModule() {

    }

	/**
	 * These constants are declared after the constructor, but like every field here they are
	 * compile-time constants, so their position has no effect. Uses are inlined into calling
	 * classes, so a changed value only reaches callers that are recompiled.
	 */
	public static final String APP_OPS = "APPOPS";

	public static final String BAIKE = "baike";

    public static final String CARD = "CARD";
	public static final String QYREACT = "ReactNative";

	public static final String NET_DIAG = "NET_DIAG";

	public static final String CUPID_AD = "CUPID_AD";

	public static final String CUPID_LOG = "CUPID_LOG";

	public static final String PLAYER_PUMA = "PLAYER_PUMA";
}
