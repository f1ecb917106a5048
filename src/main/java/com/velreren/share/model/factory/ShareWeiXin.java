/*
 * Prepares and sends shares to WeChat, either to a friend chat (channel "wechat") or to the
 * moments feed (channel "wechatpyq"). canShare picks an effective share type and runs the matching
 * prepare method, which fills the bean's channel title, description, URL, image or GIF path; it
 * then stores that type on the bean. doShare goes through shareWithListener, which checks the app
 * and dispatches on the stored type to a share method that builds a WXMediaMessage. Most messages
 * reach sendRequest through loadImageAndSend and onImagePrepared, which attach a thumbnail, while
 * images and plain text build their requests directly. The wxApi field is set in shareWithListener
 * and read later by sendRequest and isWxApiSupported, often from background threads or loader
 * callbacks; failures are reported through ShareResultTransfer with result code 2 and a reason
 * string.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.utils.ShareFileUtils;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.imageloader.ImageLoaderProxy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.LinkedHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareWeiXin extends AbsSharePlatform {

    /**
     * WeChat API handle, created anew by initWxApi on every shareWithListener call;
     * isWxApiSupported and sendRequest dereference it, so they rely on that call having run first
     * on this instance.
     */
    private IWXAPI wxApi;

    /**
     * Check for share type 6 (file). It sets the channel title and description even when it
     * returns false. File bytes of at most 10485760 bytes (10 MiB) are accepted directly.
     * Otherwise, including when there are no bytes or they are larger, the bean's URL must name a
     * local file that passes ShareUtils.checkLocalFile.
     */
    private boolean canShareFile(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(applyPlatformData(shareBean));
        if (shareBean.getFileDatas() != null && shareBean.getFileDatas().length <= 10485760) {
            return true;
        } else {
            if (ShareUtils.checkLocalFile(shareBean.getUrl())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Check for share type 4 (GIF). The source is chosen in priority order: the WeChat-specific
     * GIF path, then the general GIF image path, then the bean URL. For example, with a blank
     * WeChat path and a non-blank GIF image path, the latter is used. Only a source that passes
     * isValidSharePath is stored as the channel GIF path.
     */
    private boolean prepareGifShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(applyPlatformData(shareBean));
        String gifUrl = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getWxGifPath())) {
            gifUrl = shareBean.getWxGifPath();
        } else if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            gifUrl = shareBean.getGifImgPath();
        }
        boolean result = isValidUrl(gifUrl);
        if (result) {
            shareBean.setChannelGifPath(gifUrl);
        }
        return result;
    }

    /**
     * Precondition for a real mini program share: the bean must carry a mini app bundle whose
     * "miniPath" string is not blank. Either miss is only logged and yields false.
     */
    private boolean checkMiniAppBundle(Context context, ShareBean shareBean) {
        Bundle miniAppBundle = shareBean.getMiniAppBundle();
        if (miniAppBundle == null) {
            DebugProxy.log("ShareWeiXin---> ", "error : share mini app without miniAppBundle");
            return false;
        }
        String miniPath = miniAppBundle.getString("miniPath");
        if (ShareUtils.isBlank(miniPath)) {
            DebugProxy.log("ShareWeiXin---> ", "miniAppPath is empty");
            return false;
        }
        return true;
    }

    /**
     * Check for share type 3 (image). Raw image bytes take precedence and return true without
     * storing a channel image path; shareImage then decodes the bytes and never reads that path.
     * Otherwise the source is the friend-specific image on the friend channel when non-blank, else
     * the circle-specific image when non-blank (on either channel), else the generic bitmap URL,
     * and finally the configured default logo.
     */
    private boolean prepareImageShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(applyPlatformData(shareBean));
        String bitmapUrl = shareBean.getBitmapUrl();
        if ("wechat".equals(shareBean.getChannel()) && !ShareUtils.isBlank(shareBean.getWxImgUrlOrPath())) {
            bitmapUrl = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getWxCircleImgUrlOrPath())) {
            bitmapUrl = shareBean.getWxCircleImgUrlOrPath();
        }
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            return true;
        } else {
            if (ShareUtils.isBlank(bitmapUrl)) {
                bitmapUrl = ShareConfig.defaultLogoUrl;
            }
            boolean result = isValidUrl(bitmapUrl);
            if (result) {
                shareBean.setChannelImgUrlOrPath(bitmapUrl);
            }
            return result;
        }
    }

    /**
     * Chooses between a real mini program and a webpage for type 5. When mini programs cannot be
     * shared or the bundle is incomplete, the bean's share type becomes 1 and the webpage checks
     * apply. The channel share type stored by canShare stays 5, so shareMiniApp later decides
     * again what to send.
     */
    private boolean prepareMiniAppOrWebpage(Context context, ShareBean shareBean) {
        if (ShareUtils.canShareWechatMiniApp(context, shareBean) && checkMiniAppBundle(context, shareBean)) {
            DebugProxy.log("ShareWeiXin---> ", "check miniApp args");
            return buildMiniAppChannel(context, shareBean);
        } else {
            shareBean.setShareType(1);
            DebugProxy.log("ShareWeiXin---> ", "type is miniApp, " +
                    "but not support, so set to ShareBean.WEBPAGE and check video or webpage");
            return prepareWebpageShare(context, shareBean);
        }
    }

    /**
     * Fills the URL, title and description that a mini program message needs; there is no failure
     * case.
     */
    private boolean buildMiniAppChannel(Context context, ShareBean shareBean) {
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(applyPlatformData(shareBean));
        return true;
    }

    /**
     * Text shares (type 2) only need a title from buildTitleWithPrefix and always pass.
     */
    private boolean prepareTextShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildTitleWithPrefix(context, shareBean));
        return true;
    }

    /**
     * Check for types 0 and 1 (video and webpage) and for the mini app fallback. An empty URL
     * fails early and records "url_empty" in the shared static ShareDeliver3.failReason. Unlike
     * prepareImageShare, the friend-specific image is taken only when it passes isValidSharePath,
     * so an invalid one falls through to the circle image or the generic bitmap URL. No channel
     * field is written unless the image source validates.
     */
    private boolean prepareWebpageShare(Context context, ShareBean shareBean) {
        if (ShareUtils.isBlank(shareBean.getUrl())) {
            ShareDeliver3.failReason = "url_empty";
            DebugProxy.log("ShareWeiXin---> ", "url_empty");
            return false;
        }
        String bitmapUrl = shareBean.getBitmapUrl();
        if ("wechat".equals(shareBean.getChannel()) && ShareUtils.isValidSharePath(shareBean.getWxImgUrlOrPath())) {
            bitmapUrl = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getWxCircleImgUrlOrPath())) {
            bitmapUrl = shareBean.getWxCircleImgUrlOrPath();
        }
        if (ShareUtils.isBlank(bitmapUrl)) {
            bitmapUrl = ShareConfig.defaultLogoUrl;
        }
        boolean result = isValidUrl(bitmapUrl);
        if (!result) {
            return false;
        }
        shareBean.setChannelImgUrlOrPath(bitmapUrl);
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(applyPlatformData(shareBean));
        return true;
    }

    /**
     * Title for text shares. Picks the channel-specific title when non-blank, then prefixes the
     * sns_share_everyone_is_watching string whenever the view count is non-empty and non-zero. The
     * result is cut to 1024 characters and a blank one becomes a single space, so it is never null
     * or empty. For example, a 1100-character title keeps its first 1024 characters.
     */
    private String buildTitleWithPrefix(Context context, ShareBean shareBean) {
        String channelTitle = shareBean.getTitle();
        switch (shareBean.getChannel()) {
            case "wechat":
                String wxTitle = shareBean.getWxTitle();
                if (!ShareUtils.isBlank(wxTitle)) {
                    channelTitle = wxTitle;
                }
                break;
            case "wechatpyq":
                String wxpyqTitle = shareBean.getWxFriendTitle();
                if (!ShareUtils.isBlank(wxpyqTitle)) {
                    channelTitle = wxpyqTitle;
                }
                break;
        }
        if (!ShareUtils.isEmptyOrZero(shareBean.getVv())) {
            channelTitle = context.getString(R.string.sns_share_everyone_is_watching) + channelTitle;
        }
        if (!ShareUtils.isBlank(channelTitle) && channelTitle.length() > 1024) {
            channelTitle = channelTitle.substring(0, 1024);
        }
        if (ShareUtils.isBlank(channelTitle)) {
            channelTitle = " ";
        }
        return channelTitle;
    }

    /**
     * Title for every non-text type, limited to 512 characters. On the moments channel with a
     * non-zero view count, the prefix is added only if the title is non-blank and lacks the
     * bracketed marker literal. The prefix is then joined to the base title from getTitle, not to
     * the moments title: with title "A", moments title "B" and a view count, the result is the
     * prefix followed by "A".
     */
    private String buildChannelTitle(Context context, ShareBean shareBean) {
        String channelTitle = shareBean.getTitle();
        switch (shareBean.getChannel()) {
            case "wechat":
                String wxTitle = shareBean.getWxTitle();
                if (!ShareUtils.isBlank(wxTitle)) {
                    channelTitle = wxTitle;
                }
                break;
            case "wechatpyq":
                String wxpyqTitle = shareBean.getWxFriendTitle();
                if (!ShareUtils.isBlank(wxpyqTitle)) {
                    channelTitle = wxpyqTitle;
                }
                if (!ShareUtils.isEmptyOrZero(shareBean.getVv()) && !ShareUtils.isBlank(channelTitle)
                        && !channelTitle.contains("[\u89c6\u9891\u76f4\u64ad]")) {
                    channelTitle = context.getString(R.string.sns_share_everyone_is_watching) + shareBean.getTitle();
                }
                break;
        }
        if (ShareUtils.isBlank(channelTitle)) {
            channelTitle = " ";
        } else {
            channelTitle = truncate(channelTitle, 512);
        }
        return channelTitle;
    }

    /**
     * 分享文件
     *
     * @param context   activity context.
     * @param shareBean shareBean
     */
    private void shareFile(Context context, ShareBean shareBean) {
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = shareBean.getUrl();
        // Both the URL as a path and the in-memory bytes are set; canShareFile accepted the bean
        // because of one or the other.
        fileObject.fileData = shareBean.getFileDatas();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        msg.title = shareBean.getChannelTitle();
        shareMessage(context, msg, shareBean, "File");
    }

    /**
     * 分享GIF
     *
     * @param context   activity context.
     * @param shareBean shareBean
     */
    private void shareGif(final Context context, final ShareBean shareBean) {
        final String filePath = shareBean.getChannelGifPath();
        // When the WeChat API level and Android version allow it and the path is a valid local
        // file, the GIF is copied into the share directory and sent as the URI from
        // ShareFileUtils.getShareUri. Otherwise the stored path is passed as is.
        if (canSendImageFile(filePath)) {
            ShareUtils.ensureShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File shareDir) {
                    File src = new File(filePath);
                    File dst = new File(shareDir, src.getName());
                    ShareFileUtils.copyFile(src, dst);

                    String gifUri = ShareFileUtils.getShareUri(context, dst);
                    shareEmoji(context, shareBean, gifUri);
                }
            });
        } else {
            shareEmoji(context, shareBean, filePath);
        }

    }

    /**
     * 发送<b>IMAGE</b>给微信
     *
     * @param context   activity context.
     * @param shareBean shareBean
     */
    private void shareImage(final Context context, final ShareBean shareBean) {
        final String bitmapUrl = shareBean.getChannelImgUrlOrPath();
        // Image bytes from the bean are decoded on a background thread. Otherwise the channel
        // image URL is loaded by ImageLoaderProxy behind a loading dialog.
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            DebugProxy.log("ShareWeiXin---> ", "share by bytes");
            ShareManager.runAsync(new Runnable() {
                @Override
                public void run() {
                    //解码数据项
                    Bitmap bitmap = ShareUtils.decodeBytes(shareBean.getImageDatas());
                    if (bitmap != null) {
                        shareBitmapImage(context, shareBean, bitmap);
                    } else {
                        DebugProxy.log("ShareWeiXin---> ", "bitmap is null");
                        // A null decode ends the share with result code 2 and reason
                        // "bitmap_null"; nothing is sent.
                        buildChannelUrl(shareBean, "bitmap_null");
                    }
                }
            });
        } else {
            // The loading dialog needs an Activity, so the cast requires the caller's context to
            // be one; the dialog is dismissed in sendImageMessage or on failure.
            ShareUtils.showLoading((Activity) context, context.getString(R.string.share_handing_image));
            ImageLoaderProxy.loadImage(context, bitmapUrl, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadFailed(String reason) {
                    DebugProxy.log("ShareWeiXin---> ", "load iamge error");
                    ShareUtils.dismissLoading();
                    // The failure reason carries the URL that failed to load.
                    buildChannelUrl(shareBean, "load_error_" + bitmapUrl);
                }

                @Override
                public void onLoadSuccess(String imgUrl, final Bitmap bitmap) {
                    // Compressing and saving the loaded bitmap are moved off the loader callback
                    // onto a background thread.
                    ShareManager.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            shareBitmapImage(context, shareBean, bitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Order of preference: a real mini program when supported and the bundle exists, else a video
     * message for shares that come from the player, else a webpage.
     */
    private void shareMiniApp(Context context, ShareBean shareBean) {
        if (ShareUtils.canShareWechatMiniApp(context, shareBean)
                && shareBean.getMiniAppBundle() != null) {
            shareMiniProgram(context, shareBean);
            DebugProxy.log("ShareWeiXin---> ", "mini_app share to mini app real");
        } else if (shareBean.isFromPlayerVideo()) {
            shareVideo(context, shareBean);
            DebugProxy.log("ShareWeiXin---> ", "mini_app share to video");
        } else {
            shareWebpage(context, shareBean);
            DebugProxy.log("ShareWeiXin---> ", "mini_app share to webpage");
        }
    }

    /**
     * 分享小程序
     *
     * @param context   activity context.
     * @param shareBean shareBean
     */
    private void shareMiniProgram(Context context, ShareBean shareBean) {
        ShareDeliver2.report("", "", "share_wx_xcx", "", "");
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        // fallback support
        miniProgramObject.webpageUrl = shareBean.getChannelUrl();
        Bundle bundle = shareBean.getMiniAppBundle();
        // The mini program path is built in three steps: the bundle's "miniPath", then share code
        // parameters from ShareRelationshipModel, then any extra parameters from
        // ShareManager.getExtraUrlParams, which are appended or replace same-named ones.
        String miniAppPath = bundle.getString("miniPath");
        miniAppPath = ShareRelationshipModel.appendShareCodeParams(miniAppPath, shareBean.isChargeUrlAnchor());
        LinkedHashMap<String, String> dynamicParams = applyChannelUrl(shareBean);
        if (dynamicParams != null) {
            miniAppPath = UrlParamUtils.appendOrReplaceUrlParameter(miniAppPath, dynamicParams);
        }
        DebugLog.d("ShareWeiXin---> ", "path is : " + miniAppPath);
        miniProgramObject.path = miniAppPath;
        String miniUserName = bundle.getString("miniUserName");
        miniProgramObject.userName = ShareUtils.isBlank(miniUserName) ? "YOUR_MINI_PROGRAM_ID" : miniUserName; //小程序原始id
        // Bundle.getInt returns 0 when "miniType" is absent, so 0 is the program type by default.
        miniProgramObject.miniprogramType = bundle.getInt("miniType");

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = shareBean.getChannelTitle();
        msg.description = shareBean.getChannelDes();
        // Passing true makes loadImageAndSend prefer the bundle's "mini_app_image" on the friend
        // channel. It also makes onImagePrepared compress the thumbnail to limit 128 instead of
        // scaling it to 150 by 150.
        loadImageAndSend(context, msg, shareBean, "miniApp", true);
    }

    /**
     * A video message pointing at the channel URL; the description is only set on the friend
     * channel. A null context returns without reporting any result.
     */
    private void shareVideo(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = shareBean.getChannelUrl();
        WXMediaMessage msg = new WXMediaMessage(videoObject);
        msg.title = shareBean.getChannelTitle();
        if ("wechat".equals(shareBean.getChannel())) {
            msg.description = shareBean.getChannelDes();
        }
        shareMessage(context, msg, shareBean, "video");
    }

    /**
     * Same shape as shareVideo, but with a webpage object; a null context likewise ends quietly.
     */
    private void shareWebpage(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getChannelUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getChannelTitle();
        if ("wechat".equals(shareBean.getChannel())) {
            msg.description = shareBean.getChannelDes();
        }
        shareMessage(context, msg, shareBean, "webpage");
    }

    @Override
    protected void doShare(final Context context, final ShareBean shareBean) {
        shareSafely(context, shareBean);
    }

    /**
     * Sets the rseat and share target codes from the channel: moments gives "clkshr_7" and "7",
     * any other channel "clkshr_8" and "8". The dismiss listener calls ShareManager.finishShare,
     * and shareWithListener invokes it on each early failure exit.
     */
    public void shareSafely(final Context context, final ShareBean shareBean) {
        final boolean shareSNS = "wechatpyq".equals(shareBean.getChannel());
        shareBean.setRseat("clkshr_" + (shareSNS ? 7 : 8));
        shareBean.setShrtgt(shareSNS ? "7" : "8"); // 分享目标 微信好友：8 微信朋友圈：7

        shareWithListener(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareManager.finishShare(context);
            }
        }, shareBean);
    }

    private boolean isValidUrl(String url) {
        return ShareUtils.isValidSharePath(url);
    }

    /**
     * Builds the link sent to WeChat. When ShareUtils blocks parameter appending, the raw URL is
     * returned unchanged. Channels other than the two WeChat ones get no channel parameters in
     * either branch.
     */
    private String buildShareUrl(ShareBean shareBean) {
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return shareBean.getUrl();
        }
        // With config enabled, a blank URL becomes a fixed default play page and an optional
        // "wtq=1" jump flag is added and reported. Channel tracking follows: the friend channel at
        // location "2202_2" gets "p1=2_22_222&social_platform=wechat_friend", possibly
        // "vfm=m_553_wxfx", then "src=micromsg_circl".
        if (ShareConfigManager.getInstance().isEnabled()) {
            String channelUrl = shareBean.getUrl();
            if (ShareUtils.isBlank(channelUrl)) {
                channelUrl = "http://m.video.example/play.html";
                DebugProxy.log("ShareWeiXin---> ", "传入的url为空，故设置默认的url为 " + channelUrl);
            }
            if (ShareUtils.isWechatJumpEnabled(QyContext.getAppContext(), shareBean)) {
                boolean charge = shareBean.isChargeUrlAnchor();
                channelUrl = ShareUtils.addUrlParam(channelUrl, "wtq=1", charge);
                ShareDeliver2.report("", "", "wtq_prepare", "22", "");
            }
            String channel = shareBean.getChannel();
            switch (channel) {
                case "wechat":
                    channelUrl = ShareUtils.addUrlParam(channelUrl, "p1=2_22_222&social_platform=wechat_friend", shareBean.isChargeUrlAnchor());
                    // add params for share
                    if (ShareManager.needVfmParam(shareBean))
                        channelUrl = ShareUtils.addUrlParam(channelUrl, "vfm=m_553_wxfx", shareBean.isChargeUrlAnchor());

                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        channelUrl = ShareUtils.addUrlParam(channelUrl, "src=micromsg", shareBean.isChargeUrlAnchor());
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        channelUrl = ShareUtils.addUrlParam(channelUrl, "src=micromsg_circl", shareBean.isChargeUrlAnchor());
                    }
                    break;
                case "wechatpyq":
                    channelUrl = ShareUtils.addUrlParam(channelUrl, "p1=2_22_222&social_platform=wechat_circle", shareBean.isChargeUrlAnchor());
                    // add params for share
                    if (ShareManager.needVfmParam(shareBean))
                        channelUrl = ShareUtils.addUrlParam(channelUrl, "vfm=m_553_wxfx", shareBean.isChargeUrlAnchor());

                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        channelUrl = ShareUtils.addUrlParam(channelUrl, "src=frdcircle", shareBean.isChargeUrlAnchor());
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        channelUrl = ShareUtils.addUrlParam(channelUrl, "src=frdcircle_circ", shareBean.isChargeUrlAnchor());
                    }
                    break;
            }
            return channelUrl;
        } else {
            // With config disabled, only the social_platform parameter for the channel is added.
            String channelUrl = shareBean.getUrl();
            switch (shareBean.getChannel()) {
                case "wechat":
                    channelUrl = ShareUtils.addUrlParam(channelUrl,
                            "social_platform=wechat_friend", shareBean.isChargeUrlAnchor());
                    break;
                case "wechatpyq":
                    channelUrl = ShareUtils.addUrlParam(channelUrl,
                            "social_platform=wechat_circle", shareBean.isChargeUrlAnchor());
                    break;
            }
            return channelUrl;
        }
    }

    /**
     * Description: the channel-specific text when non-blank, else getDes. A blank result becomes a
     * single space; otherwise it is cut to 1024 characters, so a 2000-character text keeps its
     * first 1024.
     */
    private String applyPlatformData(ShareBean data) {
        String channelDes = data.getDes();
        switch (data.getChannel()) {
            case "wechat":
                String wxText = data.getWxText();
                if (!ShareUtils.isBlank(wxText)) {
                    channelDes = wxText;
                }
                break;
            case "wechatpyq":
                String pyqText = data.getWxFriendText();
                if (!ShareUtils.isBlank(pyqText)) {
                    channelDes = pyqText;
                }
                break;
        }
        if (ShareUtils.isBlank(channelDes)) {
            channelDes = " ";
        } else {
            channelDes = truncate(channelDes, 1024);
        }
        return channelDes;
    }

    /**
     * Effective type: the friend-specific type on the friend channel when it is not -1, else the
     * circle-specific type when not -1 (this check also runs on the friend channel), else
     * getShareType. For example, friend channel, friend type -1, circle type 3 and base 1 give 3.
     * shareWithListener dispatches on the stored value, so this must run on the bean before
     * doShare. Unknown types fail.
     */
    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        boolean result = false;
        int shareType = shareBean.getShareType();
        if ("wechat".equals(shareBean.getChannel()) && shareBean.getWxShareType() != -1) {
            shareType = shareBean.getWxShareType();
        } else if (shareBean.getWxCircleShareType() != -1) {
            shareType = shareBean.getWxCircleShareType();
        }
        shareBean.setChannelShareType(shareType);
        switch (shareType) {
            case 0:
            case 1:
                result = prepareWebpageShare(context, shareBean);
                break;
            case 2:
                result = prepareTextShare(context, shareBean);
                break;
            case 3:
                result = prepareImageShare(context, shareBean);
                break;
            case 4:
                result = prepareGifShare(context, shareBean);
                break;
            case 5:
                result = prepareMiniAppOrWebpage(context, shareBean);
                break;
            case 6:
                result = canShareFile(context, shareBean);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Same copy step as shareGif, applied to a saved image: with a supported API level, Android Q
     * or later and a valid local file, the copy's content URI is sent; otherwise the raw path is.
     */
    private void sendImageWithFile(final Context context, final ShareBean shareBean, final WXMediaMessage msg, final WXImageObject imageObject, final String imgPath, final byte[] thumbData) {
        if (canSendImageFile(imgPath)) {
            ShareUtils.ensureShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File shareDir) {
                    File src = new File(imgPath);
                    File dst = new File(shareDir, src.getName());
                    ShareFileUtils.copyFile(src, dst);

                    String imgUri = ShareFileUtils.getShareUri(context, dst);
                    sendImageMessage(context, shareBean, msg, imageObject, imgUri, thumbData);
                }
            });
        } else {
            sendImageMessage(context, shareBean, msg, imageObject, imgPath, thumbData);
        }
    }

    private boolean isWxPyqSupported(Context context) {
        return SharePlatformsHelper.isWechatPyqShareEnabled(context);
    }

    /**
     * 根据传入的图片路径加载缩略图并发送
     *
     * @param context     上下文
     * @param shareBean   ShareBean
     * @param msg         WXMediaMessage
     * @param shareType   分享类型
     * @param isMiniShare 是否分享小程序
     */
    private void loadImageAndSend(final Context context, final WXMediaMessage msg, final ShareBean shareBean, final String shareType, boolean isMiniShare) {
        String imgUrl = shareBean.getChannelImgUrlOrPath();
        // For a mini program on the friend channel, a non-blank "mini_app_image" replaces the
        // channel image. The bundle is read without a null check; shareMiniApp confirms it is
        // non-null before reaching here.
        if (isMiniShare && "wechat".equals(shareBean.getChannel())) {
            Bundle miniAppBundle = shareBean.getMiniAppBundle();
            String wxImg = miniAppBundle.getString("mini_app_image");
            if (!ShareUtils.isBlank(wxImg)) {
                imgUrl = wxImg;
            }
            DebugProxy.log("ShareWeiXin---> ", "mini_app_image is : ", imgUrl);
        }
        // There are three routes to a thumbnail: a URL accepted by isNonEmptyHttpUrl is loaded by
        // ImageLoaderProxy, a local file is decoded, or the default drawable is used. A failed
        // network load also falls back to the default drawable and does not end the share.
        if (ShareUtils.isNonEmptyHttpUrl(imgUrl)) {               //设置了icon
            ImageLoaderProxy.loadImage(context, imgUrl, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imgUrl, Bitmap shareBitmap) {
                    DebugProxy.log("ShareWeiXin---> ", "load imgurl", imgUrl, " successfule");
                    onImagePrepared(msg, shareBitmap, context, shareBean, shareType, isMiniShare);
                }

                @Override
                public void onLoadFailed(String errCode) {
                    DebugProxy.log("ShareWeiXin---> ", "load imgurl failed, so use default img, errcode is ", errCode);
                    shareMessageWithImage(context, msg, shareBean, shareType, isMiniShare);
                }
            });
        } else if (ShareUtils.checkLocalFile(imgUrl)) {
            final String localPath = imgUrl;
            ShareManager.runAsync(new Runnable() {
                @Override
                public void run() {
                    // The file is decoded near 150 by 150 on a background thread. A null result
                    // makes onImagePrepared return without sending.
                    Bitmap bmp = ShareUtils.decodeScaledBitmap(localPath, 150.0F, 150.0F);
                    onImagePrepared(msg, bmp, context, shareBean, shareType, isMiniShare);
                }
            });
        } else {
            DebugProxy.log("ShareWeiXin---> ", "bitmapUrl is null, so use default img");
            shareMessageWithImage(context, msg, shareBean, shareType, isMiniShare);
        }
    }

    /**
     * Keeps the first maxLength characters, so ("abcdef", 4) gives "abcd"; every caller passes a
     * non-blank text.
     */
    private String truncate(String text, int maxLength) {
        if (text.length() > maxLength) {
            return text.substring(0, maxLength);
        }
        return text;
    }

    /**
     * Each failed check ends the share with result code 2 and notifies the dismiss listener. The
     * checks are: null context ("context_null"), WeChat missing ("wx_not_install", also a toast
     * and the not-installed listener) and moments unsupported ("wx_version_low", also a toast).
     */
    public void shareWithListener(Context context, DialogInterface.OnDismissListener listener, ShareBean shareBean) {
        if (context == null) {
            notifyDismiss(listener);
            ShareResultTransfer.getInstance().finishWithResult(2, "context_null");
            return;
        }

        // Must run before any send, because sendRequest and isWxApiSupported use the field it
        // sets.
        initWxApi(context);
        if (!isWxInstalled(context)) {
            ShareToastUtils.showShareResultToast(context, shareBean, 2, R.string.share_msg_no_weixin_app, "");
            notifyDismiss(listener);
            notifyNotInstalled(shareBean.getNotInstallListener());
            ShareResultTransfer.getInstance().finishWithResult(2, "wx_not_install");
            return;
        }
        if ("wechatpyq".equals(shareBean.getChannel()) && !isWxPyqSupported(context)) {
            ShareToastUtils.showShareResultToast(context, shareBean,
                    2, R.string.weixin_dialog_msg_weixin_not_support, "");
            notifyDismiss(listener);
            ShareResultTransfer.getInstance().finishWithResult(2, "wx_version_low");
            return;
        }
        ShareResultTransfer.getInstance().setShareBean(shareBean);
        // When ShareConfigManager is disabled and the bundle has a "miniPath" key, the mini app
        // route wins over the channel share type.
        if (!ShareConfigManager.getInstance().isEnabled()
                && shareBean.getMiniAppBundle() != null && shareBean.getMiniAppBundle().containsKey("miniPath")) {
            shareMiniApp(context, shareBean);
        } else {
            // Dispatch on the type stored by canShare: 0 video, 1 webpage, 2 text, 3 image, 4 GIF,
            // 5 mini app, 6 file. Any other value sends nothing.
            switch (shareBean.getChannelShareType()) {
                case 1:
                    shareWebpage(context, shareBean);
                    break;
                case 2:
                    shareText(context, shareBean.getChannelTitle(), "wechatpyq".equals(shareBean.getChannel()));
                    break;
                case 3:
                    shareImage(context, shareBean);
                    break;
                case 4:
                    shareGif(context, shareBean);
                    break;
                case 0:
                    shareVideo(context, shareBean);
                    break;
                case 5:
                    shareMiniApp(context, shareBean);
                    break;
                case 6:
                    shareFile(context, shareBean);
                    break;
            }
        }
        // This runs right after dispatch, while image loading and sending on the async branches
        // may still be in progress.
        ShareManager.finishShare(context);
    }

    private void initWxApi(Context context) {
        wxApi = SharePlatformsHelper.createWxApi(context);
    }

    /**
     * Decides whether GIFs and images are copied and sent as URIs; it needs wxApi from initWxApi.
     */
    private boolean canSendImageFile(String imagePath) {
        return isWxApiSupported() && ShareUtils.isLocalFileValid(imagePath);
    }

    /**
     * Extra URL parameters from ShareManager; the result may be null, which shareMiniProgram
     * checks.
     */
    private LinkedHashMap<String, String> applyChannelUrl(ShareBean shareBean) {
        return ShareManager.getExtraUrlParams(shareBean);
    }

    /**
     * The listener receives null as the dialog.
     */
    private void notifyDismiss(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    /**
     * Reports "wechat" as the missing platform for both channels.
     */
    private void notifyNotInstalled(ShareBean.IOnNotInstallListener listener) {
        if (listener != null) {
            listener.onNotInstalled("wechat");
        }
    }

    /**
     * 设置分享事务唯一ID
     *
     * @param prefix 唯一ID前缀
     */
    private String makeTransactionId(String prefix) {
        // The prefix with a timestamp appended by ShareUtils, so the request type stays readable
        // in the transaction id.
        return ShareUtils.appendTimestamp(prefix);
    }

    /**
     * Send <b>IMAGE</b> to WX
     */
    private void sendImageMessage(Context context, ShareBean shareBean, WXMediaMessage msg, WXImageObject imageObject, String bitmapPath, byte[] thumbData) {
        // The path goes into the image object as either a raw path or a content URI. imageData was
        // set earlier only if the compressed bytes fit. This runs off the UI thread, so the
        // loading dialog is dismissed through runOnUiThread; context must be an Activity.
        imageObject.imagePath = bitmapPath;
        msg.mediaObject = imageObject;
        msg.thumbData = thumbData;
        DebugProxy.log("ShareWeiXin---> ", "thumbData size is (max is 32768): " + String.valueOf(msg.thumbData.length));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("Image");
        req.message = msg;
        req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoading();
            }
        });
        sendRequest(activity, req, "Image");
    }

    /**
     * Runs on a background thread. It builds a thumbnail scaled to 150 by 150 with limit 32 and a
     * full image compressed toward 450. The bitmap is then saved under a millisecond-prefixed name
     * in the share directory and sent through sendImageWithFile. A directory failure ends the
     * share with "checkDir_err".
     */
    private void shareBitmapImage(final Context context, final ShareBean shareBean, final Bitmap bitmap) {
        final byte[] thumbData = ShareUtils.scaleAndCompress(context, bitmap, shareBean.getDfPicId(),
                150.0, 150.0, 32.0);
        final WXMediaMessage msg = new WXMediaMessage();
        final WXImageObject imageObject = new WXImageObject();
        try {
            byte[] imgByteArray = ShareUtils.compressToLimit(bitmap, 450.0);
            // Integer division decides the fit: 460799 bytes give 449 and are kept, while 460800
            // give 450 and are dropped, so only the file path is sent. Compression errors are
            // logged and also leave imageData unset.
            if ((imgByteArray.length / 1024) < 450) {
                imageObject.imageData = imgByteArray;
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            DebugProxy.log("ShareWeiXin---> ", "compressImage Illegal");
            ExceptionUtils.printStackTrace(e);
        }
        ShareUtils.ensureShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File shareDir) {
                File destFile = new File(shareDir, System.currentTimeMillis() + "_" + ShareUtils.tempImageName());
                final String bitmapPath = destFile.getAbsolutePath();
                ShareUtils.saveBitmapToFile(bitmapPath, bitmap);
                sendImageWithFile(context, shareBean, msg, imageObject, bitmapPath, thumbData);
            }

            @Override
            public void onFail(Object o) {
                buildChannelUrl(shareBean, "checkDir_err");
                ShareUtils.dismissLoading();
            }
        });
    }

    /**
     * Ends a failed image share: it sends result code 2 with the reason, shows a failure toast
     * with the application context, then releases the share in ShareManager.
     */
    private void buildChannelUrl(ShareBean shareBean, String reason) {
        ShareResultTransfer.getInstance().finishWithResult(2, reason);
        ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
        ShareManager.releaseShare();
    }


    /**
     * True only when the WeChat app reports an API level of at least 0x27000D00 and the device
     * runs Android Q or later. wxApi must already be set by initWxApi.
     */
    private boolean isWxApiSupported() {
        return wxApi.getWXAppSupportAPI() >= 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 分享Emoji
     *
     * @param context     activity context.
     * @param shareBean   shareBean
     * @param emojiPathOrUri emoji path or uri
     */
    private void shareEmoji(Context context, ShareBean shareBean, String emojiPathOrUri) {
        // The GIF is sent as an emoji object whose path is a file path or the content URI from
        // shareGif. Like other types, it gets a thumbnail through shareMessage.
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = emojiPathOrUri;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;
        msg.title = shareBean.getChannelTitle();
        msg.description = shareBean.getChannelDes();

        shareMessage(context, msg, shareBean, "emoji");
    }

    /**
     * The title is used as both text and description, and the bare millisecond time is the
     * transaction id. No thumbnail is loaded. The flag selects the scene, moments when true.
     */
    private void shareText(Context context, String channelTitle, boolean toFriendCircle) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = channelTitle;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = channelTitle;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = toFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        sendRequest((Activity) context, req, "TEXT");
    }

    private boolean isWxInstalled(Context context) {
        return SharePlatformsHelper.isWechatShareEnabled(context);
    }

    /**
     * Null arguments are only logged, so no request is sent and no result is reported; this
     * happens when a local decode returns null. Otherwise the thumbnail is made on a background
     * thread: mini program shares compress to limit 128, others scale to 150 by 150 with limit 32.
     */
    private void onImagePrepared(final WXMediaMessage msg, final Bitmap shareBitmap, final Context context, final ShareBean shareBean, final String shareType, final boolean isMiniShare) {
        if (msg == null || shareBitmap == null || context == null || shareBean == null) {
            DebugProxy.log("ShareWeiXin---> ", "Param are not correct in onShareImagePrepared.");
            return;
        }
        ShareManager.runAsync(new Runnable() {
            @Override
            public void run() {
                msg.thumbData = isMiniShare ? ShareUtils.compressToLimit(shareBitmap, 128.0)
                        : ShareUtils.scaleAndCompress(context, shareBitmap, shareBean.getDfPicId(),
                        150.0, 150.0,
                        32.0);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.appendTimestamp(shareType);
                req.message = msg;
                // The friend channel goes to the chat scene; any other channel goes to the moments
                // timeline.
                req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                sendRequest((Activity) context, req, shareType);
            }
        });
    }

    private void sendRequest(Activity context, SendMessageToWX.Req req, final String shareType) {
        final Activity activity = context;
        // On true this method only logs. On false the share is failed on the UI thread with reason
        // "sendReq_" plus the type, a toast with no bean, and a release in ShareManager.
        final boolean suc = wxApi.sendReq(req);
        if (suc) {
            DebugProxy.log("ShareWeiXin---> ", "Winxin share sendReq true, type is : ", shareType);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugProxy.log("ShareWeiXin---> ", "Winxin share sendReq false, type is : ", shareType);
                    ShareResultTransfer.getInstance().finishWithResult(2, "sendReq_" + shareType);
                    ShareToastUtils.showShareResultToast(QyContext.getAppContext(), null, 2);
                    ShareManager.releaseShare();
                }
            });
        }
    }

    /**
     * 根据传入的图片路径加载缩略图并发送
     *
     * @param context   上下文
     * @param msg       WXMediaMessage
     * @param shareBean ShareBean
     * @param shareType 分享类型
     */
    private void shareMessage(Context context, WXMediaMessage msg, ShareBean shareBean, String shareType) {
        // Entry into loadImageAndSend for every non-mini-program message, which gets a thumbnail
        // this way.
        loadImageAndSend(context, msg, shareBean, shareType, false);
    }

    /**
     * 使用默认图片作为缩略图
     *
     * @param context     上下文
     * @param msg         WXMediaMessage
     * @param shareBean   ShareBean
     * @param shareType   分享类型
     * @param isMiniShare 是否分享小程序
     */
    private void shareMessageWithImage(Context context, WXMediaMessage msg, ShareBean shareBean, String shareType, boolean isMiniShare) {
        // Default thumbnail from the bean's default picture id. Lollipop and later use the
        // two-argument getDrawable with no theme, earlier versions the one-argument form; the
        // drawable is then converted to a bitmap and goes through the same thumbnail path.
        Bitmap bmp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bmp = ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId(), null));
        } else {
            bmp = ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId()));
        }
        onImagePrepared(msg, bmp, context, shareBean, shareType, isMiniShare);
    }
}
