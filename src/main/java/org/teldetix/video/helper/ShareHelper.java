package org.teldetix.video.helper;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The player page's video share: the share bean of a video and its hand-over to the share module,
 * as the card video shares do.
 */
public class ShareHelper {
    private ShareHelper() {
    }

    /**
     * The share of a video: its album and tv id, title, link (the WeChat link when the page gives
     * no other), description, poster, its page, block and seat, and its position in the list.
     * The share bean holds no feed id: the feed id goes no further.
     */
    public static ShareBean createShareBean(String albumId, String tvId, String title, String shareUrl, String desc,
                                            String rpage, String block, String rseat, String feedId, String position,
                                            String imgUrl, String wxShareUrl) {
        ShareBean shareBean = new ShareBean();
        shareBean.setShareType(0);
        shareBean.setR(albumId);
        shareBean.setTvid(tvId);
        shareBean.setTitle(title);
        shareBean.setUrl(TextUtils.isEmpty(shareUrl) ? wxShareUrl : shareUrl);
        shareBean.setDes(desc);
        shareBean.setBitmapUrl(imgUrl);
        shareBean.setRpage(rpage);
        shareBean.setBlock(block);
        shareBean.setRseat(rseat);
        shareBean.setNewsWithPosition(StringUtils.toInt(position, 0));
        shareBean.setFromPlayerVideo(true);
        return shareBean;
    }

    public static void startShare(Context context, ShareBean shareBean) {
        shareBean.context = context;
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }
}
