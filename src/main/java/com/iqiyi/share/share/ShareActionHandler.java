/*
 * Turns a tap on a share-panel item, identified by a string id, into an action for the bean given
 * at construction. Platform share ids build ShareParams and open a share dialog. The other known
 * ids forward, report, block or publish, or open comic and album pages, through March requests or
 * Router routes. Most actions that need an account check UserInfoModule.isLogin first; when logged
 * out they only start login and stop, so the user must tap again. After the switch, the listener
 * taken from the bean hears every id, including ids no case matches. A static timestamp shared by
 * all instances limits share dialogs to one per two seconds.
 */
package com.iqiyi.share.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.velreren.share.ShareModule;

import org.velreren.share.bean.ShareParams;

public class ShareActionHandler implements ShareActionListener {

    /**
     * Time in milliseconds of the last dialog shown. It is static, so the two-second limit spans
     * every handler instance, and starting at 0 lets the first call through.
     */
    private static long lastShareTime;

    private Context context;
    private CommonShareBean shareBean;
    private CommonShareBean.OnShareItemClickListener itemClickListener;
    /**
     * When true, the report id skips the login check and report page and only notifies the
     * listener.
     */
    private boolean skipUserCheck = false;

    public ShareActionHandler(Context context, CommonShareBean shareBean) {
        this(context, shareBean, false);
    }

    /**
     * The listener is read once here, so a listener set on the bean later is not seen. A null bean
     * leaves it null, and every listener call below is then skipped.
     */
    public ShareActionHandler(Context context, CommonShareBean shareBean, boolean skipUserCheck) {
        this.context = context;
        this.shareBean = shareBean;
        if (shareBean != null) {
            itemClickListener = shareBean.getOnShareItemClickListener();
        }
        this.skipUserCheck = skipUserCheck;
    }

