package org.velreren.video.module.download.exbean;

/**
 * Settings of the video download center: the offline authorisation rules (read from the
 * preferences when the download pages open), the server addresses and the debug download core.
 */
public class DownloadConstance {

    /** Address of the dash (video address) requests; a setting may point it elsewhere. */
    public static String sDashUrl = "http://cache.video.example/dash";
    /** Address of the download address requests. */
    public static String sVDownloadUrl = "http://cache.video.example/vps";
    /** Address of the video size requests. */
    public static String sVMetaUrl = "http://meta.video.example/vmeta";
    /**
     * The feature bits (k_ft1) a dash request starts from before the HDR and Dolby Vision bits are
     * set; the tree gives no value, so it is the base that the multi-bitrate features use.
     */
    public static final String DOWNLOAD_FEATURE = "4228";
    /** The k_ft4 features when the device plays no high frame rate: none (the tree gives no value). */
    public static final String DOWNLOAD_FEATURE4 = "0";
    /** Name of a download core library to load instead of the built-in one (debug only). */
    public static String sDebugCubeName = "";

    /** 1 authorise offline videos only with a network, 2 always, other values never. */
    private static int sOfflineAuthSwitch = 0;
    /** Which videos need the authorisation (by their vip type); see DownloadLogicHelper. */
    private static int sOfflineAuthType = 1;

    private DownloadConstance() {
    }

    public static int getOfflineAuthSwitch() {
        return sOfflineAuthSwitch;
    }

    public static void setOfflineAuthSwitch(int offlineAuthSwitch) {
        sOfflineAuthSwitch = offlineAuthSwitch;
    }

    public static int getOfflineAuthType() {
        return sOfflineAuthType;
    }

    public static void setOfflineAuthType(int offlineAuthType) {
        sOfflineAuthType = offlineAuthType;
    }

    /** Answer whether the books or comics that come with the app were already put in place. */
    public interface PresetCallback {
        void callbackPreset(boolean isPreset);
    }
}
