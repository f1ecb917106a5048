/*
 * Declares the player module's call surface as one interface tagged with @ModuleApi, in which
 * almost every method has a @Method carrying a numeric id and a MethodType of SEND or GET. Every
 * GET method returns a value, such as a version string, a flag, a Fragment or a Bundle, while SEND
 * methods pass commands and data into the player and mostly return nothing. The ids are grouped by
 * number rather than by the order the methods are declared in, and no two methods here share one.
 * No shared state or call order is declared; data travels through Bundle, PlayerExBean and
 * Callback arguments.
 */
package org.velreren.video.module.api.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iqiyi.video.qyplayersdk.event.RootHandler;
import com.iqiyi.video.qyplayersdk.event.BaseEvent;

import hessian.Qimo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.annotation.module.v2.Param;
import org.velreren.video.dsplayer.interfaces.IDsPlayerCallback;
import org.velreren.video.dsplayer.interfaces.VerticalVideoInfoCallback;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.player.exbean.PlayTimeResultBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.player.exbean.PlayerSkinBean;

@ModuleApi(id = 20971520, name = "player")
public interface IPlayerApi {

    /**
     * Takes a Qimo together with ids, a Context and a Bundle; degree, sourceName and tabSrc are
     * passed as their own arguments rather than inside the Bundle, so a caller supplies each one
     * directly.
     */
    @Method(id = 101, type = MethodType.SEND)
    void playWithQimo(Qimo qimo, String playID, String collectionId, Context context, Bundle param,int degree, String sourceName, String tabSrc);

    /**
     * Has the same argument shape as id 101, but is keyed by a DownloadObject and an albumId
     * instead of a Qimo and two ids.
     */
    @Method(id = 102, type = MethodType.SEND)
    void playWithDownloadObject(DownloadObject mDownloadObject,String albumId, Context context, Bundle param, int degree, String sourceName, String tabSrc);

    /**
     * Ids 105, 106, 107 and 103 each take a single PlayerExBean, so the method chosen, not the
     * argument, is what tells them apart.
     */
    @Method(id = 105, type = MethodType.SEND)
    void play(PlayerExBean mPlayerExBean);

    @Method(id = 106, type = MethodType.SEND)
    void playWithPreload(PlayerExBean mPlayerExBean);

    @Method(id = 107, type = MethodType.SEND)
    void playNoPreload(PlayerExBean mPlayerExBean);

    @Method(id = 103, type = MethodType.SEND)
    void playUseActivity(PlayerExBean mPlayerExBean);

    @Method(id = 835, type = MethodType.GET)
    Fragment createVerticalFragment(Activity hostAcitivity, @NonNull Bundle param);

    Fragment createVerticalFragmentWithPlayBack(@NonNull PlayerExBean mPlayerExBean, Activity mhostAcitivity);

    @Deprecated
    @Method(id = 829, type = MethodType.GET)
    Fragment getUpStairsFragmentWithPlayBack(Activity hostActivity, Bundle param);

    @Method(id = 837, type = MethodType.GET)
    Bundle getUpStairsPreloadData();

    /**
     * Its result comes back through the VerticalVideoInfoCallback rather than a return value,
     * which fits its SEND type.
     */
    @Method(id = 831, type = MethodType.SEND)
    void loadUpStairsEntranceInfo(VerticalVideoInfoCallback callback, String param, boolean flag);

    @Method(id = 832, type = MethodType.SEND)
    void cancelUpStairsEntranceRequest();

    @Method(id = 834, type = MethodType.SEND)
    void loadVerticalStartInfo(Activity activity, @NonNull String param, int param2, int param3);

    @Method(id = 842, type = MethodType.SEND)
    void loadVerticalSuikeStartInfo(Activity activity, int param);

    /**
     * 检测cupid当前版本号
     */
    @Method(id = 202, type = MethodType.GET)
    String getCupidVersion();

    @Method(id = 507, type = MethodType.GET)
    String getCupID();

    @Method(id = 508, type = MethodType.GET)
    String getAdPlayerId();

    @Method(id = 204, type = MethodType.GET)
    String getCurrentCore();

    @Method(id = 506, type = MethodType.GET)
    String getServerApiVersion();

    /**
     * 检测第三方渠道版本号
     */
    @Method(id = 206, type = MethodType.GET)
    String getThirdPartnerVersion();

