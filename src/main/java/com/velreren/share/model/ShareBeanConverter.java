/*
 * Converts the share SDK's ShareParams into the ShareBean used by the share flow, copying texts,
 * image sources and flags field by field. The target platforms are chosen in priority order: a
 * single named platform, else the ordered platform list, else a fixed default list that starts
 * with paopao only when isShowPaopao is set. The string share type becomes an integer code, and a
 * mini-app bundle is rebuilt under new keys when isMiniAppAvailable accepts it. mapNameToPlatform
 * and mapPlatformToName translate between the SDK's platform names and the ShareBean's platform
 * keys in both directions.
 */
package com.velreren.share.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.share.utils.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

public class ShareBeanConverter {

    public static ShareBean convertToShareBean(Context context, ShareParams sdkShareParams) {
        ShareBean tmpShareBean = new ShareBean();
        // Every bean built by this method is flagged as coming from the share SDK.
        tmpShareBean.setFromShareSdk(true);
        tmpShareBean.setTitle(sdkShareParams.getTitle());
        tmpShareBean.setDes(sdkShareParams.getDescription());

        //map img logo share url
        tmpShareBean.setBitmapUrl(sdkShareParams.getImgUrl());
        tmpShareBean.setUrl(sdkShareParams.getUrl());
        tmpShareBean.setGifImgPath(sdkShareParams.getGifImagPath());

        //map sina
        tmpShareBean.setWbTitle(sdkShareParams.getSinaDes());

        //qq
        tmpShareBean.setQqTitle(sdkShareParams.getQqTitle());
        tmpShareBean.setQqText(sdkShareParams.getQqDes());
        tmpShareBean.setZoneTitle(sdkShareParams.getQqZoneTitle());
        tmpShareBean.setZoneText(sdkShareParams.getQqZoneDes());

        //wechat
        tmpShareBean.setWxTitle(sdkShareParams.getWeChatTitle());
        tmpShareBean.setWxText(sdkShareParams.getWeChatDes());
        tmpShareBean.setWxFriendTitle(sdkShareParams.getWeChatPYQTitle());

        tmpShareBean.setShowPaopao(sdkShareParams.isShowPaopao());
        tmpShareBean.setCheckWechat(sdkShareParams.isCheckWechat());
        tmpShareBean.setAddWeiboCommonTitle(sdkShareParams.isAddWeiboCommonTitle());


        tmpShareBean.setDialogTitle(sdkShareParams.getDialogTitle());
        tmpShareBean.setDialogSubTitile(sdkShareParams.getDialogSubTitle());

        // The same logo URL feeds both the QQ image and the QQ-zone image, while the general image
        // URL went to setBitmapUrl above.
        tmpShareBean.setQqImgUrlOrPath(sdkShareParams.getLogoUrl());
        tmpShareBean.setQqZoneImgUrl(sdkShareParams.getLogoUrl());
        tmpShareBean.setImageDatas(sdkShareParams.getImageDatas());
        // An empty or unknown platform name maps to the empty string, which sends the code below
        // on to the ordered list or the default list.
        String onceTonce = mapNameToPlatform(sdkShareParams.getPlatfrom());

        tmpShareBean.setWbUrlSuffix(sdkShareParams.getWbUrlSuffix());

        //如果直接传了平台，那么就只使用该平台
        if (!TextUtils.isEmpty(onceTonce))
            tmpShareBean.setPlatform(onceTonce);
        //通过order列表设置
        else if (!BaseCollectionUtils.isNullOrEmpty(sdkShareParams.getOrderPlatfroms())) {
            // Each name is mapped one to one, keeping its order; an unrecognised name leaves an
            // empty string in its slot rather than being dropped, so ["sina", "foo"] becomes
            // ["xlwb", ""].
            int size = sdkShareParams.getOrderPlatfroms().size();
            String[] customizedSharedItems = new String[size];
            for (int i = 0; i < size; i++) {
                customizedSharedItems[i]
                        = mapNameToPlatform(sdkShareParams.getOrderPlatfroms().get(i));
            }

            tmpShareBean.setCustomizedSharedItems(customizedSharedItems);
        } else {
            if (tmpShareBean.isShowPaopao()) {
                tmpShareBean.setCustomizedSharedItems(
                        "paopao",
                        "wechat", "wechatpyq",
                        "qq", "qqsp",
                        "xlwb", "link");
            } else {
                tmpShareBean.setCustomizedSharedItems(
                        "wechat", "wechatpyq",
                        "qq", "qqsp",
                        "xlwb", "link");
            }
        }

        // Codes: video 0, webpage 1, text 2, image 3, gif 4, mini_app 5; any other string leaves
        // the share type as the bean already had it.
        String shareType = sdkShareParams.getShareType();

        switch (shareType) {
            case "webpage":
                tmpShareBean.setShareType(1);
                break;
            case "text":
                tmpShareBean.setShareType(2);
                break;
            case "image":
                tmpShareBean.setShareType(3);
                break;
            case "gif":
                tmpShareBean.setShareType(4);
                // For gif shares the URL is overwritten with the image URL, replacing the page URL
                // copied earlier.
                tmpShareBean.setUrl(sdkShareParams.getImgUrl());
                break;
            case "video":
                tmpShareBean.setShareType(0);
                break;
            case "mini_app":
                tmpShareBean.setShareType(5);
                break;

        }

        // The incoming keys are renamed for the bean: mini_app_path to miniPath, mini_app_username
        // to miniUserName, mini_app_img_url to mini_app_image, and the mini_app_share_type int to
        // miniType, which is 0 when that key is absent.
        if (isMiniAppAvailable(context, sdkShareParams.getMiniAppBundle())) {
            Bundle miniAppParamBundle = sdkShareParams.getMiniAppBundle();
            Bundle miniAppBundle = new Bundle();
            String miniUrl = miniAppParamBundle.getString("mini_app_path");
            miniAppBundle.putString("miniPath", miniUrl != null ? miniUrl : null);
            String userName = miniAppParamBundle.getString("mini_app_username");
            miniAppBundle.putString("miniUserName", userName != null ? userName : null);
            String imgUrl = miniAppParamBundle.getString("mini_app_img_url");
            miniAppBundle.putString("mini_app_image", imgUrl != null ? imgUrl : null);
            miniAppBundle.putInt("miniType", miniAppParamBundle.getInt("mini_app_share_type"));
            tmpShareBean.setMiniAppBundle(miniAppBundle);
        }

        return tmpShareBean;
    }

