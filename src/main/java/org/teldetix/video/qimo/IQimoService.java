/*
 * Declares the contract of the casting module that other modules call: finding and connecting to
 * devices, pushing single videos or a video list, controlling playback, sending remote-style input
 * actions, moving audio between phone and TV, and debug and upload helpers. Most calls take an
 * IQimoResultListener through which the result arrives, and some also return a boolean. The
 * constants name broadcast actions and extras, cast page states and protocol ids. @Keep stops code
 * shrinking from removing or renaming the interface.
 */
package org.teldetix.video.qimo;

import androidx.annotation.Keep;

import hessian.Qimo;

import java.util.List;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.qimo.listener.IQimoResultListener;

/**
 * 功能:这是该模块对外的主要接口，也是与其他模块对接的主要接口.
 * 说明:IQimoService接口说明
 */
@Keep
public interface IQimoService {
    int APP_EXIT_EVENT = 6;
    /**
     * Cast page states run from 0 for none up to 3 for the device panel.
     */
    int CAST_PAGE_STATUS_NONE = 0;
    int CAST_PAGE_STATUS_HALF_PANEL = 1;
    int CAST_PAGE_STATUS_MAIN_PANEL = 2;
    int CAST_PAGE_STATUS_DEVICE_PANEL = 3;

    String DEV_UPDATED_ACTION = "org.velreren.video.QIMO_UPDATED";
    String DEV_UPDATED_EXTRA_KEY = "type";
    String DEV_UPDATED_EXTRA_NETWORK_KEY = "good";
    int DEV_UPDATED_EXTRA_VALUE_DEVICES = 1;
    int DEV_UPDATED_EXTRA_VALUE_VIDEO = 2;
    int DEV_UPDATED_EXTRA_VALUE_NETWORKSTATUS = 3;
    String KPG_RECEIVED_ACTION = "org.velreren.video.KPG";
    int MI_MIAOXIANG_PUSH_VIDEO = 4;
    int MI_MIAOXIANG_UPDATE_VIDEO = 5;
    String PLUGIN_EXBEAN_DATA_KEY = "data";
    String PLUGIN_EXBEAN_PACKAGE_KEY = "package";
    String PLUGIN_EXBEAN_RESULT_KEY = "result";
    String QIMO_CONFIG_FILENAME = "QimoConfig";
    String QIMO_CONFIG_KEY_QIYIID = "QimoConfig_QiyiID";

    int PROTOCOL_NULL = -1;    // 无效值，仅用作标识。
    int PROTOCOL_QIMO = 0;
    int PROTOCOL_DLNA = 1;

    boolean canPlaySpeed();

    /**
     * 调用后会启动搜索功能.
     */
    void search();

    /**
     * Takes the whole video description as one Qimo object, whereas push takes each field as its
     * own argument.
     */
    boolean push_V2(Qimo qimo, IQimoResultListener listener);

    boolean dlnaPush(Qimo qimo, IQimoResultListener listener);

    /**
     * 发送视频信息
     */
    boolean push(String name, String extra, long allNum, int allNumDirection, String feedsTitle, String channelKey,
                        String dlnaExtend, String showUrl, String userId, String videoWs, String vid, String forwardPlace,
                        int datype, long playTime, IQimoResultListener listener);

    /**
     * Takes a local file path and an int type alongside the Qimo object and the name and extra
     * strings.
     */
    boolean pushLocalVideo(Qimo qimo, String name, String extra, String path, int type, IQimoResultListener listener);

    /**
     * 继续播放
     *
     * @param listener push结果的通知
     * @return 返回true表示成功继续播放. 返回false表示继续播放失败.
     */
    boolean dlnaPlay(IQimoResultListener listener);

    /**
     * 暂停播放
     *
     * @param listener push结果的通知
     * @return 返回true表示成功暂停播放. 返回false表示暂停播放失败.
     */
    boolean dlnaPause(IQimoResultListener listener);

    /**
     * 停止播放
     *
     * @param listener push结果的通知
     * @return 返回true表示成功停止播放. 返回false表示停止播放失败.
     */
    boolean dlnaStop(IQimoResultListener listener);

    /**
     * 跳转到指定位置
     *
     * @param listener push结果的通知
     * @param percent  指定位置
     * @return 返回true表示调转成功. 返回false表示调转失败.
     */
    boolean dlnaSeek(int percent, IQimoResultListener listener);

    /**
     * Returns nothing, so the seek outcome reaches the caller only through the listener; it takes
     * a position, where dlnaSeek takes a percent.
     */
    void seekAccurate_V2(int position, IQimoResultListener listener);

    /**
     * Listener-only counterpart of dlnaGetPosition, which also returns a boolean.
     */
    void getPosition_V2(IQimoResultListener listener);

    boolean dlnaGetPosition(IQimoResultListener listener);