    /**
     * 检测第三方渠道所属平台
     */
    @Method(id = 207, type = MethodType.GET)
    String getThirdPartner_platform();

    /**
     * 检测第三方渠道的安全码1
     */
    @Method(id = 208, type = MethodType.GET)
    String getThirdPartnerSecurityCodeOne();

    /**
     * 检测第三方渠道的安全码2
     */
    @Method(id = 209, type = MethodType.GET)
    String getThirdPartnerSecurityCodeTwo();

    /**
     * 检测是否是第三方渠道标识
     */
    @Method(id = 205, type = MethodType.GET)
    Boolean isThirdPartner();

    @Method(id = 203, type = MethodType.GET)
    String getNetworkCommonParams();

    /**
     * Returns a boxed Boolean, so the type allows null, and a caller that unboxes it into a
     * boolean needs a null check first; the same holds for the other Boolean, Integer and Float
     * results here.
     */
    @Method(id = 201, type = MethodType.GET)
    Boolean getIfSupportHwdecode();

    /**
     * 播放器当前挂载模式  mini展示状态
     */
    @Method(id = 211, type = MethodType.GET)
    Boolean ifMiniPlayerShowing();

    /**
     * Neither this method nor pausePlayer under id 223 takes arguments, so the caller never names
     * which player it acts on.
     */
    @Method(id = 212, type = MethodType.SEND)
    void resumePlayer();

    @Method(id = 223, type = MethodType.SEND)
    void pausePlayer();

    @Method(id = 217, type = MethodType.SEND)
    void rewardDialogDismissResumePlayer();

    /**
     * Takes a boxed Boolean, so null is a legal argument as far as the type goes.
     */
    @Method(id = 214, type = MethodType.SEND)
    void sendFormPluginAcitity(Boolean param);

    /**
     * 横竖屏判断
     */
    @Method(id = 215, type = MethodType.GET)
    Boolean getIsPlayLand();

    /**
     * 获取播放器的最后一次的码率选择
     */
    @Method(id = 213, type = MethodType.GET)
    Integer getLastBitStream();

    /**
     * 获取用户手动选择的码率
     */
    @Method(id = 220, type = MethodType.GET)
    Integer getUserChosenRate(Bundle bundle);

    /**
     * The rate is set as a String, while getUserChosenRate under id 220 returns an Integer; both
     * take a Bundle.
     */
    @Method(id = 221, type = MethodType.SEND)
    void setUserChosenRate(String rate, Bundle bundle);

    /**
     * 标记是否用到跳头尾
     */
    @Method(id = 222, type = MethodType.GET)
    Boolean isUserSkipHeadAndTail();

    /**
     * Takes a Context to start counting, while stopViewTimeCounting under id 219 takes none.
     */
    @Method(id = 218, type = MethodType.SEND)
    void startViewTimeCounting(Context context);

    @Method(id = 219, type = MethodType.SEND)
    void stopViewTimeCounting();

    /**
     * 此方法判断全量的ffmpeg.so是否存在
     */
    @Method(id = 229, type = MethodType.GET)
    boolean checkIsFullFfmpegExist();

    /**
     * Returns a raw HashMap, so its key and value types are unchecked and callers must cast what
     * they read from it.
     */
    @Method(id = 227, type = MethodType.GET)
    HashMap getEffectiveLibPath(List<String> resourceList);

    @Method(id = 233, type = MethodType.GET)
    String getVideoExtension();

    /**
     * 判断是否支持视频编码类型
     */
    @Method(id = 230, type = MethodType.GET)
    boolean checkVCodecAbility(String ocomString);

    /**
     * Returns a String for the given argument, where checkVCodecAbility under id 230 returns only
     * a boolean.
     */
    @Method(id = 235, type = MethodType.GET)
    String getVCodecAbility(String o);

    @Method(id = 231, type = MethodType.GET)
    float getBigCoreDownloadProgress();

    @Method(id = 232, type = MethodType.GET)
    boolean isBigCoreDownloading();

    /**
     * All three arguments are Strings, the file size included, so any numeric value arrives as
     * text.
     */
    @Method(id = 616, type = MethodType.SEND)
    void notifyLandScapeDownloadSuccess(String param,String path,String filesize);

    @Method(id = 611, type = MethodType.SEND)
    void closeLastPipPlayerActivity();

    /**
     * Returns a primitive boolean, so unlike the Boolean getters it can never be null.
     */
    @Method(id = 619, type = MethodType.GET)
    boolean isPlayerInPipMode();

