/*
 * Lists the property keys and fixed values used in ad event parameter maps, each constant carrying
 * the wire string that value() returns; AdsClient reads the click area through
 * EVENT_PROP_KEY_CLICK_AREA.
 */
package com.norvabex.ads.constants;

public enum EventProperty
{
  /**
   * Constants down to KEY_FEED_BLOCKTYPE are parameter keys; EVENT_PROP_KEY_APP_INSTALL_STATUS and
   * KEY_APP_INSTALL_STATUS both carry appInstallStatus, so either yields the same key.
   */
  EVENT_PROP_KEY_PLAY_TYPE("playType"),  
  EVENT_PROP_KEY_CLICK_AREA("clickArea"),  
  EVENT_PROP_KEY_PLAY_DURATION("playDuration"),  
  EVENT_PROP_KEY_AD_ZONE_ID("adZoneId"),  
  EVENT_PROP_KEY_TIME_SLICE("timeSlice"),  
  EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID("feedbackId"),  
  EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS("feedbackDetails"),  
  EVENT_PROP_KEY_APP_INSTALL_STATUS("appInstallStatus"),  
  KEY_DISPLAY_PROPORTION("displayProportion"),  
  KEY_DOWNLOAD_TYPE("downloadType"),  
  KEY_DOWNLOAD_TOOL("downloadTool"),  
  KEY_INSTALLED_MODE("installedMode"),  
  KEY_APP_INSTALL_STATUS("appInstallStatus"),  
  KEY_APP_DOWNLOAD_STATUS("appDownloadStatus"),  
  KEY_CACHE_CREATIVE("cacheFrom"),  
  KEY_PAGE_POSITION("pageAt"),  
  KEY_DELAY_IMPRESSION("delayIm"),  
  KEY_STAY_TIME("stayTime"),  
  KEY_DOWNLOAD_URL("apkUrl"),  
  KEY_POP_SOURCE("popSource"),  
  KEY_VOLUME_STATUS("volumeStatus"),  
  KEY_SCREEN_STATUS("screenStatus"),  
  KEY_MAX_ROTATED_ANGLE("maxRotatedAngle"),  
  KEY_INTER_CLICK_TYPE("isSlideClick"),  
  KEY_ERROR_MSG("err_msg"),  
  KEY_CLICK_ACTION("click_action"),  
  KEY_PORTRAIT_VIDEO_PLAY_DURATION("pvpd"),  
  KEY_DESTROY_CASE("destroy_case"),  
  KEY_CREATIVE_ID("creativeId"),  
  KEY_CREATIVE_INDEX("index"),  
  KEY_CREATIVE_PAGE_ID("page_id"),  
  KEY_IMPRESSION_AREA("sia"),  
  KEY_CLICK_POSITION("scp"),  
  KEY_DOWNLOAD_PERCENT("dlPercent"),  
  KEY_TRANSITION_STATE("acts"),  
  KEY_DOWNLOAD_START_TIME("dwonload_t"),  
  KEY_DOWNLOAD_END_TIME("downloaded_t"),  
  KEY_DOWNLOAD_RATE("download_r"),  
  KEY_DOWNLOAD_TIME_CONSUMED("download_tc"),  
  KEY_APP_RESTART_SOURCE("app_restart_source"),  
  KEY_APP_IN_BACKGROUND("apib"),  
  KEY_APP_AUTO_INSTALL("aain"),  
  KEY_LAST_CLICK_ATTRIBUTION_START("lcas"),  
  KEY_DOWNUP_POS("dupos"),  
  KEY_FEED_BLOCKTYPE("blockType"),  

  /**
   * The VALUE constants are parameter values, and their strings repeat: 1 is both VALUE_LOAD_FAIL
   * and VALUE_NOT_FIRST_SCREEN, and 2 both VALUE_LOAD_EMPTY and VALUE_NOT_HOME_PAGE, so a string
   * cannot be mapped back to one constant.
   */
  VALUE_LOAD_SUC("0"),  
  VALUE_LOAD_FAIL("1"),  
  VALUE_LOAD_EMPTY("2"),  
  VALUE_NOT_FIRST_SCREEN("1"),  
  VALUE_NOT_HOME_PAGE("2"),  
  VALUE_FULL_SCREEN("f"),  
  VALUE_HALF_SCREEN("h");  

  private final String value;

  private EventProperty(String value) { this.value = value; }

  /**
   * Gives the wire string, not the constant name that name() and toString() return.
   */
  public String value()
  {
    return this.value;
  }
}
