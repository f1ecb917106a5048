/* Stand-in for the ad SDK's ad events (what happened to a shown ad or its app download), the ones the app and the SDK's client send. The values are the stand-in's own. */
package com.norvabex.ads.constants;

public enum AdEvent {
    AD_EVENT_START("start"),
    AD_EVENT_IMPRESSION("impression"),
    AD_EVENT_DISPLAY("display"),
    AD_EVENT_CLICK("click"),
    AD_EVENT_CLOSE("close"),
    AD_EVENT_PAUSE("pause"),
    AD_EVENT_RESUME("resume"),
    AD_EVENT_STOP("stop"),
    AD_EVENT_DOWNLOAD("download"),
    AD_EVENT_DOWNLOADED("downloaded"),
    AD_EVENT_INSTALL_FINISHED("installed"),
    AD_EVENT_EXTRA_AREA_OPEN("extraAreaOpen"),
    AD_EVENT_EXTRA_AREA_IMPRESSION("extraAreaImpression"),
    AD_EVENT_EXTRA_AREA_CLOSE("extraAreaClose"),
    AD_EVENT_EXTRA_AREA_OPEN_FAILED("extraAreaOpenFailed"),
    AD_EVENT_INSTALL_PAGE_ERROR("installPageError"),
    AD_EVENT_INSTALL_PAGE_SUCCESS("installPageSuccess"),
    AD_EVENT_DELETE_APP("deleteApp"),
    AD_EVENT_OPEN_INSTALL_PAGE("openInstallPage");

    private final String value;

    AdEvent(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