    @Method(id = 617, type = MethodType.GET)
    boolean canShowApkInstallPage();

    /**
     * 视频截屏操作：
     * @param videoPath 视频文件在本地的物理路径
     * @param savePath 视频截屏图片在本地的物理路径
     * @param width 图片宽
     * @param height 图片高
     * @param callback 回调函数
     */
    @Method(id = 618, type = MethodType.SEND)
    void captureLocalVideoLastFrame(String videoPath,String savePath,int width,int height, Callback<String> callback);

    @Method(id = 612, type = MethodType.GET)
    String getHarfScreenOutsiteUrl(Object param);

    @Method(id = 613, type = MethodType.GET)
    String getHarfScreenTabLocation();

    @Method(id = 614,  type = MethodType.SEND)
    void registerTeenModeOn();

    @Method(id = 615,  type = MethodType.SEND)
    void registerTeenModeOff();

    /**
     * 处理LandScape 触发宿主需要进行纵横向转换
     */
    @Method(id = 631,  type = MethodType.SEND)
    void changeScreenOrientation(boolean param);

    /**
     * 换肤功能相关：判断当前播放器是否是暗夜模式
     * @return true：夜间模式，false：普通模式
     */
    @Method(id = 713, type = MethodType.GET)
    boolean isPlayerNightMode();

    @Method(id = 714, type = MethodType.GET)
    boolean isPlayerHitSkinMode();

    /**
     * 获取当前播放用到的皮肤
     * @return 当前播放用到的皮肤资源
     */
    @Method(id = 715, type = MethodType.GET)
    PlayerSkinBean fetchPlayerSkinBean();

    @Method(id = 511, type = MethodType.GET)
    String getMctoPlayerLog();

    @Method(id = 510, type = MethodType.GET)
    String getPlayerCoreInfo();

    @Method(id = 621, type = MethodType.GET)
    String getPlayerSdkLog();

    @Method(id = 637, type = MethodType.GET)
    String getPlayerAdLog();

    @Method(id = 620, type = MethodType.GET)
    Integer getPlayerDisplayHeight();

    @Method(id = 622, type = MethodType.GET)
    String getPlayerSdkLoadlibLog();

    @Method(id = 623, type = MethodType.SEND)
    void loadHcdnLivenet(String param);

    /**
     * Overloaded by id 632, which adds a String before the callback; the two overloads have
     * different ids, so each is reached on its own. Results arrive through
     * Callback<PlayTimeResultBean> rather than a return value.
     */
    @Method(id = 624, type = MethodType.SEND)
    void observerPlayTime(String mTvid,long playTime, Callback<PlayTimeResultBean> mCallback);

    @Method(id = 632, type = MethodType.SEND)
    void observerPlayTime(String mTvid,long playTime,String param, Callback<PlayTimeResultBean> mCallback);

    @Method(id = 625, type = MethodType.SEND)
    void onSetPasswordResult(boolean isSuccess,int errorCode);

    @Method(id = 626, type = MethodType.SEND)
    void onVerifyPasswordResult(boolean isSuccess,int errorCode);

    /**
     * pause and start share one argument shape, an int channel_id and a String, under ids 628 and
     * 629.
     */
    @Method(id = 628, type = MethodType.SEND)
    void pause(int channel_id,String param);

    @Method(id = 629, type = MethodType.SEND)
    void start(int channel_id,String param);

    @Method(id = 627, type = MethodType.SEND)
    void transferVerticalInfoBySearch(String source,String tvID);

    @Method(id = 607, type = MethodType.GET)
    Boolean isBigcoreDownloadSuccess();

    /**
     * reason is a boxed Boolean, while downloadBigCoreIfNeed under id 608 takes only a Context.
     */
    @Method(id = 606, type = MethodType.SEND)
    void downloadBigCoreLib(Boolean reason, Context mContext);

    @Method(id = 608, type = MethodType.SEND)
    void downloadBigCoreIfNeed(Context param);

    @Method(id = 234, type = MethodType.SEND)
    void preloadWithRegKey(String param);

    @Method(id = 226, type = MethodType.SEND)
    void initPlayerModule();

    @Method(id = 225, type = MethodType.SEND)
    void hotplayPreload(Bundle bundle);

