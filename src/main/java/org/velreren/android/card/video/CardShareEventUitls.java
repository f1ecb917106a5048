/*
 * Builds a ShareBean from a card's click event and video view and hands it to the share module
 * obtained through ModuleManager. onCardShare maps the share entity's id to a numeric channel,
 * then picks a builder by full-screen mode. Mode 1 uses the full-screen builder, which reads the
 * video window mode and can pause the player. Modes 2 to 5 use the plain builder with landscape
 * off. Both builders copy the event data fields, attach statistics from buildSharePingBack and
 * mini-program parameters, and send the bean as their last step.
 */
package org.velreren.android.card.video;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.card.v3.paopao.PaopaoFeedUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.video.module.icommunication.ModuleManager;

public class CardShareEventUitls {

    /**
     * Modes outside 1 to 5 build and send nothing. shareEntity must not be null, because its id is
     * read here and in getShareChannelType. For example, fullMode 3 with id "qq" sends a bean with
     * channel type 2 and landscape false.
     */
    public static void onCardShare(Context context, final ICardVideoView videoView, final ShareEntity shareEntity, final EventData eventData, int fullMode) {
        int channelType = getShareChannelType(shareEntity);
        final String platform = shareEntity.getId();
        switch (fullMode){
            case 1:
                invokeShareModuleForFullScreen(context, videoView, platform, channelType, eventData, null);
                break;
            case 2:
            case 3:
                invokeShareModule(context, eventData, platform, false, channelType, null);
                break;
            case 4:
            case 5:
                invokeShareModule(context, eventData, platform, false, channelType, null);
                break;
        }
    }

    /**
     * Routes the same way as the overload above, but attaches the given listener to the bean when
     * it is not null, so callers can learn the share result.
     */
    public static void onCardShare(Context context, final ICardVideoView videoView, final ShareEntity shareEntity, final EventData eventData, int fullMode, final ShareBean.IonShareResultListener shareResultListener) {
        int channelType = getShareChannelType(shareEntity);
        final String platform = shareEntity.getId();
        switch (fullMode){
            case 1:
                invokeShareModuleForFullScreen(context, videoView, platform, channelType, eventData, shareResultListener);
                break;
            case 2:
            case 3:
                invokeShareModule(context, eventData, platform, false, channelType, shareResultListener);
                break;
            case 4:
            case 5:
                invokeShareModule(context, eventData, platform, false, channelType, shareResultListener);
                break;
        }
    }
    /**
     * Returns the channel number for a platform id, or -1 for any id not listed; "wechat" and
     * "link" both give 0. A null id throws NullPointerException from the string switch.
     */
    private static int getShareChannelType(ShareEntity shareEntity){
        int channelType = -1;
        switch (shareEntity.getId()){
            case "wechat":{
                channelType = 0;
                break;
            }
            case "wechatpyq":{
                channelType = 1;
                break;
            }
            case "qqsp":{
                channelType = 3;
                break;
            }
            case "paopao":{
                channelType = 5;
                break;
            }
            case "qq":{
                channelType = 2;
                break;
            }
            case "zfb":{
                channelType = 4;
                break;
            }
            case "fb":{
                channelType = 6;
                break;
            }
            case "line":{
                channelType = 7;
                break;
            }
            case "link":{
                channelType = 0;
                break;
            }
            case "xlwb":{
                channelType = 8;
                break;
            }
            default:
                break;
        }
        return channelType;
    }

