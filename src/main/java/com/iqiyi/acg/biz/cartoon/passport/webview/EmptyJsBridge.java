/*
 * Implements the common JS bridge with every handler left empty, so page requests routed through
 * it have no effect, from sharing and login to app downloads and sensors. The two cookie getters
 * return null, and no handler touches the page, the activity or a promise. BaseLineBridgeImpl
 * returns a new instance of it as the baseline webview's common bridge.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.iqiyi.webview.bridge.Promise;

import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

public class EmptyJsBridge extends AbsCommonJsBridge {

    /**
     * Data pushed from the page is dropped.
     */
    @Override
    protected void syncData(JSONObject data) {

    }

    @Override
    protected void buildRequestUrl(String url) {

    }

    @Override
    protected void initPage() {

    }

    @Override
    protected void loadPage(JSONObject data) {

    }

    @Override
    protected void closePage(JSONObject data) {

    }

    @Override
    protected void share(JSONObject data) {

    }

    @Override
    protected void showMenu(JSONObject data) {

    }

    @Override
    protected void hideMenu(JSONObject data) {

    }

    @Override
    protected void openApp(JSONObject data) {

    }

    @Override
    protected void statusApp(JSONObject data) {

    }

    @Override
    protected void scanQRCode() {

    }

    @Override
    public void openCameraCaptureVideo(JSONObject data) {

    }

    @Override
    protected void setTitle(String title) {

    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void login(String phone) {

    }

    @Override
    protected void updateUserAuthCookie(JSONObject data) {

    }

    @Override
    protected void charge(JSONObject data) {

    }

    /**
     * No device id is sent back to the page.
     */
    @Override
    public void getDeviceId() {

    }

    @Override
    protected void onShare(JSONObject data) {

    }

    @Override
    public void openPlayer(JSONObject data) {

    }

    @Override
    public void getCoordinates() {

    }

    @Override
    protected void uploadVideo(JSONObject body) {

    }

    @Override
    public void addEventCalendar(JSONObject data) {

    }

    @Override
    protected void downloadApp(JSONObject data) {

    }

    @Override
    protected void installApp(JSONObject data) {

    }

    @Override
    public void closeTimer() {

    }

    @Override
    public void openOPPOAppStore(JSONObject body) {

    }

    @Override
    public void openVIVOAppStore(JSONObject body) {

    }

    @Override
    protected void downloadPlugin(JSONObject data) {

    }

    @Override
    protected void statusPlugin(JSONObject data) {

    }

    /**
     * No pingback is sent for the click.
     */
    @Override
    public void clickSendPingback() {

    }

    /**
     * Null is returned in place of a cookie value, so callers get null.
     */
    @Override
    public String getTauthCookie() {
        return null;
    }

    /**
     * The context is unused and null is returned.
     */
    @Override
    public String getTauthcookieSwitch(Context context) {
        return null;
    }

    @Override
    public void isAPKExists(JSONObject body) {

    }

    @Override
    public void stopBaiduVoice() {

    }

    @Override
    public void openGyroscope(JSONObject body) {

    }

    @Override
    public void stopGyroscope() {

    }

    /**
     * Neither the WebView nor the activity is used.
     */
    @Override
    public void openBaiduVoice(WebView view, Activity act) {

    }

    /**
     * The promise is neither resolved nor rejected here, so a page waiting on it gets no answer
     * from this bridge.
     */
    @Override
    public void openUrl(Context context, String url, Promise promise) {

    }
}