    /**
     * 系统音频设置
     *
     * @param listener push结果的通知
     * @param volume   音频的值
     */
    boolean dlnaSetVolume(int volume, IQimoResultListener listener);

    /**
     * 获取当前媒体状态，结果通过listener返回
     */
    boolean dlnaGetState(IQimoResultListener listener);

    /**
     * 获取当前音量
     */
    boolean dlnaGetVolume(IQimoResultListener listener);

    /**
     * canEarphone and canPlaySpeed are plain capability queries that take no listener.
     */
    boolean canEarphone();

    /**
     * 将本地音频请求投射到TV.
     */
    void earphoneStart(IQimoResultListener listener);

    /**
     * 将当前音频从TV端拿回到手机端.
     */
    void earphoneStop(IQimoResultListener listener);

    /**
     * Sync TV earphone only which does not need valid earphone existence in local
     */
    void earphoneSync();

    void earphoneRequestFocus();

    /**
     * Jump to previous or next video set up by position start from zero.
     */
    void changeView(int position, IQimoResultListener listener);

    /**
     * Selects an audio track by its index.
     */
    void changeAudioTrack(int trackIndex, IQimoResultListener listener);

    void changeResolution(String old_resolution, IQimoResultListener listener);

    void callMenu();

    /**
     * Unlike dlnaSetVolume, this returns nothing and reports only through the listener.
     */
    void setVolume(int progress, IQimoResultListener listener);

    /**
     * 屏保;音量条
     */
    void actionVolume(boolean volumeChanged);

    /**
     * 屏保;点击
     */
    void actionClick();

    /**
     * 屏保;长按
     */
    void actionLongPress();

    /**
     * 屏保;滚动传递imgoQimo
     */
    void actionScroll(float distanceX, float distanceY);

    /**
     * 屏保;快进
     */
    void actionFly(float distanceX, float distanceY);

    /**
     * 屏保;快进传递imgoQimo
     */
    void actionSeek(float seekPercent, boolean fling);

    void actionShowHomeScreen();

    /**
     * Takes an int progress, while the three seeking methods below take no argument.
     */
    void syncSeeking(int progresstof);

    void seekingBackward();

    void seekingForward();

    void seekingFinish();

    void changePlaySpeed(int speedLevel, IQimoResultListener listener);

    /**
     * <p>
     * Disconnect from current device or clean ready connection.<br>
     * </p>
     */
    void disconnect();


    /**
     * Refer to protocol types.<br>
     *
     * @return int, from PROTOCOL_NULL to PROTOCOL_DLNA
     */
    int getCastProtocol();

    void startQimoDebug();

    void closeQimoDebug();

    void clearQimoLog();

    /**
     * Takes the same IPv4 and package name arguments as uploadApkToYunos.
     */
    void cancelUploadApkToYunos(String IPv4, String packageName, IQimoResultListener listener);

    void uploadApkToYunos(String IPv4, String packageName, IQimoResultListener listener);

    /**
     * Returns the upload progress directly as a float, with no listener involved.
     */
    float getYunosApkUploadPercent();

    boolean isYunosDevice(String IPv4);

    void stopPlayingForNewTV();

    boolean hasConnectedDevice();

    void setPushSource(String source);

    String getConnectedDeviceUUID();

    QimoDevicesDesc getConnectedDevice();

    void goBack();

    /**
     * Connects by a device key String; the outcome comes back both as the boolean and through the
     * listener.
     */
    boolean connectByUUID(String deviceKey, IQimoResultListener mQimoresultListener);

    List<QimoDevicesDesc> getDeviceList();

    /**
     * Filters the device list by an int category.
     */
    List<QimoDevicesDesc> getDeviceListByCategory(int category);

    QimoVideoDesc getVideoOfDevices();

    int pluginVersion();

    /**
     * zoomIn and zoomOut take no listener and report only through their boolean.
     */
    boolean zoomIn();

    boolean zoomOut();

    boolean setDanmaku(boolean enabled, IQimoResultListener listener);

    /**
     * Takes a list of uuid strings to delete in one call.
     */
    boolean deleteLelinkCloudDevices(List<String> uuidList);

    void queryOfflineDetail(IQimoResultListener listener);

    void skipQuery_V2(IQimoResultListener listener);

    /**
     * Takes a listener, while setSkipHeadTailEnable takes only the flag.
     */
    void skipBeginingEnding_V2(boolean enable, IQimoResultListener listener);

    void rename_V2(String name,IQimoResultListener listener);

    void setDolbyState(boolean openDolby,IQimoResultListener listen);

    void setSkipHeadTailEnable(boolean enable);

    /**
     * Sends a whole list of QimoVideoListItem in one call.
     */
    void pushVideoList(List<QimoVideoListItem> videoList, IQimoResultListener listener);

    String getQimoPushId();
}