    /**
     * Returns the ShareBean platform key for an SDK name: qqzone gives qqsp, wechat_pyq gives
     * wechatpyq, sina gives xlwb and copylink gives link, while qq, wechat and paopao pass through
     * unchanged; null, empty or unknown names give an empty string.
     */
    private static String mapNameToPlatform(String platfrom) {
        if (TextUtils.isEmpty(platfrom))
            return "";
        if (TextUtils.equals(platfrom, "qq"))
            return "qq";
        else if (TextUtils.equals(platfrom, "qqzone"))
            return "qqsp";
        else if (TextUtils.equals(platfrom, "wechat"))
            return "wechat";
        else if (TextUtils.equals(platfrom, "wechat_pyq"))
            return "wechatpyq";
        else if (TextUtils.equals(platfrom, "sina"))
            return "xlwb";
        else if (TextUtils.equals(platfrom, "copylink"))
            return "link";
        else if (TextUtils.equals(platfrom, "paopao"))
            return "paopao";
        else return "";
    }

    //平台key与平台名的map
    public static String mapPlatformToName(String platform) {
        // Inverse of mapNameToPlatform, used by ShareResultTransfer to report results in the SDK's
        // naming; null and unknown keys give an empty string.
        if (platform == null) return "";
        switch (platform) {
            case "qq":
                return "qq";
            case "qqsp":
                return "qqzone";
            case "wechat":
                return "wechat";
            case "wechatpyq":
                return "wechat_pyq";
            case "xlwb":
                return "sina";
            case "link":
                return "copylink";
            case "paopao":
                return "paopao";
            default:
                return "";
        }
    }

    /**
     * All three conditions must hold: a non-null bundle, a WeChat version accepted by ShareUtils,
     * and a non-empty mini_app_path; the share type does not affect the answer.
     */
    public static boolean isMiniAppAvailable(Context context, Bundle bundle) {
        if (bundle == null) return false;
        if (!ShareUtils.isWechatVersionOk(context)) return false;
        String path = bundle.getString("mini_app_path");
        return !TextUtils.isEmpty(path);
    }
}
