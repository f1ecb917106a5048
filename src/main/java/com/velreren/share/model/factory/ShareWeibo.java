/*
 * Shares to Weibo through a plugin, or through ShareSinaActivity when ShareConfigManager is
 * disabled. canShare picks a share type, stores it as the channel share type and fills the channel
 * fields that type uses. doShare runs only when the Weibo app is installed and the plugin is
 * available. Images become bytes by one of several routes before shareViaPlugin is called. Every
 * failure goes through shareFailed, which shows a toast, releases the share and reports code 2
 * with a reason.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.SharePluginUtils;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.ShareSinaActivity;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.imageloader.ImageLoaderProxy;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.io.File;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareWeibo extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        int shareType = shareBean.getShareType();

        // A Weibo share type other than -1 takes priority; the result is saved so that
        // shareWithImage later reads the same type.
        if (shareBean.getWbShareType() != -1) {
            shareType = shareBean.getWbShareType();
        }
        
        shareBean.setChannelShareType(shareType);

        // Types 0, 1 and 5 fill url, image and description; 3 fills description and image; 2 fills
        // url and title; 4 fills a GIF path and can fail. Any other type rejects the share.
        switch (shareType) {
            case 0:
            case 1:
            case 5:
                return prepareUrlImageShare(context, shareBean);
            case 3:
                return prepareImageShare(context, shareBean);
            case 2:
                return prepareUrlShare(context, shareBean);
            case 4:
                return prepareGifShare(context, shareBean);
            default:
                return false;
        }
    }

    @Override
    protected void doShare(final Context context, final ShareBean shareBean) {
        DebugProxy.log("ShareWeibo-----> ", "enter share");
        shareSafely(context, shareBean);
    }


    private boolean prepareUrlImageShare(Context context, ShareBean shareBean) {

        // The channel url must be set first, because buildDescription reads it back to add the
        // link.
        shareBean.setChannelUrl(applyPlatformData(shareBean));
        shareBean.setChannelImgUrlOrPath(applyChannelUrl(shareBean));
        shareBean.setChannelDes(buildDescription(context, shareBean));
        return true;
    }

    private boolean prepareImageShare(Context context, ShareBean shareBean) {

        String title = buildTitle(context, shareBean);
        // When the bean asks for it, the link is added to the title unless the title already
        // contains http.
        if (shareBean.isAddUrlForWbImageShare() && !title.contains("http")) {
            title = String.format("", title, applyPlatformData(shareBean));
        }
        shareBean.setChannelDes(title);
        shareBean.setChannelImgUrlOrPath(applyChannelUrl(shareBean));
        return true;
    }

    private boolean prepareUrlShare(Context context, ShareBean shareBean) {

        shareBean.setChannelUrl(applyPlatformData(shareBean));
        shareBean.setChannelTitle(buildTitleWithLink(context, shareBean));
        return true;
    }

    private boolean prepareGifShare(Context context, ShareBean shareBean) {

        shareBean.setChannelDes(buildTitle(context, shareBean));

        // Later sources win: the GIF image path replaces the url, and the Weibo GIF path replaces
        // both, whenever they are not blank.
        String finalPath = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            finalPath = shareBean.getGifImgPath();
        }

        if (!ShareUtils.isBlank(shareBean.getWbGifPath())) {
            finalPath = shareBean.getWbGifPath();
        }

        // The chosen path must be an http URL or an existing local file; otherwise the share is
        // rejected.
        if (isImagePath(finalPath)) {
            shareBean.setChannelGifPath(finalPath);
            return true;
        } else {
            return false;
        }
    }

    private String buildDescription(Context context, ShareBean shareBean) {
        String description = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            description = shareBean.getWbTitle();
        }

        if (!TextUtils.isEmpty(description) && shareBean.isAddWeiboCommonTitle()) {
            description = context.getResources().getString(R.string.share_sina_new_title, description);
        }
        if (!description.contains("http")) {
            // A description without http is cut to its first 100 characters before the link is
            // added. One that already contains http is kept whole and gets no link.
            if (!TextUtils.isEmpty(description) && description.length() > 100) {
                description = description.substring(0, 100);
            }
            String platformUrl = shareBean.getChannelUrl();
            if (!TextUtils.isEmpty(platformUrl)) {
                description = String.format("", description, platformUrl);
            }
        }
        return description;
    }

    private String buildTitle(Context context, ShareBean shareBean) {
        String title = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            title = shareBean.getWbTitle();
        }


        // An empty title falls back to a default resource string, while a title of exactly one
        // space becomes empty, so a single space gives no title instead of the default.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.capture_image_default_tips);
        }
        if (" ".equals(title)) {
            title = "";
        }
        return title;
    }

    private String buildTitleWithLink(Context context, ShareBean shareBean) {
        String title = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            title = shareBean.getWbTitle();
        }

        // The link is added only if the title lacks http and both the Weibo app and the plugin are
        // available.
        if (!title.contains("http") && 
                    ShareUtils.isWeiboInstalled(context) && SharePluginUtils.isPluginAvailable()) {
                String platformUrl = shareBean.getChannelUrl();
                if (!TextUtils.isEmpty(platformUrl)) {
                    title = String.format("", title, platformUrl);
                }
            }
        return title;
    }


    private String applyChannelUrl(ShareBean shareBean) {
        // A valid Weibo image url or path overrides the generic bitmap url, and a blank result
        // falls back to ShareConfig.defaultLogoUrl.
        String imgUrl = shareBean.getBitmapUrl();
        if (ShareUtils.isValidSharePath(shareBean.getWbImgUrlOrPath())) {
            imgUrl = shareBean.getWbImgUrlOrPath();
        }

        if (ShareUtils.isBlank(imgUrl)) {
            imgUrl = ShareConfig.defaultLogoUrl;
        }
        return imgUrl;
    }


    private boolean isImagePath(String path) {
        if (ShareUtils.isNonEmptyHttpUrl(path) || ShareUtils.checkLocalFile(path)) {
            return true;
        } else {
            return false;
        }
    }

    
    public static String applyPlatformData(ShareBean shareBean) {
        // Blocked beans get the url unchanged. With ShareConfigManager disabled, only
        // social_platform=weibo and the optional Weibo suffix are added. Otherwise p1 and
        // social_platform are added, plus an extra parameter when needed and a src value for share
        // locations 2202_1 and 2202_2.
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return shareBean.getUrl();
        }

        if (!ShareConfigManager.getInstance().isEnabled()) {
            String url = ShareUtils.addUrlParam(shareBean.getUrl(), "social_platform=weibo", shareBean.isChargeUrlAnchor());
            if (!StringUtils.isEmpty(shareBean.getWbUrlSuffix())) {
                url = url + shareBean.getWbUrlSuffix();
            }
            return url;
        }

        String url = ShareUtils.addUrlParam(shareBean.getUrl(), "p1=2_22_222&social_platform=weibo", shareBean.isChargeUrlAnchor());
        if (ShareManager.needExtraUrlParam(shareBean)) {
            url = ShareUtils.addUrlParam(url, "", shareBean.isChargeUrlAnchor());
        }
        if ("2202_1".equals(shareBean.getShareLocation())) {
            url = ShareUtils.addUrlParam(url, "src=weibo", shareBean.isChargeUrlAnchor());
        } else if ("2202_2".equals(shareBean.getShareLocation())) {
            url = ShareUtils.addUrlParam(url, "src=weibo_circl", shareBean.isChargeUrlAnchor());
        }
        return url;
    }

    private void shareWithImage(final Context context, final ShareBean shareBean) {
        // For type 4, the GIF path set by prepareGifShare replaces the channel image.
        int shareType = shareBean.getChannelShareType();
        String channelImgUrlOrPath = shareBean.getChannelImgUrlOrPath();
        if (shareType == 4) {
            channelImgUrlOrPath = shareBean.getChannelGifPath();
        }

        // Image routes are tried in this order: bytes already on the bean; an http image
        // downloaded as a file (not for type 4, and only when ShareConfig.shareEnabled); any other
        // valid source loaded as a bitmap; a valid local file; and type 2 with no image. Anything
        // else fails with data_err.
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            shareImageData(context, shareBean, shareBean.getImageDatas());
        } else if (shareType != 4
                && ShareUtils.isNonEmptyHttpUrl(channelImgUrlOrPath) && ShareConfig.shareEnabled) {
            // This route needs an Activity context for the cast. The loading dialog it shows is
            // dismissed later by shareImageData or by the failure callback.
            ShareUtils.showLoading((Activity) context, context.getString(R.string.share_handing_image));
            final String imagePath = channelImgUrlOrPath;
            ImageLoaderProxy.loadBitmapFile(context, channelImgUrlOrPath, new LargeImageDownloadUtil.OnBitmapFileListener() {
                @Override
                public void onBitmapLoaded(File file) {
                    byte[] imageDatas = FileUtils.file2Bytes(file);
                    shareImageData(context, shareBean, imageDatas);
                }

                @Override
                public void onBitmapLoadFail() {
                    // The failure reason includes the image url that could not be downloaded.
                    shareFailed("load_large_error_" + imagePath, shareBean);
                    ShareUtils.dismissLoading();
                    DebugProxy.log("ShareWeibo-----> ", "file is not avaliable");
                }
            });
        } else if (ShareUtils.isValidShareSource(channelImgUrlOrPath)) {
            ImageLoaderProxy.loadImage(context, channelImgUrlOrPath, true, new IOnShareImageLoaderListener() {

                @Override
                public void onLoadFailed(String url) {
                    shareFailed("load_error_" + url, shareBean);
                    ShareUtils.dismissLoading();
                    DebugProxy.log("ShareWeibo-----> ", "file is not avaliable");
                }

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    // The loaded bitmap is compressed with a limit of 450.0 and stored on the
                    // bean, so shareViaPlugin gets bytes rather than the url.
                    byte[] imageDatas = ShareUtils.compressToLimit(bitmap, 450.0);
                    shareBean.setImageDatas(imageDatas);
                    ShareUtils.dismissLoading();
                    shareViaPlugin(context, shareBean, null);
                    ShareResultTransfer.getInstance().setShareBean(shareBean);
                }
            });
        } else if (ShareUtils.isLocalFileValid(channelImgUrlOrPath)) {
            shareViaPlugin(context, shareBean, null);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
        } else if (shareType == 2) {
            shareViaPlugin(context, shareBean, null);
        } else {
            shareFailed("data_err", shareBean);
        }
    }

    public void shareSafely(final Context context, final ShareBean shareBean) {
        shareBean.setRseat("" + "2");
        shareBean.setShrtgt("2");

        // When the Weibo app or plugin is missing, nothing happens and no result is reported here.
        // The pending flag is cleared only on the path that goes ahead, right after shareWithImage
        // returns, possibly before an async load finishes.
        if (ShareUtils.isWeiboInstalled(context) && SharePluginUtils.isPluginAvailable()) {

            shareWithImage(context, shareBean);
            ShareManager.setPendingShare(false);
        }
    }

    private void shareImageData(final Context context, final ShareBean shareBean, final byte[] imageDatas) {
        // Arrays over 460800 bytes (450 × 1024) are recompressed on Android Q and later. On older
        // versions they are written to a temp file in the share directory and shared by path.
        // Smaller arrays are sent as they are.
        if (imageDatas.length > 460800) {
            ShareUtils.ensureShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File file) {
                    Bitmap bitmap = ShareUtils.decodeBytes(imageDatas);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // This local shadows the outer array, so the recompressed bytes replace
                        // the oversized ones on the bean.
                        byte[] imageDatas = ShareUtils.compressToLimit(bitmap, 450.0);
                        shareBean.setImageDatas(imageDatas);
                        ShareUtils.dismissLoading();
                        shareViaPlugin(context, shareBean, null);
                        ShareResultTransfer.getInstance().setShareBean(shareBean);
                        return;
                    }
                    File saveFile = new File(file, ShareUtils.tempImageName());
                    ShareUtils.saveBitmapToFile(saveFile.getAbsolutePath(), bitmap);
                    // The bytes are cleared before the saved file's path is set as the channel
                    // image.
                    shareBean.setImageDatas(null);
                    shareSavedFile(context, saveFile, shareBean);
                }

                @Override
                public void onFail(Object o) {
                    shareFailed("checkDir_err", shareBean);
                    ShareUtils.dismissLoading();
                }
            });
        } else {
            shareBean.setImageDatas(imageDatas);
            ShareUtils.dismissLoading();
            shareViaPlugin(context, shareBean, null);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
        }
    }

    private void shareSavedFile(Context context, File saveFile, ShareBean shareBean) {
        String filePath = saveFile.getAbsolutePath();
        // The file is checked again after saving; if it does not exist, the share fails with
        // path_not_exist.
        if (ShareUtils.checkLocalFile(filePath)) {
            shareBean.setChannelImgUrlOrPath(filePath);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoading();
            shareViaPlugin(context, shareBean, null);
        } else {
            shareFailed("path_not_exist", shareBean);
            ShareUtils.dismissLoading();
            DebugProxy.log("ShareWeibo-----> ", "file save to ", filePath, " failed");

        }
    }

    private void shareFailed(String source, ShareBean shareBean) {
        ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
        ShareManager.releaseShare();
        ShareResultTransfer.getInstance().finishWithResult(2, source);
    }

    private void shareViaPlugin(Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        // When enabled, the stored weibo_login_agree_info flag (false when unset) is copied into
        // the share bundle, creating the bundle if absent. The plugin call then uses the
        // application context.
        if (ShareConfigManager.getInstance().isEnabled()) {

            if (shareBean != null && shareBean.getShareBundle() != null) {
                shareBean.getShareBundle().putBoolean("weibo_login_agree_info", SharedPreferencesFactory.get(context, "weibo_login_agree_info", false));
            }
            if (shareBean != null && shareBean.getShareBundle() == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("weibo_login_agree_info", SharedPreferencesFactory.get(context, "weibo_login_agree_info", false));
                shareBean.setShareBundle(bundle);
            }

            SharePluginUtils.shareWithPluginSecondary(QyContext.getAppContext(), shareBean, callback);
        } else {
            // Otherwise the bean goes to ShareSinaActivity in a bundle. An Activity context starts
            // it directly and finishes the share here. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK and does not call finishShare.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            if (context instanceof Activity){
                Intent intent = new Intent((Activity)context, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                ((Activity) context).startActivity(intent);
                ShareManager.finishShare(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
