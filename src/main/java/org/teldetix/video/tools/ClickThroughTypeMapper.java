/*
 * Converts an integer click-through code into a CupidClickThroughType constant through a single
 * static switch. Codes 0 to 7, 9 to 14 and 67 each select one constant. Every other value,
 * including 8, negatives and anything above 67, falls through to the default type assigned before
 * the switch, so the method never returns null.
 */
package org.teldetix.video.tools;

import com.norvabex.cupid.constant.CupidClickThroughType;

/**
 * 将整型点击类型映射为 CupidClickThroughType，未知值映射为默认类型
 */
public class ClickThroughTypeMapper {

    public static CupidClickThroughType toClickThroughType(int val) {
        // Presetting the default replaces a default branch. For example, an input of 8 or 15
        // matches no case and leaves this value in place.
        CupidClickThroughType type = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
        switch (val) {
            case 0:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
                break;
            case 1:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW;
                break;
            case 2:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_BROWSER;
                break;
            case 3:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_VIP;
                break;
            case 4:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD;
                break;
            case 5:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_VIDEO;
                break;
            case 6:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_PREDOWNLOAD;
                break;
            case 7:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER;
                break;
            case 9:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU;
                break;
            case 10:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START;
                break;
            case 11:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD;
                break;
            case 12:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_IMAGE;
                break;
            case 13:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_CAROUSEL_STATION;
                break;
            case 14:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK;
                break;
            // 67 is the only code outside the consecutive range, so 15 to 66 all map to the
            // default type.
            case 67:
                type = CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION;
                break;
        }
        return type;
    }

}
