/*
 * Turns taps on feed items into network calls and page navigation, and reports each call's outcome
 * to observers through four LiveData streams. Like, unlike, delete and follow each send one
 * request and post a result map into their own stream. The map's "status" or "data" key carries
 * the outcome. Navigation handlers only build a March or Router request from the feed's ids and
 * start it. Deleting is reached from the share dialog, then a login check, then a confirmation,
 * and only then deleteMineFeed.
 */
package com.iqiyi.commonwidget.detail

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.feed.FeedItemListener
import com.iqiyi.commonwidget.feed.FeedRelationInfoView
import com.iqiyi.commonwidget.feed.FeedTypeConstants
import com.iqiyi.dataloader.apis.CommunityApi
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody
import com.iqiyi.dataloader.beans.community.FeedContentsBean
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.dataloader.beans.community.LikeBean
import com.iqiyi.dataloader.beans.publish.PrePublishBean
import com.iqiyi.dataloader.beans.share.CommonShareBean
import com.iqiyi.dataloader.utils.ShareParamsFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

open class BaseFeedItemViewModel : BaseViewModel(), FeedItemListener {

    /**
     * Both API fields are built the same way, but each lazy delegate creates its own instance on
     * first access. Like, unlike and follow use this one; delete uses feedServer.
     */
    val communityServer: CommunityApi by lazy {
        AcgApiFactory.createApi(CommunityApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    val feedServer: CommunityApi by lazy {
        AcgApiFactory.createApi(CommunityApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    /**
     * Follow events carry "userId" and a "state" constant: TYPE_VIDEO is posted before the
     * request, TYPE_PICTEXT after a result arrives.
     */
    val onFeedFollowLiveData =  MutableLiveData<Resource<Map<String, Any>>>()
    val onForwardLiveData =  MutableLiveData<Resource<Map<String, Any>>>()
    /**
     * Shared by like and unlike; the "type" key tells them apart (1 from disLikeFeed, 2 from
     * likeFeed).
     */
    val onLinkedLiveData =  MutableLiveData<Resource<Map<String, Any>>>()
    /**
     * Each delete result map includes "feedId", so an observer can tell which item the result
     * belongs to.
     */
    val onDeleteLiveData =  MutableLiveData<Resource<Map<String, Any>>>()

    override fun deleteCacheFeed(prePublishBean: PrePublishBean?) {}

    override fun retryCacheFeed(feedId: String?) {}

    /**
     * 确认弹窗
     */
    private fun showConfirmDialog(activity: Activity,@StringRes showMessage: Int,
                                  @StringRes positive: Int,@StringRes negative: Int,
                                  confirmEvent: View.OnClickListener){
        // The positive button dismisses the dialog before running confirmEvent, so the action runs
        // with the dialog already closed.
        val confirmDialog = CartoonDialogDefault(activity)
        confirmDialog.setGravity(Gravity.CENTER)
        confirmDialog.setMessage(showMessage)
        confirmDialog.setPositiveButton(positive) { v ->
            confirmDialog.dismiss()
            confirmEvent.onClick(v)
        }
        confirmDialog.setNegativeButton(negative) { confirmDialog.dismiss() }
    }

    private fun showDeleteConfirmDialog(feedId: String){
        // A guest is sent to login and the dialog is not built, so deletion never starts without a
        // logged-in user.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(AppGlobals.appContext)
            return
        }
        this.showConfirmDialog(ActivityStackManager.getCompatActivity(), R.string.confirm_delete_tip,R.string.delete, R.string.cancel,View.OnClickListener {
            this.deleteMineFeed(feedId)
        })
    }

    /**
     * Can be overridden; the share dialog's delete item reaches it only after the login check and
     * confirmation in showDeleteConfirmDialog.
     */
    open fun deleteMineFeed(feedId: String) {
        val publishBean = PrePublishBean()
        publishBean.uploadStatus = 3
        // A feedId that is not numeric makes toLong throw; the exception is swallowed, so the
        // request below is still sent with the string id.
        try {
            publishBean.feedId = feedId.toLong()
        } catch (e: Exception) {
            //ignore
        }
        // The body carries getCurrentUserId(), so it falls back to "0" when no user id is stored.
        // Results are observed on the main thread because LiveData.setValue must run there.
        AcgHttpUtil.callForData(feedServer.deleteFeed(AcgHttpUtil.getCommonParams(), DeleteFeedBody(getCurrentUserId(), feedId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<FeedModel> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(feedModel: FeedModel) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", true)
                retMap.put("feedId", feedId)
                retMap.put("data", "删除成功")
                onDeleteLiveData.setValue(Resource.success(retMap))
            }

            // A failure is still wrapped in Resource.success. Observers must read "status" false,
            // and "data" then holds a string resource id rather than text.
            override fun onError(throwable: Throwable) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", false)
                retMap.put("feedId", feedId)
                retMap.put("data", R.string.api_network_error)
                onDeleteLiveData.setValue(Resource.success(retMap))
            }
        })
    }

    override fun onRelationInfoClick(view: FeedRelationInfoView?, feedModel: FeedModel?) {

    }

    /**
     * Sends the same parameter set as likeFeed to the unlike endpoint. Failure is reported as a
     * success Resource with "status" false.
     */
    open fun disLikeFeed(feedId: String, toUserId: String) {
        val params = AcgHttpUtil.getCommonParams()
        params["userId"] = UserInfoModule.getUserId()
        params["entityId"] = feedId
        params["entityType"] = "FEED"
        params["toUid"] = toUserId
        AcgHttpUtil.callForData(communityServer.unlike(params)).compose(RxTransformers.asyncTransformer()).subscribe(object : Observer<LikeBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(likeBean: LikeBean) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", true)
                retMap.put("type", 1)
                retMap.put("data", "点赞成功")
                onLinkedLiveData.setValue(Resource.success(retMap))
            }

            override fun onError(throwable: Throwable) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", false)
                retMap.put("type", 1)
                retMap.put("data", "失败")
                onLinkedLiveData.setValue(Resource.success(retMap))
            }
        })
    }

    /** The likes come through the FeedModel form below, which this model handles itself. */
    override fun onFeedLikeClick(feedId: String, rpage: String, isLike: Boolean, count: Int) {}

    /**
     * The interface's default handling runs first, even for a guest. Only after that do the login
     * and prohibition checks decide whether any request is sent.
     */
    override fun onFeedLikeClick(feedModel: FeedModel, authorId: String, isLiked: Boolean, likeType: Int) {
        super.onFeedLikeClick(feedModel, authorId, isLiked, likeType)

        val feedId: String = feedModel.feedId.toString()
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(AppGlobals.appContext)
            return
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(AppGlobals.appContext, R.string.prohibit_status_like_feed)
            return
        }
        // isLiked is the state before the tap, so true sends an unlike and false sends a like.
        if (isLiked) {
            disLikeFeed(feedId, authorId)
        } else {
            likeFeed(feedId, authorId)
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case returns "0"; otherwise the
     * stored id is returned as is.
     */
    open fun getCurrentUserId():String?{
        return if(TextUtils.isEmpty(UserInfoModule.getUserId()))"0" else UserInfoModule.getUserId()
    }

    /**
     * The author's id goes in "toUid" and the viewer's id in "userId". Failure is posted as a
     * success Resource with "status" false and "type" 2.
     */
    open fun likeFeed(feedId: String, toUserId: String) {
        val params = AcgHttpUtil.getCommonParams()
        params["userId"] = UserInfoModule.getUserId()
        params["entityId"] = feedId
        params["entityType"] = "FEED"
        params["toUid"] = toUserId
        AcgHttpUtil.callForData(communityServer.like(params)).compose(RxTransformers.asyncTransformer()).subscribe(object : Observer<LikeBean> {

            override fun onComplete() {

            }

            override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(likeBean: LikeBean) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", true)
                retMap.put("type", 2)
                retMap.put("data", "点赞成功")
                onLinkedLiveData.setValue(Resource.success(retMap))
            }

            override fun onError(throwable: Throwable) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", false)
                retMap.put("type", 2)
                retMap.put("data", "失败")
                onLinkedLiveData.setValue(Resource.success(retMap))
            }
        })
    }

    override fun onFeedContentLongClick(feedModel: FeedModel) {
    }

    override fun onAtUserClick(userId: String?, feedModel: FeedModel?) {
    }

    override fun onFeedClickPingBack(block: String?, reset: String?) {
    }

    override fun onFeedCircleClick(circleId: Long, feedModel: FeedModel?) {
        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build().start()
    }

    override fun onFeedAuthorClick(userId: String, feedModel: FeedModel?, isForward: Boolean) {
        val bundle = Bundle()
        bundle.putString("user_id", userId)
        Router.route(AppGlobals.appContext, "personal_center", bundle)
    }

    override fun onFeedContentClick(feedId: String, feedModel: FeedModel, isForward: Boolean) {
        toFeedDetail(feedId, false, false)
    }

    override fun onFeedCommentClick(feedId: String, feedModel: FeedModel) {
        // Opening the detail page from the comment button scrolls to comments, and also asks for
        // an automatic reply when the feed has no comments yet (commentCount == 0).
        toFeedDetail(feedId, true, feedModel.commentCount == 0L)
    }

    open public fun onFeedTopicClick(topicId:Long){
    }

    open public fun onFeedTagClick(tagId:String,tagType:Int){
    }

    override fun onFeedAlbumClick(albumId:String?){
        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_album_detail_page")
                .extra("album_id", albumId)
                .build().start()
    }

    override fun onVideoClick(from: Int, feedModel: FeedModel, isForward: Boolean, isFromComment: Boolean) {
        March.newRequest("COMIC_VIDEO_COMPONENT",AppGlobals.appContext, "ACTION_PLAY")
                .extra("FEED_CONTENT", feedModel)
                .extra("ORIGIN_FROM", from)
                .extra("FEED_SCROLL_COMMENT", isFromComment)
                .build().start()
    }

    /**
     * Opens the feed detail page; the two flags are passed straight through as the scroll and
     * auto-reply extras.
     */
    fun toFeedDetail(feedId: String, isFromComment: Boolean, isNeedReplay: Boolean) {
        March.newRequest("COMIC_COMMENT_DETAIL",AppGlobals.appContext, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", isFromComment)
                .extra("AUTO_REPLY", isNeedReplay)
                .build().start()
    }

    override fun onFeedFollowClick(userId: String, feedId: String) {
        // Posts an immediate TYPE_VIDEO event before the request so the UI can react at once. The
        // same variable is later replaced with a new map for the result.
        var retMap = mutableMapOf<String, Any>()
        retMap.put("userId", userId)
        retMap.put("state", FeedTypeConstants.TYPE_VIDEO)
        onFeedFollowLiveData.setValue(Resource.success(retMap))

        val params = AcgHttpUtil.getCommonParams()
        params["followId"] = userId
        AcgHttpUtil.callForData(communityServer.followUser(params)).compose(RxTransformers.asyncTransformer()).subscribe(object : Observer<Boolean> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: Boolean) {
                retMap = mutableMapOf<String, Any>()
                retMap.put("data", t)
                retMap.put("userId", userId)
                retMap.put("state", FeedTypeConstants.TYPE_PICTEXT)
                onFeedFollowLiveData.setValue(Resource.success(retMap))
            }

            override fun onError(e: Throwable) {
                // An ApiNoDataException is treated as success. That map carries "status" true
                // instead of the "data" flag that onNext sends.
                if (e is ApiNoDataException) {
                    retMap = mutableMapOf<String, Any>()
                    retMap.put("status", true)
                    retMap.put("userId", userId)
                    retMap.put("state", FeedTypeConstants.TYPE_PICTEXT)
                    onFeedFollowLiveData.setValue(Resource.success(retMap))
                } else {
                    // Other failures post an error Resource holding a new, empty Throwable, so
                    // neither the cause nor the userId reaches observers.
                    onFeedFollowLiveData.setValue(Resource.error(Throwable()))
                }
            }
        })
    }

    override fun onForwardClick(feedModel: FeedModel) {
        // The listeners report share success or failure to onForwardLiveData, while cancel and
        // report post nothing. The delete item starts the confirm-then-delete flow for this feed.
        var bean = CommonShareBean(feedModel, object : CommonShareBean.OnShareResultListener {
            override fun onShareFailed(platform: String?) {
                onForwardLiveData.setValue(Resource.error(Throwable()))
            }

            override fun onShareCancel(platform: String?) {}

            override fun onShareSuccess(platform: String) {
                val retMap = mutableMapOf<String, Any>()
                retMap.put("status", true)
                retMap.put("data", "分享成功")
                onForwardLiveData.setValue(Resource.success(retMap))
            }
        }, object : CommonShareBean.OnShareItemClickListener {
            override fun onSharePlatformClick(platform: String) {
            }

            override fun onDeleteClick() {
                this@BaseFeedItemViewModel.showDeleteConfirmDialog(feedModel.feedId.toString())
            }

            override fun onReportClick() {}
        })
        val defaultTitle = feedModel.showSharePlatforms()
        // The viewer counts as the owner when their user id equals the feed's uid as a string.
        // That flag is passed to the helper that picks the basic share channels.
        val shareTypeItemList = ShareParamsFactory.getBasicShareChannels(TextUtils.equals(UserInfoModule.getUserId(), feedModel.uid + ""), defaultTitle)
        March.newRequest("ShareComponent", ActivityStackManager.getCompatActivity(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean)
                .extra("EXTRA_SHARE_ITEM_LIST", shareTypeItemList as Serializable?)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", defaultTitle)
                .build().start()
    }

    override fun onProductCollectClick(feedModel: FeedModel, isCollected: Boolean) {
    }

    override fun onProductLikeClick(feedModel: FeedModel, isLiked: Boolean) {
    }

    override fun onFeedGuideClick(fctList: List<FeedContentsBean>, position: Int, pictureViewList: List<SimpleDraweeView>?, feedModel: FeedModel) {
        var imgList = fctList
        // Guards the index: with two views, position 2 returns early, as does any negative
        // position. Because the empty check runs first, the !! is never reached on an empty list.
        if (position < 0 || CollectionUtils.isEmpty(pictureViewList) || position >= pictureViewList!!.size) {
            return
        }
        val simpleDraweeView: ImageView = pictureViewList[position]
        // Sets the shared-element transition name on the tapped image before opening the browser.
        simpleDraweeView.transitionName = AppGlobals.appContext.resources.getString(R.string.share_elements_photo_browser_item_pic)

        // The browser gets the tapped index, the feed id and model, the total image count, and a
        // copy of the content list as a Parcelable ArrayList.
        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", AppGlobals.appContext, "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                .extra("COMIC_PHOTO_CONTENT_FEED_ID", feedModel.feedId.toString() + "")
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                .extra("CONTENT_TOTAL", feedModel.imgTotal)
                .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", feedModel)
                .extra("COMIC_PHOTO_CONTENT_LIST", ArrayList<Parcelable>(imgList))
                .build().start()
    }
}