    /**
     * Builds the bean for full-screen sharing, with share location "14_2" and position 2, and
     * takes the landscape flag from the view rather than from a parameter.
     */
    private static void invokeShareModuleForFullScreen(Context context, final ICardVideoView videoView, String platform, int channelType, EventData eventData, ShareBean.IonShareResultListener shareResultListener) {
        ShareBean shareBean = new ShareBean();
        shareBean.setChannelType(channelType);
        shareBean.setShrtp("1");
        shareBean.setShareLocation("14_2");
        shareBean.setLoacation("2_1");
        // When eventData is given, its event is assumed present; only the event's data may be
        // null, and in that case no content fields are set.
        if(eventData != null && eventData.getEvent().data != null){
            Event.Data data = eventData.getEvent().data;
            shareBean.setShareType(0);
            shareBean.setTvid(data.tv_id);
            shareBean.setUrl(data.shareUrl);
            shareBean.setBitmapUrl(data.imgUrl);
            shareBean.setTitle(data.webTitle);
            shareBean.setDes(data.description);
            shareBean.setR(data.album_id);
            if("paopao".equals(platform)) {
                shareBean.setPaopaoFeedShareData(data.feed_data);
            }
        }
        if (videoView != null) {
            shareBean.setLandscape(videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE);
        }
        // Block "fullscreen" is set only when the view is in LANDSCAPE mode; with a null view the
        // landscape setter is never called.
        if(shareBean.isLandscape()){
            shareBean.setBlock("fullscreen");
        }
        shareBean.setNewsWithPosition(2);
        shareBean.context = context;
        shareBean.setFromPlayerVideo(true);
        shareBean.setPlatform(platform);

        //小程序分享
        if (videoView != null && eventData != null) {
            Event.Data data = eventData.getEvent().data;
            CardVideoData videoData = videoView.getVideoData();
            if (videoData != null) {
                String shareImg = null;
                if (data != null) {
                    shareImg = data.shareImg;
                }
                PaopaoFeedUtils.appendMiniAppParams(shareBean, videoData.getAlbumId(), videoData.getTvId(), shareImg);
            }
        }

        // For "xlwb" the share opens a single webview. The dismiss listener is put on the bean and
        // the player is paused with code 7002 before sending, and the listener resumes it with the
        // same code when the webview closes.
        if("xlwb".equals(platform)){
            shareBean.setSingleWebviewDismissListener(new ShareBean.IOnSingleWebviewDismissListener() {
                @Override
                public void onSingleWebviewDismiss() {
                    if (videoView != null) {
                        CardVideoManipulateUtils.resume(videoView.getVideoPlayer(), 7002);
                    }
                }
            });
            if(videoView != null) {
                CardVideoManipulateUtils.pause(videoView.getVideoPlayer(), 7002);
            }
        }
        if(shareResultListener != null){
            shareBean.setShareResultListener(shareResultListener);
        }
        // Statistics and all other fields are set before sendDataToModule, which is the final
        // step.
        buildSharePingBack(eventData, shareBean);

        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }

    /**
     * Builds the bean for the non-full-screen modes, with share location "2201_1", position 0 and
     * the landscape flag passed in, which onCardShare always passes as false. No video view is
     * involved, so the player is never paused here.
     */
    private static void invokeShareModule(Context context, EventData eventData, String platform, boolean isLandscape, int channelType, ShareBean.IonShareResultListener shareResultListener) {
        ShareBean shareBean = new ShareBean();
        // A null eventData leaves the content fields, statistics and mini-program parameters
        // unset, yet the bean is still sent; an event with null data still gets statistics.
        Event.Data data = eventData != null ? eventData.getEvent().data : null;
        if (data != null) {
            shareBean.setShareType(0);
            shareBean.setTvid(data.tv_id);
            shareBean.setUrl(data.shareUrl);
            shareBean.setBitmapUrl(data.imgUrl);
            shareBean.setTitle(data.webTitle);
            shareBean.setDes(data.description);
            shareBean.setR(data.album_id);
            if ("paopao".equals(platform)) {
                shareBean.setPaopaoFeedShareData(data.feed_data);
            }
        }
        shareBean.setChannelType(channelType);
        shareBean.setShrtp("1");
        shareBean.setShareLocation("2201_1");
        shareBean.setLoacation("2_1");
        shareBean.setLandscape(isLandscape);
        shareBean.setNewsWithPosition(0);
        shareBean.context = context;
        shareBean.setFromPlayerVideo(true);
        shareBean.setPlatform(platform);
        if(shareResultListener != null){
            shareBean.setShareResultListener(shareResultListener);
        }
        buildSharePingBack(eventData, shareBean);
        // Here the mini-program ids come from the event data itself and are appended after the
        // statistics, unlike the full-screen path.
        if (data != null) {
            PaopaoFeedUtils.appendMiniAppParams(shareBean, data.album_id, data.tv_id,  data.shareImg);
        }
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }

    /**
     * Copies the event's statistics map into a Bundle of strings; nothing is set when eventData is
     * null or the converted map is null.
     */
    public static void buildSharePingBack(EventData eventData, ShareBean shareBean) {
        if (eventData == null) {
            return;
        }
        Map<String, String> statistics = StatisticsConverter.buildParametersMap(CardV3StatisticsAssembler.buildEventStatisticsFromEventData(0, eventData, eventData.getOther()));
        Bundle statisticsBundle = new Bundle();
        if (statistics != null) {
            for (String key : statistics.keySet()) {
                String value = statistics.get(key);
                statisticsBundle.putString(key, value);
            }
            // Written after the loop, so it replaces any share_from value taken from the map; a
            // map entry share_from=x ends up as "recommend".
            statisticsBundle.putString("share_from", "recommend");
            shareBean.setStatisticsBundle(statisticsBundle);
        }
    }
}
