/*
 * Copies page settings from "qyc-" query parameters of a web URL into a
 * CommonWebViewConfiguration. applyConfigFromUrl reads each parameter in turn and, for most of
 * them, writes the field only while it still holds its starting value, so values set before the
 * call win over the URL. Colors go through parseColor, numbers through toInt and free text through
 * decodeUrl, and each flag parameter only ever sets one value, so a URL cannot undo a flag.
 */
package com.iqiyi.webcontainer.utils;

import android.graphics.Color;
import android.net.Uri;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;

import java.net.URLDecoder;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 用于解析 URL 携带的配置
 */
public class WebViewUrlConfigParser {
    /**
     * Does nothing when the parse switch is off, the URL is empty or conf is null. All parameters
     * are handled inside one try, so an exception stops the rest while those already applied stay;
     * an opaque URI such as "mailto:x" makes getQueryParameter throw before anything is applied.
     */
    public static void applyConfigFromUrl(String url, CommonWebViewConfiguration conf) {
        if (!SwitchHelper.isQyParseParamsEnabled() || StringUtils.isEmpty(url) || conf == null) {
            return;
        }
        try {
            // Uri.parse does not validate the string; a URL without a query yields null for every
            // parameter, and each isNotEmpty check then fails.
            Uri uri = Uri.parse(url);
            String value;

            // title bar text color
            value = uri.getQueryParameter("qyc-title-text-color");
            if (StringUtils.isNotEmpty(value)) {
                // The fallback passed to parseColor equals the value compared below, so an
                // unparseable color leaves the field as it was; "ff0000" becomes "#ff0000" and
                // parses to 0xFFFF0000, which is stored only while titleTextColor is still -1.
                int color = parseColor(value, -1);
                if (conf.titleTextColor == -1)
                    conf.titleTextColor = color;
            }

            // title bar text size
            value = uri.getQueryParameter("qyc-title-text-size");
            if (StringUtils.isNotEmpty(value)) {
                // Only positive results are used, so "0" or a negative size is ignored; "20"
                // replaces the size only while it is still 18.
                int size = toInt(value);
                if (size > 0 && conf.titleTextSize == 18f)
                    conf.titleTextSize = size;
            }

            // lock title bar
            value = uri.getQueryParameter("qyc-title-lock");
            // Only the exact value "1" locks the title; any other value, including "true", leaves
            // lockTitleText as it was.
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.lockTitleText = true;
            }

            // title bar content
            value = uri.getQueryParameter("qyc-title-text");
            // Text parameters apply only while the field is empty and pass through decodeUrl on
            // top of the decoding getQueryParameter already did, so "a%2520b" in the URL arrives
            // as "a%20b" and is stored as "a b".
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.titleText)) {
                String titleText = decodeUrl(value);
                conf.titleText = titleText;
            }

            // title bar icon color
            value = uri.getQueryParameter("qyc-title-icon-color");
            if (StringUtils.isNotEmpty(value)) {
                int color = parseColor(value, 0);
                if (conf.titleIconColor == 0)
                    conf.titleIconColor = color;
            }

            // title bar background color
            value = uri.getQueryParameter("qyc-title-background-color");
            if (StringUtils.isNotEmpty(value)) {
                // Same pattern as the title colors: a failed parse returns -15132391, which
                // matches the comparison, so the background color stays unchanged.
                int color = parseColor(value, -15132391);
                if (conf.titleBarBackgroundColor == -15132391)
                    conf.titleBarBackgroundColor = color;
            }

            // status bar dark mode
            value = uri.getQueryParameter("qyc-status-dark");
            if (StringUtils.isNotEmpty(value)) {
                // Any non-negative integer is accepted as given, not only 0 or 1, and stored only
                // while statusBarDarkMode is still -1.
                int color = toInt(value);
                if (color >= 0 && conf.statusBarDarkMode == -1) {
                    conf.statusBarDarkMode = color;
                }
            }

            // status bar start and end color
            value = uri.getQueryParameter("qyc-status-start-color");
            // Start and end colors are checked separately, so one may come from the URL while the
            // other keeps its earlier value.
            if (StringUtils.isNotEmpty(value)) {
                int color = parseColor(value, 0);
                if (conf.statusBarStartColor == 0)
                    conf.statusBarStartColor = color;
            }
            value = uri.getQueryParameter("qyc-status-end-color");
            if (StringUtils.isNotEmpty(value)) {
                int color = parseColor(value, 0);
                if (conf.statusBarEndColor == 0)
                    conf.statusBarEndColor = color;
            }

            // whether show progress
            value = uri.getQueryParameter("qyc-progress-show");
            if (StringUtils.isNotEmpty(value)) {
                // Only "0" hides the progress bar; "1" or any other value leaves showProgress
                // unchanged rather than forcing it on.
                if ("0".equals(value)) {
                    conf.showProgress = false;
                }
            }

            // progress bar start color
            value = uri.getQueryParameter("qyc-progress-start-color");
            if (StringUtils.isNotEmpty(value)) {
                // Both progress colors follow the same pattern, with -3342337 and -13579264 as
                // their own fallback and unset markers.
                int color = parseColor(value, -3342337);
                if (conf.progressStartColor == -3342337)
                    conf.progressStartColor = color;
            }

            // progress bar end color
            value = uri.getQueryParameter("qyc-progress-end-color");
            if (StringUtils.isNotEmpty(value)) {
                int color = parseColor(value, -13579264);
                if (conf.progressEndColor == -13579264)
                    conf.progressEndColor = color;
            }

            // back and close all page to main page
            value = uri.getQueryParameter("qyc-finish-to-main");
            // From here each flag parameter reacts to a single value, "1" to turn something on or
            // "0" to turn it off, and ignores every other value.
            if (StringUtils.isNotEmpty(value)) {
                if ("1".equals(value))
                    conf.finishToMain = true;
            }

            // not add params automatically
            value = uri.getQueryParameter("qyc-auto-add-params");
            if (StringUtils.isNotEmpty(value)) {
                // Here "0" sets disableAutoAddParams to true, the reverse sense of the parameter
                // name.
                if ("0".equals(value))
                    conf.disableAutoAddParams = true;
            }

            // filter native player
            value = uri.getQueryParameter("qyc-filter-native-player");
            if (StringUtils.isNotEmpty(value)) {
                if ("0".equals(value))
                    conf.filterNativePlayer = false;
            }

            // show visit url
            value = uri.getQueryParameter("qyc-origin-show");
            if (StringUtils.isNotEmpty(value)) {
                if ("0".equals(value))
                    conf.showOrigin = false;
            }

            // immersion style
            value = uri.getQueryParameter("qyc-immersion-enable");
            if (StringUtils.isNotEmpty(value)) {
                if ("1".equals(value))
                    conf.immersionEnabled = true;
            }

            // only start player activity
            value = uri.getQueryParameter("qyc-only-invoke-video");
            if (StringUtils.isNotEmpty(value)) {
                if ("1".equals(value))
                    conf.onlyInvokeVideo = true;
            }

            // webview preload camera
            value = uri.getQueryParameter("qyc-pre-camera");
            if (StringUtils.isNotEmpty(value)) {
                if ("1".equals(value))
                    conf.preloadCamera = true;
            }

            // set webview screen orientation
            value = uri.getQueryParameter("qyc-screen-orientation");
            if (StringUtils.isNotEmpty(value)) {
                // 0 maps to "landscape", 1 to "portrait" and 2 to "sensor"; a larger number stores
                // an empty string, which keeps the field empty, and negative results are skipped.
                int orientation = toInt(value);
                if (orientation >= 0) {
                    // An orientation already set before the call is never replaced.
                    if (StringUtils.isEmpty(conf.screenOrientation)) {
                        String screenOrientation = "";
                        if (orientation == 0) {
                            screenOrientation = "landscape";
                        } else if (orientation == 1) {
                            screenOrientation = "portrait";
                        } else if (orientation == 2) {
                            screenOrientation = "sensor";
                        }
                        conf.screenOrientation = screenOrientation;
                    }
                }
            }

            // pass play source
            value = uri.getQueryParameter("qyc-play-source");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.playSource)) {
                String playSource = decodeUrl(value);
                conf.playSource = playSource;
            }

            // pass ad monitor extra info
            value = uri.getQueryParameter("qyc-ad-monitor-extra");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.adMonitorExtra)) {
                String extra = decodeUrl(value);
                conf.adMonitorExtra = extra;
            }

            // pass download server id
            value = uri.getQueryParameter("qyc-download-server-id");
            // Each download field is filled on its own, so the URL can supply some of them while
            // others keep values set earlier.
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.serverId)) {
                String serverId = decodeUrl(value);
                conf.serverId = serverId;
            }

            // pass down load app name
            value = uri.getQueryParameter("qyc-download-app-name");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.appName)) {
                String appName = decodeUrl(value);
                conf.appName = appName;
            }

            // pass download app package
            value = uri.getQueryParameter("qyc-download-app-package");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.packageName)) {
                String appPackage = decodeUrl(value);
                conf.packageName = appPackage;
            }

            // pass app icon
            value = uri.getQueryParameter("qyc-download-app-icon");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.appIcon)) {
                String appIcon = decodeUrl(value);
                conf.appIcon = appIcon;
            }

            // pass download url
            value = uri.getQueryParameter("qyc-download-url");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.downloadUrl)) {
                String downloadUrl = decodeUrl(value);
                conf.downloadUrl = downloadUrl;
            }

            // pass download button color
            value = uri.getQueryParameter("qyc-download-btn-color");
            if (StringUtils.isNotEmpty(value)) {
                // 0xffffffff serves both as the fallback and as the unset marker, so a parsed
                // color is stored only while the field still equals it, and a failed parse changes
                // nothing.
                int color = parseColor(value, 0xffffffff);
                if (conf.downloadButtonColor == 0xffffffff)
                    conf.downloadButtonColor = color;
            }

            // pass download permission duty statement color
            value = uri.getQueryParameter("qyc-download-permission-color");
            if (StringUtils.isNotEmpty(value)) {
                int color = parseColor(value, 0xffffffff);
                if (conf.downloadPermissionColor == 0xffffffff)
                    conf.downloadPermissionColor = color;
            }

            // pass skip downloading duty statement
            value = uri.getQueryParameter("qyc-download-skip-dialog");
            // Only "1" sets skipDownloadDialog, and it becomes the integer 1; other values leave
            // whatever it held.
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.skipDownloadDialog = 1;
            }

            // pass automatic download
            value = uri.getQueryParameter("qyc-download-auto");
            // This only sets autoDownload; skipping the dialog needs qyc-download-skip-dialog as
            // well.
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.autoDownload = true;
            }

            // pass experience ad web url
            value = uri.getQueryParameter("qyc-ad-experience-url");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.experienceUrl)) {
                String experienceUrl = decodeUrl(value);
                conf.experienceUrl = experienceUrl;
            }

            // pass experience ad web url title
            value = uri.getQueryParameter("qyc-ad-experience-title");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.experienceTitle)) {
                String experienceUrlTitle = decodeUrl(value);
                conf.experienceTitle = experienceUrlTitle;
            }

            // forbidden third party app scheme
            value = uri.getQueryParameter("qyc-forbid-scheme");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.forbidScheme = 1;
            }

            // show close button always
            value = uri.getQueryParameter("qyc-close-show-always");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.showCloseAlways = true;
            }

            // bottom button of ad is not shown
            value = uri.getQueryParameter("qyc-bottom-show");
            if (StringUtils.isNotEmpty(value)) {
                if ("0".equals(value)) {
                    conf.showBottomButton = false;
                }
            }

            // pass ad extra info
            value = uri.getQueryParameter("qyc-ad-extras");
            // The extras string is decoded and stored as text; nothing here parses its contents.
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.adExtras)) {
                String extra = decodeUrl(value);
                conf.adExtras = extra;
            }

            // use webview backgroundTheme
            value = uri.getQueryParameter("qyc-background-theme");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.useBackgroundTheme = true;
            }
            // hide share
            value = uri.getQueryParameter("qyc-hide-share");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.hideShare = true;
            }
            // forbid download jump
            value = uri.getQueryParameter("qyc-forbid-download-jump");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.forbidDownloadJump = true;
            }
            // enter activity animation
            value = uri.getQueryParameter("qyc-enter-anim");
            if (StringUtils.isNotEmpty(value)) {
                // Only positive animation values are taken, and only while enterAnim is still 0;
                // exitAnim below works the same way, and the integer is stored unchanged.
                int anim = toInt(value);
                if (anim > 0) {
                    if (conf.enterAnim == 0)
                        conf.enterAnim = anim;
                }
            }
            // exit activity animation
            value = uri.getQueryParameter("qyc-exit-anim");
            if (StringUtils.isNotEmpty(value)) {
                int anim = toInt(value);
                if (anim > 0) {
                    if (conf.exitAnim == 0)
                        conf.exitAnim = anim;
                }
            }
            // ad negative feedback info
            value = uri.getQueryParameter("qyc-negative-feedback");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.negativeFeedback)) {
                String negativeFeedback = decodeUrl(value);
                conf.negativeFeedback = negativeFeedback;
            }
            // set webview useragent
            value = uri.getQueryParameter("qyc-app-ua");
            if (StringUtils.isNotEmpty(value) && StringUtils.isEmpty(conf.appUserAgent)) {
                String appUA = decodeUrl(value);
                conf.appUserAgent = appUA;
            }

            // set scroll
            value = uri.getQueryParameter("qyc-fit-side-scroll");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.fitSideScroll = true;
            }

            // set support refresh
            value = uri.getQueryParameter("qyc-support-refresh");
            if (StringUtils.isNotEmpty(value) && "1".equals(value)) {
                conf.supportRefresh = true;
            }
            value = uri.getQueryParameter("qyc-body-bgc");
            // body_bgc
            if (StringUtils.isNotEmpty(value)) {
                // Body and origin text colors both use -100 as fallback and unset marker, so only
                // a parseable color replaces a field still at -100.
                int color = parseColor(value, -100);
                if (conf.bodyBackgroundColor == -100)
                    conf.bodyBackgroundColor = color;
            }

            value = uri.getQueryParameter("qyc-origin-text-color");
            // origin_text_color
            if (StringUtils.isNotEmpty(value)) {
                int color = parseColor(value, -100);
                if (conf.originTextColor == -100)
                    conf.originTextColor = color;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Returns the input unchanged when decoding fails, e.g. "50%" lacks two hex digits after the
     * percent sign, so URLDecoder throws and "50%" is returned as is, while "a+b" decodes to "a
     * b".
     */
    public static String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception ignore) {}
        return url;
    }

    /**
     * Delegates to StringParser.parseInt with -1 as the fallback argument; every caller above
     * keeps only non-negative or positive results, so -1 is always discarded.
     */
    public static int toInt(String color) {
        return StringParser.parseInt(color, -1);
    }

    /**
     * Accepts colors with or without a leading "#", since a raw "#" in a URL would start the
     * fragment; "80ff0000" becomes "#80ff0000", an ARGB value with alpha 0x80. Because the prefix
     * is always added, named colors such as "red" become "#red" and fall back to defColor.
     */
    public static int parseColor(String color, int defColor) {
        String webViewUrlColor;
        try {
            webViewUrlColor = URLDecoder.decode(color, "UTF-8");
            if (!webViewUrlColor.startsWith("#")) {
                webViewUrlColor = "#" + webViewUrlColor;
            }
            return Color.parseColor(webViewUrlColor);
        } catch (Exception e) {
            return defColor;
        }
    }
}