    /**
     * Takes an org.json JSONArray, so entries are read untyped from JSON rather than from typed
     * Java objects.
     */
    @Method(id = 228, type = MethodType.SEND)
    void batchPreload(JSONArray param);

    @Method(id = 630, type = MethodType.GET)
    boolean isFullScreenPlaying();

    @Method(id = 712, type = MethodType.GET)
    boolean isFullScreen();

    @Method(id = 833, type = MethodType.GET)
    boolean isPlayMovie4AppLifeCycle();

    /**
     * The Callback is raw, so this signature does not fix the type of the value it receives.
     */
    @Method(id = 816, type = MethodType.SEND)
    void saveCutVideo(Callback callback,Context mConext,String param);

    @Method(id = 702, type = MethodType.SEND)
    void sendCommandToPlayer(Bundle params, Context mContext);

    @Method(id = 810, type = MethodType.SEND)
    void jumpToAdActivity(Bundle params,Context paramContext);

    @Method(id = 802, type = MethodType.SEND)
    void setAllowChangeOrient(Bundle paramBundle,int paramBoolean);

    /**
     * Returns an android.util.Pair of two boxed Integers, so the type allows either element to be
     * null.
     */
    @Method(id = 804, type = MethodType.GET)
    Pair<Integer,Integer> getStatusWH();

    /**
     * Returns an int rather than a boolean, as isRateSupportH265 under id 709 also does, so the
     * type leaves room for more than two answers.
     */
    @Method(id = 707, type = MethodType.GET)
    int isSupportH265();

    /**
     * Returns an int array whose length this signature does not fix.
     */
    @Method(id = 708, type = MethodType.GET)
    int[] getSupportH265RateLists();

    @Method(id = 512, type = MethodType.GET)
    Boolean isSupportHardwareDecode();

    @Method(id = 513, type = MethodType.GET)
    Boolean getHardwareDecodeSwitch();

    /**
     * The switch is set with a String, while getHardwareDecodeSwitch under id 513 returns a
     * Boolean.
     */
    @Method(id = 514, type = MethodType.SEND)
    void setHardwareDecodeSwitch(String str);

    @Method(id = 516, type = MethodType.GET)
    String getCodecInfoFromSP();

    @Method(id = 515, type = MethodType.SEND)
    void deliverUserActionTrafficStatistics(String str);

    @Method(id = 639, type = MethodType.GET)
    String getMyMainPlayerSettingInfo();

    @Method(id = 710, type = MethodType.GET)
    boolean isSupportDownloadDolbyVision();

    @Method(id = 709, type = MethodType.GET)
    int isRateSupportH265(int param);

    @Method(id = 700, type = MethodType.SEND)
    void initPlayerState(Bundle paramBundle, Context paramContext);

    /**
     * Returns Object, so callers must cast the result; it takes the same Bundle and Context pair
     * as initPlayerState under id 700.
     */
    @Method(id = 701, type = MethodType.GET)
    Object getInfoFromPlayer(Bundle paramBundle, Context paramContext);

    @Method(id = 705, type = MethodType.SEND)
    void initLoadPicMap(String str);

    @Method(id = 706, type = MethodType.SEND)
    void initQiso(String str);

    @Method(id = 703, type = MethodType.SEND)
    void registerBlock();

    /**
     * Returns a Boolean with no arguments, as getIsPlayLand under id 215 does.
     */
    @Method(id = 704, type = MethodType.GET)
    Boolean isPlayLandscape();

    @Method(id = 640, type = MethodType.GET)
    Boolean isSupportImaxDts();

    @Method(id = 638, type = MethodType.GET)
    Integer getPanelDisplayTopMargin();

    @Method(id = 636, type = MethodType.GET)
    Boolean isCleanMode();

    /**
     * Returns an int for the given String rather than a boolean, as isSkipTail under id 634 also
     * does.
     */
    @Method(id = 633, type = MethodType.GET)
    int isSkipTitle(String str);

    @Method(id = 634, type = MethodType.GET)
    int isSkipTail(String str);

    /**
     * 视频声音是否在播放
     */
    @Method(id = 635, type = MethodType.GET)
    boolean isPlayingAudio();

    /**
     * The Bundle and the int timeMillis are passed side by side rather than the time being put
     * inside the Bundle.
     */
    @Method(id = 807, type = MethodType.SEND)
    void updatePlayDataCenter(Bundle playParams,int timeMillis);

    @Method(id = 716, type = MethodType.GET)
    String getOrSetEpisodeAlbumGroupIndex(String str);