    /**
     * Dispatches on id only; position is not used. Ids matching no case still reach
     * onSharePlatformClick below.
     */
    @Override
    public void onShareAction(@NonNull String id, int position) {
        switch (id) {
            case "qqzone":
            case "wechat":
            case "wechat_pyq":
            case "qq":
            case "sina":
            case "copylink":
                // All five platform ids and copylink go through the same params builder, with the
                // id picking the target.
                sharePlatform(id, shareBean);
                break;
            case "forward":
                forwardFeed(context, shareBean);
                break;
            case "community":
                publishAsFeed(context, shareBean);
                break;
            case "delete":
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick();
                }
                break;
            // Feedback and image-download callbacks exist only on the V2 and V3 listener subtypes,
            // so a plain listener ignores these ids.
            case "feecback":
                if (itemClickListener instanceof CommonShareBean.OnShareItemClickListenerV2) {
                    ((CommonShareBean.OnShareItemClickListenerV2) itemClickListener).onFeedbackClicked();
                }
                break;
            case "report":
                // Report runs the logged-in report flow unless skipUserCheck is set. It then
                // always calls onReportClick, even when the flow stopped to prompt login.
                if (!skipUserCheck) {
                    reportFeedAfterLogin(context, shareBean);
                }
                if (itemClickListener != null) {
                    itemClickListener.onReportClick();
                }
                break;

            case "shield":
                blockFeedUser(context, shareBean);
                break;

            case "comic_detail":
                openComicDetail(context, shareBean);
                break;

            case "comic_download":
                downloadComic(context, shareBean);
                break;

            case "link_album":
                linkAlbum(context, shareBean);
                break;

            case "img_download":
                if (itemClickListener instanceof CommonShareBean.OnShareItemClickListenerV3) {
                    ((CommonShareBean.OnShareItemClickListenerV3) itemClickListener).onImageCacheClicked();
                }
                break;
        }
        // Runs for every id after its own action, so a listener sees both the specific callback,
        // such as onDeleteClick, and this one.
        if (itemClickListener != null) {
            itemClickListener.onSharePlatformClick(id);
        }
    }

    private void sharePlatform(String id, @NonNull CommonShareBean commonShareBean) {
        ShareParams shareParams = ShareParamsFactory.buildShareParams(id, commonShareBean);
        // A null result from the factory means no dialog opens for this id and bean.
        if (shareParams != null) {
            showShareDialog(shareParams);
        }
    }

    private void showShareDialog(ShareParams shareParams) {
        long now = System.currentTimeMillis();
        // Example: a dialog at 10000 ms sets the mark. A call at 11500 (gap 1500) is dropped and
        // one at 12001 (gap 2001) opens. A gap of exactly 2000 is also dropped because the test is
        // strict.
        if (now - lastShareTime > 2000) {//2秒内只允许弹起一个分享框
            lastShareTime = now;
            // A non-Activity context, such as an application context, falls back to the top
            // Activity on the stack to host the dialog.
            if (context instanceof Activity) {
                ShareModule.showDialog(context, shareParams);
            } else {
                ShareModule.showDialog(ActivityStackManager.getTopActivity(), shareParams);
            }
        }
    }

    private void forwardFeed(Context context, CommonShareBean commonShareBean) {
        // Only type 11 beans carry a FeedModel to forward; other types do nothing.
        if (commonShareBean == null || commonShareBean.getType() != 11)
            return;
        FeedModel shareFeed = commonShareBean.getFeedModel();
        if (shareFeed == null)
            return;
        // Bean checks come before the login check, so no login prompt appears for a bean that
        // could not be forwarded.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        March.newRequest("FeedPublishComponent", context, "ACTION_FORWARD_FEED")
                .extra("ACTION_FORWARD_FEED_PARAMS", shareFeed).build().execute();
    }


    private void reportFeedAfterLogin(Context context, @NonNull CommonShareBean shareBean) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        if (shareBean.getType() == 11) {
            FeedModel feedModel = shareBean.getFeedModel();
            if (feedModel != null) {
                // feedId is turned into a string by concatenation to fill the string REPORT_ID
                // key.
                openReportPage(context, feedModel.feedId + "");
            }
        }
    }

    private void openReportPage(Context context, String idForReport) {
        Bundle bundle = new Bundle();
        bundle.putString("REPORT_ID", idForReport);
        bundle.putString("REPORT_TYPE", String.valueOf(0));
        March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_REPORT")
                .setParams(bundle).build().run();
    }

    private void publishAsFeed(Context context, CommonShareBean shareBean) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        // The converter returns null for a null bean or any unmapped type, and then nothing opens.
        // Login is still asked first in that case.
        FeedShareContentBean feedShareContentBean = ShareContentConverter.toFeedShareContent(shareBean);
        if (feedShareContentBean != null) {
            openPublishPage(context, feedShareContentBean);
        }
    }

    private void openPublishPage(Context context, FeedShareContentBean feedShareContentBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FEED_SHARE_CONTENT_BEAN", feedShareContentBean);
        if(feedShareContentBean!=null){
            // Topic and tag are each passed only as a full pair, with both id and title non-empty,
            // or the pair is left out. The content bean itself is always put in the bundle.
            if(!TextUtils.isEmpty(feedShareContentBean.getTopicId())&&!TextUtils.isEmpty(feedShareContentBean.getTopicTitle())){
                bundle.putString("TOPIC_ID",feedShareContentBean.getTopicId());
                bundle.putString("TOPIC_TITLE",feedShareContentBean.getTopicTitle());
            }
            if(!TextUtils.isEmpty(feedShareContentBean.getTagId())&&!TextUtils.isEmpty(feedShareContentBean.getTagTitle())){
                bundle.putString("TAG_ID",feedShareContentBean.getTagId());
                bundle.putString("TAG_TITLE",feedShareContentBean.getTagTitle());
            }
        }
        March.newRequest("FeedPublishComponent", context, "ACTION_PUBLISH_SHARE").setParams(bundle).build().dispatch();
    }

    private void blockFeedUser(Context context, CommonShareBean shareBean) {
        if (shareBean == null || shareBean.getType() != 11)
            return;
        FeedModel feedModel = shareBean.getFeedModel();
        // The blocked user's id, icon and nickname come from the feed's author, so a feed without
        // a user stops here.
        if (feedModel == null || feedModel.getUser() == null)
            return;
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        FeedUserBean userBean = feedModel.getUser();
        Bundle bundle = new Bundle();
        bundle.putString("blockUserId", userBean.uid + "");
        bundle.putString("blockUserIcon", userBean.icon);
        bundle.putString("blockUserNickName", userBean.nickName);
        Router.route(context, "TARGET_RN_BLOCK_USER", bundle);
    }

    private void openComicDetail(Context context, CommonShareBean commonShareBean) {
        // Comic detail and download both require a type 21 bean with a non-empty comic id.
        if (commonShareBean == null || commonShareBean.getType() != 21)
            return;
        CommonShareBean.ComicReaderBean comicReaderBean = commonShareBean.getComicReaderBean();
        if(comicReaderBean==null || TextUtils.isEmpty(comicReaderBean.mComicId))
            return;
        March.newRequest("Acg_Comic_Component", context, "ACTION_START_DETAIL")
                .extra("EXTRA_COMIC_ID",comicReaderBean.mComicId).build().run();
    }

    private void downloadComic(Context context, CommonShareBean commonShareBean) {
        if (commonShareBean == null || commonShareBean.getType() != 21)
            return;
        CommonShareBean.ComicReaderBean comicReaderBean = commonShareBean.getComicReaderBean();
        if(comicReaderBean==null || TextUtils.isEmpty(comicReaderBean.mComicId))
            return;
        // The network check runs before the membership check, so offline users get a toast instead
        // of the membership page.
        if(!NetUtils.isNetworkAvailable()){
            ToastHelper.showToast(context,"网络异常,请稍后重试");
            return;
        }
        // Download is limited to logged-in members. Anyone else is routed to my_fun instead, with
        // no separate login prompt.
        if (!UserInfoModule.isLogin() || !UserInfoModule.isFunMember()) {
            Router.route(context, "my_fun",null);
        } else {
            March.newRequest("Acg_Comic_Component", context, "ACTION_SELECT_DOWNLOAD")
                    .extra("EXTRA_COMIC_ID",comicReaderBean.mComicId).build().run();
        }
    }

    private void linkAlbum(Context context, CommonShareBean commonShareBean) {
        if (commonShareBean == null || commonShareBean.getType() != 11)
            return;
        FeedModel feedModel = commonShareBean.getFeedModel();
        if(feedModel == null){
            return;
        }
        // A feed without a title gets a toast and never opens the album list.
        if(TextUtils.isEmpty(feedModel.getTitle())){
            ToastHelper.showToast(context, "有标题的动态才能关联专辑");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit", true);
        bundle.putString("from_feed_id", feedModel.feedId + "");
        // old_album_id passes the feed's current album, which may be null, alongside is_edit set
        // to true.
        bundle.putString("old_album_id", feedModel.albumId);
        March.newRequest("COMMUNITY_COMPONENT", context, "show_album_list_page")
                .setParams(bundle).build().run();
    }
}
