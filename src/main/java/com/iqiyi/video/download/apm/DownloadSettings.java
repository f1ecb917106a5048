/*
 * Implements SettingsApi as a thin adapter over preferences and helper classes. Each method either
 * reads or writes a SharedPreferences value through the app context, or forwards to the download
 * network utilities, the red-dot preferences, the download center service, the player helper or
 * the network job manager. The class declares no fields, so no state lives on an instance. Callers
 * can reach it through getInstance and call its methods in any order.
 */
package com.iqiyi.video.download.apm;

import com.iqiyi.cable.Cable;
import com.iqiyi.video.download.QiyiDownloadCenterService2;
import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.video.download.utils.ReddotPrefs;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DownloadSettings implements SettingsApi {

  /**
   * Returns the SettingsApi registered under this class and the current app package name. The
   * lookup runs on every call and is not cached here. QyContext.getAppContext() is dereferenced,
   * so the app context must be set before the first call.
   */
  public static SettingsApi getInstance() {
    return Cable.getCableInstance(
        SettingsApi.class,
        DownloadSettings.class,
        QyContext.getAppContext().getPackageName());
  }

  @Override
  public void setBatteryInfo(String info) {
    // String.valueOf turns a null info into the text "null", so the stored value is never a null
    // string.
    SharedPreferencesFactory.set(
        QyContext.getAppContext(),
        "setBatteryInfoWhenAutoNextRequest",
        String.valueOf(info));
  }

  @Override
  public Boolean allowDownloadInMobile() {
    return DownloadNetworkUtils.allowDownloadInMobile(QyContext.getAppContext());
  }

  @Override
  public Boolean checkDownloadAllowed(String videoUrl) {
    return DownloadNetworkUtils.checkDownloadAllowed(QyContext.getAppContext(), videoUrl);
  }

  @Override
  public void initModule() {
    PlayerHelper.initCubeDownload();
  }

  /**
   * Both collectBizTrace overloads, the HashMap one and the List one, hand their raw collection
   * straight to the shared NetworkJobManager instance without copying or checking it.
   */
  @Override
  public void collectBizTrace(HashMap traceParams) {
    NetworkJobManager.getInstance().collectBizTrace(traceParams);
  }

  @Override
  public Boolean isCheckQsvEnabled() {
    // Defaults to true when the key has never been written, so the check stays on unless something
    // stores false.
    return SharedPreferencesFactory.get(
        QyContext.getAppContext(), "SP_KEY_CHECK_QSV", true);
  }

  @Override
  public String getNewUserTypeFromSP() {
    return DownloadNetworkUtils.getNewUserTypeFromSP();
  }

  @Override
  public String getPPSNetIP() {
    return SharedPreferencesFactory.get(QyContext.getAppContext(), "", "");
  }

  @Override
  public void collectBizTrace(List traceParams) {
    NetworkJobManager.getInstance().collectBizTrace(traceParams);
  }

  @Override
  public String getVideoDownloadPath(String presetPath) {
    return DownloadNetworkUtils.getVideoDownloadPath(QyContext.getAppContext(), presetPath);
  }

  @Override
  public void setEnterDownloadToast(boolean flag) {
    DownloadNetworkUtils.setEnterDownloadToast(flag);
  }

  @Override
  public void setMyMainReddotSp(boolean flag) {
    ReddotPrefs.setMyMainReddotSp(flag);
  }

  @Override
  public void setMyTabReddotList(boolean flag) {
    ReddotPrefs.setMyTabReddotList(flag);
  }

  @Override
  public void setVipTipTime(long timeMs) {
    // Stored as a long under its own key, written exactly as given with no unit conversion.
    SharedPreferencesFactory.set(
        QyContext.getAppContext(), "KEY_DOWNLOAD_VIP_TIPS", timeMs);
  }

  @Override
  public void updateReddotSp(boolean flag) {
    ReddotPrefs.updateReddotSp(flag);
  }

  @Override
  public Map<String, String> getDownloadConfigMap() {
    return QiyiDownloadCenterService2.getDownloadConfigMap();
  }

  @Override
  public String getSkipOpeningEnding() {
    // Reads from the named preferences file rather than the default one, and returns an empty
    // string when the key is absent.
    return SharedPreferencesFactory.get(
        QyContext.getAppContext(), "skip_opening_ending", "", "qy_media_player_sp");
  }
}