    @Method(id = 843, type = MethodType.SEND)
    void setStatus(String channel,String value);

    @Method(id = 844, type = MethodType.SEND)
    void setDlanStatusWithXiaomi(int status, boolean flag);

    @Method(id = 824, type = MethodType.SEND)
    void showEpisodeViewForDlan(int panel_width);

    @Method(id = 823, type = MethodType.SEND)
    void openWebview(Bundle paramBundle, Context paramContext);

    @Method(id = 825, type = MethodType.SEND)
    boolean getIsHasEpisodeData(int paramInt);

    @Method(id = 821, type = MethodType.GET)
    Integer getAdPlayStatus(int str);

    @Method(id = 500, type = MethodType.SEND)
    void doNewSearchData(String keyword, String tvInfo, String extra,String url);

    @Method(id = 840, type = MethodType.SEND)
    void initQimo();

    @Method(id = 811, type = MethodType.SEND)
    void setQimoNull(int layoutId);

    @Method(id = 801, type = MethodType.GET)
    Integer getViedoSoruce(int viedoSource);

    @Method(id = 813, type = MethodType.SEND)
    void updateVideoAndAlbumInfo(int videoSource);

    /**
     * 获取当前播放进度
     */
    @Method(id = 812, type = MethodType.GET)
    Integer getCurrentPlayPosition(int viedoSource);

    /**
     * 判断当前播放的视频是否是直播
     */
    @Method(id = 815, type = MethodType.GET)
    Boolean getCurrentVideoIsLive();

    /**
     * 获取当前电池电量
     */
    @Method(id = 814, type = MethodType.GET)
    Float getCurrentBatteryPercent(int percentSource);

    /**
     * Takes no arguments, while abandonAudioFocus under id 809 takes a Bundle.
     */
    @Method(id = 808, type = MethodType.SEND)
    void requestAudioFocus();

    @Method(id = 809, type = MethodType.SEND)
    void abandonAudioFocus(Bundle paramBundle);

    /**
     * Of all the methods here, only this one takes a Bundle plus four further keys, and it returns
     * a primitive boolean.
     */
    @Method(id = 224, type = MethodType.GET)
    boolean preload(Bundle paramBundle,String key,String key2,int key3,String key4);

    @Method(id = 841, type = MethodType.SEND)
    void savePlaySignInAlertData(String albumId,String tvId,String jsCallBackName);

    @Method(id = 830, type = MethodType.GET)
    Fragment getDsPlayerPage(IDsPlayerCallback mIDsPlayerCallback);

    @Method(id = 836, type = MethodType.GET)
    String getDeviceCpuPlatform();

    @Method(id = 1101, type = MethodType.SEND)
    void resumePlayByPipBack();

    @Method(id = 827, type = MethodType.GET)
    boolean hasPlayBehavior();

    @Method(id = 1000, type = MethodType.SEND)
    void onWakeup(@Param("word") String word);

    @Method(id = 1002, type = MethodType.SEND)
    void onReadyForSpeech(@Param("bundle") Bundle bundle);

    @Method(id = 1003, type = MethodType.SEND)
    void onBeginningOfSpeech();

    @Method(id = 1004, type = MethodType.SEND)
    void onRmsChanged(@Param("v") float v);

    @Method(id = 1005, type = MethodType.SEND)
    void onEndOfSpeech();

    @Method(id = 1006, type = MethodType.SEND)
    void onError(int error);

    @Method(id = 1007, type = MethodType.SEND)
    void onResults(@Param("bundle") Bundle bundle);

    @Method(id = 1008, type = MethodType.SEND)
    void onPartialResults(@Param("bundle") Bundle bundle);

    @Method(id = 1009, type = MethodType.SEND)
    void onEvent(@Param("i") int i, @Param("bundle") Bundle bundle);

    @Method(id = 1010, type = MethodType.SEND)
    void onIntent(@Param("s") String s);

    /**
     * Returns a List of BaseEvent for the given RootHandler, under id 108 in the same low range as
     * the play methods.
     */
    @Method(id = 108, type = MethodType.GET)
    List<BaseEvent> getBehaviorRecord(RootHandler paramJson);

    /**
     * The folder the player writes its screenshots into (the line poster offers the current
     * video's ones). Its call id is given nowhere, so it carries no @Method.
     */
    String getCutPicRootDir();

}
