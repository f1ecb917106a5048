/*
 * Prepares a ShareBean for the "qq" and "qqsp" channels and then starts the share, either through
 * a plugin or through ShareQQActivity, depending on ShareConfigManager. canShare picks one of two
 * preparation paths by channel and writes the channel-specific share type, title, description,
 * image, gif path and tracked URL into the bean. doShare reads those channel fields back. When the
 * image arrives as raw bytes or as a network URL, the bitmap is first saved into a share
 * directory; failures on these paths go through reportShareError. QQIPlugDataCallback maps the
 * plugin's result toast to a result code for the ShareResultTransfer singleton.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.utils.ShareFileUtils;
import com.velreren.share.utils.SharePluginUtils;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.ShareQQActivity;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.imageloader.ImageLoaderProxy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareQQ extends AbsSharePlatform {

    /**
     * Channel "qq" goes through applyChannelUrl, which switches on the share type. Every other
     * channel, such as "qqsp", goes through fillChannelData. Returning false rejects the share.
     */
    @Override protected boolean canShare(Context context, ShareBean shareBean) {
        if ("qq".equals(shareBean.getChannel())) {
            return applyChannelUrl(shareBean);
        } else {
            return fillChannelData(context, shareBean);
        }
    }

    private boolean fillChannelData(Context context, ShareBean shareBean) {
        int shareType = shareBean.getShareType();

        // Type 3 needs only a valid bitmap path. Every other type needs both the link and the
        // bitmap URL to pass isUrlAndBitmapValid.
        if (shareType == 3 && !isPathValid(shareBean.getBitmapUrl())) {
            return false;
        } else if (shareType != 3 && !ShareUtils.isUrlAndBitmapValid(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }
        shareBean.setChannelShareType(shareType);
        // This path allows a 200-character title and a 600-character description. For example, a
        // 250-character title keeps its first 200 characters.
        shareBean.setChannelTitle(getShareTitle(context, shareBean, 200));
        shareBean.setChannelDes(getTruncatedDes(shareBean, 600));
        shareBean.setChannelImgUrlOrPath(getChannelImageUrl(shareBean));
        shareBean.setChannelUrl(buildChannelUrl(shareBean));

        return true;
    }

    /**
     * A qq share type of -1 means no override. For example, share type 1 with qq share type 3 is
     * handled as type 3.
     */
    private boolean applyChannelUrl(ShareBean shareBean) {
        int qqShareType = shareBean.getShareType();
        if (shareBean.getQqShareType() != -1) {
            qqShareType = shareBean.getQqShareType();
        }
        shareBean.setChannelShareType(qqShareType);
        // Types 0, 1, 2 and 5 use the link data. Type 3 needs a valid image path and type 4 needs
        // a local gif file. Any other type is rejected.
        switch (qqShareType) {
            case 0:
            case 1:
            case 2:
            case 5: {
                return applyPlatformData(shareBean);
            }
            case 3: {
                // The image is stored only when it is valid, so a rejected share leaves the
                // channel image field unchanged.
                String imagePath = getQqImageUrl(shareBean);
                boolean flag = isPathValid(imagePath);
                if (flag) {
                    shareBean.setChannelImgUrlOrPath(imagePath);
                }
                return flag;
            }
            case 4: {
                // When no gif path is set, the plain URL is used instead, and it must still name
                // an existing local file.
                String gifImage = pickGifOrUrl(shareBean);
                boolean flag = ShareUtils.checkLocalFile(gifImage);
                if (flag) {
                    shareBean.setChannelGifPath(gifImage);
                }
                return flag;
            }
            default:
                return false;
        }
    }

    /**
     * This path uses much tighter limits than fillChannelData: a 30-character title and a
     * 40-character description.
     */
    private boolean applyPlatformData(ShareBean shareBean) {
        if (!ShareUtils.isUrlAndBitmapValid(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }

        shareBean.setChannelUrl(buildChannelUrl(shareBean));
        shareBean.setChannelTitle(getTruncatedTitle(shareBean, 30));
        shareBean.setChannelDes(getShareDes(shareBean, 40));
        shareBean.setChannelImgUrlOrPath(getChannelImageUrl(shareBean));
        return true;
    }

    /**
     * Order of preference: the qq gif path, then the generic gif path, then the share URL. Blank
     * values are skipped.
     */
    private String pickGifOrUrl(ShareBean shareBean) {
        String gifImage = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getQqGifPath())) {
            gifImage = shareBean.getQqGifPath();
        } else if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            gifImage = shareBean.getGifImgPath();
        }
        return gifImage;
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugProxy.log("ShareQQ----> ", "enter share");
        shareSafely(context, shareBean);
    }


    private String buildChannelUrl(ShareBean shareBean) {
        // When appending is blocked, the URL is returned as is, and rseat and shrtgt are not
        // touched here.
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return shareBean.getUrl();
        }
        // With the config disabled, only the social_platform parameter is added. A channel other
        // than "qq" or "qqsp" gets its URL back unchanged.
        if (!ShareConfigManager.getInstance().isEnabled()) {
            String channelUrl = shareBean.getUrl();
            String urlSegment = null;
            String channelId = shareBean.getChannel();
            switch (channelId) {
                case "qq":
                    urlSegment = "social_platform=qq_friend";
                    break;
                case "qqsp":
                    urlSegment = "social_platform=qq_zone";
                    break;
            }
            if (urlSegment != null) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, urlSegment, shareBean.isChargeUrlAnchor());
            }
            return channelUrl;
        }

        // With the config enabled, this method also writes rseat and shrtgt into the bean as a
        // side effect. It appends p1, an optional vfm and a src chosen by share location. For
        // example, channel "qq" at location "2202_1" without vfm gets
        // "p1=2_22_222&social_platform=qq_friend" and then "src=qq".
        String channelUrl = shareBean.getUrl();

        if ("qq".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_6");
            shareBean.setShrtgt("6");
            channelUrl = ShareUtils.addUrlParam(channelUrl, "p1=2_22_222&social_platform=qq_friend",
                    shareBean.isChargeUrlAnchor());
            if (ShareManager.needVfmParam(shareBean)) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, "vfm=m_556_qqhy", shareBean.isChargeUrlAnchor());
            }
            if ("2202_1".equals(shareBean.getShareLocation())) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, "src=qq", shareBean.isChargeUrlAnchor());
            } else if ("2202_2".equals(shareBean.getShareLocation())) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, "src=qq_circl", shareBean.isChargeUrlAnchor());
            }
        } else if ("qqsp".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_4");
            shareBean.setShrtgt("4");
            channelUrl = ShareUtils.addUrlParam(channelUrl, "p1=2_22_222&social_platform=qq_zone", shareBean.isChargeUrlAnchor());
            if (ShareManager.needVfmParam(shareBean)) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, "vfm=m_556_qqhy", shareBean.isChargeUrlAnchor());
            }
            if ("2202_1".equals(shareBean.getShareLocation())) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, "src=zone", shareBean.isChargeUrlAnchor());
            } else if ("2202_2".equals(shareBean.getShareLocation())) {
                channelUrl = ShareUtils.addUrlParam(channelUrl, "src=qqzone_circl", shareBean.isChargeUrlAnchor());
            }
        }
        return channelUrl;
    }

    public void shareSafely(Context context, ShareBean shareBean) {
        // These are set again here because buildChannelUrl sets them only on its enabled-config
        // path.
        if ("qq".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_6");
            shareBean.setShrtgt("6");
        } else if ("qqsp".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_4");
            shareBean.setShrtgt("4");
        }

        String imgUrlOrPath = shareBean.getChannelImgUrlOrPath();
        // There are four routes: raw image bytes, a type 3 network image, a type 4 gif copy on
        // Android 10 and later, and otherwise a direct launch.
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            // 根据bytes解码获取bitmap数据
            DebugProxy.log("ShareQQ----> ", "share ");
            Bitmap bitMap = ShareUtils.decodeBytes(shareBean.getImageDatas());
            // The byte array is cleared once it is decoded, so it does not travel in the bean
            // passed on to launchShare.
            shareBean.setImageDatas(null);
            if (bitMap != null) {
                saveBitmapAndShare(bitMap, context, shareBean);
            } else {
                DebugProxy.log("ShareQQ----> ", "bitmap is null");
                reportShareError("bitmap_null", shareBean);
            }
        } else if (shareBean.getChannelShareType() == 3 && ShareUtils.isValidShareSource(imgUrlOrPath)) {
            DebugProxy.log("ShareQQ----> ", "iamge share for net imageUrl");
            // This route casts the context to Activity for the loading dialog. The dialog is
            // dismissed in writeBitmapAndShare or on load failure.
            ShareUtils.showLoading((Activity) context, context.getString(R.string.share_handing_image));
            ImageLoaderProxy.loadImage(context, imgUrlOrPath, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imgUrl, Bitmap bitmap) {
                    saveBitmapAndShare(bitmap, context, shareBean);
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    // The failure reason carries the loader's message, for example
                    // "load_error_timeout".
                    reportShareError("load_error_" + errorMsg, shareBean);
                    ShareUtils.dismissLoading();
                    DebugProxy.log("ShareQQ----> ", " image shareType ,load image from net is error");
                }
            });

        } else if (shareBean.getChannelShareType() == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && shareBean.getChannelGifPath() != null) {
            // 先把gif复制到分享目录再分享
            ShareUtils.ensureShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File shareDir) {
                    // The gif is copied into the share directory, keeping its file name, and the
                    // bean's gif path is pointed at the copy before launch.
                    final File originalFile = new File(shareBean.getChannelGifPath());
                    final File targetFile = new File(shareDir, originalFile.getName());
                    ShareFileUtils.copyFile(originalFile, targetFile);
                    shareBean.setChannelGifPath(targetFile.getPath());
                    launchShare(context, shareBean,
                            new QQIPlugDataCallback(context, shareBean));
                }
            });
        } else {
            launchShare(context, shareBean, new QQIPlugDataCallback(context, shareBean));
        }

    }

    private void launchShare(Context context, ShareBean shareBean, QQIPlugDataCallback qqiPlugDataCallback) {
        // prepareMiniApp runs first, so the bean carries either a finished "miniPath" or no mini
        // app bundle at all.
        prepareMiniApp(context, shareBean);
        // With the config enabled, the plugin receives the application context and the result
        // callback. Otherwise the bean is parceled under "bean" for ShareQQActivity, and the
        // callback is not used.
        if(ShareConfigManager.getInstance().isEnabled()) {
            SharePluginUtils.shareWithPlugin(QyContext.getAppContext(), shareBean, qqiPlugDataCallback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent loadIntent = new Intent(activity, ShareQQActivity.class);
                loadIntent.putExtra("bundle", bundle);
                activity.startActivity(loadIntent);
                // With an Activity context, the share session is finished right after the activity
                // starts.
                ShareManager.finishShare(context);
            } else {
                Intent loadIntent  = new Intent();
                loadIntent.setClass(context, ShareQQActivity.class);
                loadIntent.putExtra("bundle", bundle);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK on Android.
                loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loadIntent);
            }
        }
    }

    private void prepareMiniApp(Context context, ShareBean shareBean) {
        // "miniPath" is built from "miniQQPath" plus the share code parameters, plus any extra URL
        // parameters, which are appended or replaced. When this is not a mini app share, the
        // bundle is dropped.
        if (isMiniAppShare(context, shareBean)) {
            Bundle bundle = shareBean.getMiniAppBundle();
            String urlPlus = bundle.getString("miniQQPath");
            urlPlus = ShareRelationshipModel.appendShareCodeParams(urlPlus, shareBean.isChargeUrlAnchor());

            LinkedHashMap<String, String> externalParams = ShareManager.getExtraUrlParams(shareBean);
            urlPlus = externalParams != null ?
                    UrlParamUtils.appendOrReplaceUrlParameter(urlPlus, externalParams) : urlPlus;
            bundle.putString("miniPath", urlPlus);
        } else {
            shareBean.setMiniAppBundle(null);
        }
    }

    private void writeBitmapAndShare(Context context, File dirPath, Bitmap scaleBitmap, ShareBean shareBean) {
        // The current time in milliseconds prefixes the temporary name, so repeated shares write
        // to different files.
        String picPath = new File(dirPath,
                System.currentTimeMillis() + "_" + ShareUtils.tempImageName()).getAbsolutePath();
        ShareUtils.saveBitmapToFile(picPath, scaleBitmap);
        // Success is judged by whether the file exists afterwards, not by any return value of the
        // save.
        if (ShareUtils.checkLocalFile(picPath)) {
            shareBean.setChannelImgUrlOrPath(picPath);
            // The bean is registered with ShareResultTransfer before launch. QQIPlugDataCallback
            // then keeps this bean rather than replacing it.
            ShareResultTransfer.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoading();
            launchShare(context, shareBean,
                    new QQIPlugDataCallback(context, shareBean));
        } else {
            reportShareError("path_not_exist", shareBean);
            ShareUtils.dismissLoading();
            DebugProxy.log("ShareQQ----> ", "file save to " + picPath + " failed");
        }
    }

    private void saveBitmapAndShare(Bitmap scaleBitmap, Context context, ShareBean shareBean) {
        // The share directory is resolved through a callback. If it cannot be obtained, the share
        // fails with "checkDir_err" and the loading dialog is closed.
        ShareUtils.ensureShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File dirPath) {
                writeBitmapAndShare(context, dirPath, scaleBitmap, shareBean);
            }

            @Override
            public void onFail(Object errorData) {
                reportShareError("checkDir_err", shareBean);
                ShareUtils.dismissLoading();
            }
        });
    }

    private String getTruncatedTitle(ShareBean shareBean, int maxLength) {
        String title = shareBean.getTitle();
        // The qq title wins over the general title. A blank result becomes a single space, so the
        // returned title is never empty.
        if (!ShareUtils.isBlank(shareBean.getQqTitle())) {
            title = shareBean.getQqTitle();
        }
        if (ShareUtils.isBlank(title)) {
            title = " ";
        }
        title = truncate(title, maxLength);
        return title;
    }

    private String getTruncatedDes(ShareBean shareBean, int maxLength) {
        String des = shareBean.getDes();
        // Zone text wins over the general description, and a blank result becomes a single space.
        if (!ShareUtils.isBlank(shareBean.getZoneText())) {
            des = shareBean.getZoneText();
        }
        if (ShareUtils.isBlank(des)) {
            des = " ";
        }
        des = truncate(des, maxLength);
        return des;
    }

    private String getChannelImageUrl(ShareBean shareBean) {
        String imgurl = shareBean.getBitmapUrl();
        // Order of preference: for "qq", a valid qq image path. Otherwise, including "qq" with an
        // invalid path, a non-blank zone image URL. Then a mini app image overrides either, and a
        // blank result falls back to a fixed default image URL.
        if ("qq".equals(shareBean.getChannel()) && isPathValid(shareBean.getQqImgUrlOrPath())) {
            imgurl = shareBean.getQqImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getQqZoneImgUrl())) {
            imgurl = shareBean.getQqZoneImgUrl();
        }

        if (isMiniAppShare(QyContext.getAppContext(), shareBean)) {
            String miniAppImage = shareBean.getMiniAppBundle().getString("mini_app_qq_image");
            imgurl = ShareUtils.isBlank(miniAppImage) ? imgurl : miniAppImage;
            DebugProxy.log("ShareQQ----> ", "mini_app_image is : ", imgurl);
        }

        if (ShareUtils.isBlank(imgurl)) {
            // 没有图片时使用默认图片
            imgurl = "http://pic9.qiyipic.com/common/20151208/87b50785390941e58c30b681d82d76b9.png";
        }
        return imgurl;
    }

    private boolean isMiniAppShare(Context context, ShareBean shareBean) {
        // A mini app share needs the feature enabled for this bean and a mini app bundle
        // containing "miniQQPath".
        return ShareUtils.isQqMiniAppEnabled(context, shareBean)
                && shareBean.getMiniAppBundle() != null
                && shareBean.getMiniAppBundle().containsKey("miniQQPath");
    }

    private String truncate(String text, int maxLength) {
        // Truncation counts Java chars. A text at or under maxLength is returned unchanged.
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return text;
    }

    private boolean isPathValid(String path) {
        return ShareUtils.isValidSharePath(path);
    }

    /**
     * Unlike getChannelImageUrl, a non-blank qq image is used here without a path check. The
     * fallback is ShareConfig.defaultLogoUrl.
     */
    private String getQqImageUrl(ShareBean shareBean) {
        String imgurl = shareBean.getBitmapUrl();
        if ("qq".equals(shareBean.getChannel()) && !ShareUtils.isBlank(shareBean.getQqImgUrlOrPath())) {
            imgurl = shareBean.getQqImgUrlOrPath();
        }
        if (ShareUtils.isBlank(imgurl)) {
            imgurl = ShareConfig.defaultLogoUrl;
        }
        return imgurl;
    }

    private String getShareTitle(Context context, ShareBean shareBean, int maxLength) {
        String title = shareBean.getTitle();
        // The zone title wins. Otherwise a nonzero view count prefixes a string resource to the
        // plain title.
        if (!ShareUtils.isBlank(shareBean.getZoneTitle())) {
            title = shareBean.getZoneTitle();
        } else if (!ShareUtils.isEmptyOrZero(shareBean.getVv())) {
            title = context.getResources().getString(R.string.sns_share_everyone_is_watching) + shareBean.getTitle();
        }
        if (ShareUtils.isBlank(title)) {
            title = " ";
        }
        title = truncate(title, maxLength);
        return title;
    }

    private String getShareDes(ShareBean shareBean, int maxLength) {
        String des = shareBean.getDes();
        // The qq text wins over the general description, and a blank result becomes a single
        // space.
        if (!ShareUtils.isBlank(shareBean.getQqText())) {
            des = shareBean.getQqText();
        }
        if (ShareUtils.isBlank(des)) {
            des = " ";
        }
        des = truncate(des, maxLength);
        return des;
    }

    /**
     * Code 2 is the failure code, the same one QQIPlugDataCallback uses for the fail toast. The
     * given string is passed on as the failure reason.
     */
    private void reportShareError(String s, ShareBean shareBean) {
        ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
        ShareManager.releaseShare();
        ShareResultTransfer.getInstance().finishWithResult(2, s);
    }

    /**
     * The context is held weakly so that a pending plugin callback does not keep an Activity
     * alive.
     */
    private static class QQIPlugDataCallback extends Callback<PluginExBean> {
        private WeakReference<Context> activityWeakRef;
        private ShareBean mShareBean;

        QQIPlugDataCallback(Context activity, ShareBean shareBean) {
            this.activityWeakRef = new WeakReference<>(activity);
            this.mShareBean = shareBean;
        }

        @Override
        public void onSuccess(PluginExBean exBean) {
            // A bean already set, for example by writeBitmapAndShare, is kept. Only a missing one
            // is filled in.
            if (ShareResultTransfer.getInstance().getShareBean() == null) {
                ShareResultTransfer.getInstance().setShareBean(mShareBean);
            }
            // When the context has been collected, the share is released instead of finished.
            if (activityWeakRef.get() != null) {
                ShareManager.finishShare(activityWeakRef.get());
            } else {
                ShareManager.releaseShare();
            }

            Context context = activityWeakRef.get();
            Bundle resultBundle = exBean.getBundle();
            String shareToast = resultBundle.getString("shareToast");
            String errStr = resultBundle.getString("errStr");
            // The result code is 1 for success, 3 for cancel and 2 for fail. It stays 0 when the
            // toast text matches none of these.
            int orientation = 0;
            if (context == null) {
                context = QyContext.getAppContext();
            }
            // The outcome is read by comparing the toast text with string resources. Only success
            // also delivers a success report.
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(shareToast)) {
                orientation = 1;
                // 分享成功上报
                ShareDeliver2.deliverShareSuccess(QyContext.getAppContext(), mShareBean);
                ShareToastUtils.showShareResultToast(context, mShareBean, 1);
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(shareToast)) {
                orientation = 3;
                ShareToastUtils.showShareResultToast(context, mShareBean, 3);
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(shareToast)) {
                orientation = 2;
                ShareToastUtils.showShareResultToast(context, mShareBean, 2);
            }
            ShareResultTransfer.getInstance().finishWithResult(orientation, errStr);
        }
    }
}
