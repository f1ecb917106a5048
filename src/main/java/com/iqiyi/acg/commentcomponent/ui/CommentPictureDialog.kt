/*
 * Shows a comment's picture in a full dialog with like, reply, share and save-to-gallery actions.
 * The comment arrives as a serializable argument and is rendered by initData after initView has
 * wired the clicks. Reply and like results go back to the parent fragment manager under request
 * keys exposed by the companion, and each result carries the comment in the bundle under the same
 * key used for the argument. Saving first goes through the share dialog, then a picture permission
 * check, then a file download into external cache, which is copied to the gallery. An EventBus
 * ValueHolder with code 79 is posted with true when the dialog shows and false when it is
 * dismissed.
 */
package com.iqiyi.acg.commentcomponent.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.databinding.CommentFragmentPictureBinding
import com.iqiyi.acg.march.March
import com.iqiyi.acg.permission.AcgPermission
import com.iqiyi.acg.permission.callback.PermissionCallback
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2
import com.iqiyi.dataloader.beans.comment.PictureBean
import com.iqiyi.dataloader.beans.share.CommonShareBean
import com.iqiyi.dataloader.utils.ShareParamsFactory
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager
import org.greenrobot.eventbus.EventBus
import org.velreren.video.module.download.exbean.FileDownloadObject
import java.io.File
import java.io.Serializable

class CommentPictureDialog : DialogFragment() {

    private var _binding: CommentFragmentPictureBinding? = null
    private val binding get() = _binding!!

    private lateinit var mComment: CommentDetailModelV2.Comment

    companion object {
        private val KEY_BEAN = "comment_bean"
        private val ACTION_REPLY = "action_reply"
        private val ACTION_LIKE = "action_like"

        /**
         * The same "comment_bean" key is used for the argument bundle and for the comment inside
         * every fragment result. Listeners must read the comment with this key.
         */
        fun commentResultKey(): String = KEY_BEAN
        /**
         * Request key for the result that is sent when the reply action is tapped; the dialog
         * dismisses itself right after sending it.
         */
        fun itemClickRequestKey(): String = ACTION_REPLY
        /**
         * Request key for the result that is sent after each like toggle; the bundle holds the
         * already-mutated comment.
         */
        fun likeRequestKey(): String = ACTION_LIKE

        fun newInstance(comment: CommentDetailModelV2.Comment): CommentPictureDialog {
            return CommentPictureDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_BEAN, comment)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.picture_dialog_style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Paired with the false event posted in onDismiss, so listeners see the shown and
            // dismissed states in turn.
            setOnShowListener {
                EventBus.getDefault().post(ValueHolder(79, true))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CommentFragmentPictureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(ValueHolder(79, false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        arguments?.let {
            mComment = it.getSerializable(KEY_BEAN) as CommentDetailModelV2.Comment
        }

        mComment.let {
            // A comment without a picture closes the dialog before any counts or image are bound,
            // so nothing is displayed.
            if (it.picture == null) {
                dismissAllowingStateLoss()
                return
            }
            changeLike(it.agree, it.likes)
            changeReply(it.replyCount)
            // Passing the existing controller lets Fresco reuse it. Auto-play starts animated
            // images as soon as they load.
            val controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(it.picture?.url))
                    .setOldController(binding.ivContentPicture.controller)
                    .setAutoPlayAnimations(true)
            binding.ivContentPicture.controller = controllerBuilder.build()
        }
    }

    private fun changeReply(replyCount: Int) {
        binding.replyCount.text = replyCount.toString()
    }

    private fun changeLike(isLike: Boolean, likes: Long) {
        // A count of 0 or less shows the text "点赞" instead of a number; e.g. likes 3 shows "3",
        // likes 0 shows the label.
        binding.likeCount.text = if (likes > 0) likes.toString() else "点赞"
        binding.likeIc.setImageResource(if (isLike) R.drawable.acg_photo_browser_ic_praise_purple else R.drawable.acg_photo_browser_ic_praise)
        binding.likeCount.isSelected = isLike
    }

    private fun initView() {
        binding.ivBackPicture.setOnClickListener { dismissAllowingStateLoss() }
        initPicture()
        binding.replyAction.setOnClickListener {
            parentFragmentManager.setFragmentResult(ACTION_REPLY, Bundle().apply {
                putSerializable(KEY_BEAN, mComment)
            })
            dismissAllowingStateLoss()
        }
        binding.likeAction.setOnClickListener {
            // A user who is not logged in is sent to login, and a prohibited user only sees a
            // toast. In both cases the like state is left unchanged and no result is sent.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(context)
                return@setOnClickListener
            }
            if (UserInfoModule.isProhibited()) {
                ToastHelper.showToastRes(context, R.string.prohibit_status_like_comment)
                return@setOnClickListener
            }
            // The toggle is applied to the local comment first and then handed to the parent.
            // Example: agree false, likes 0 becomes true, 1; tapping again gives false, 0. If
            // likes is already 0 when unliking, the clamp keeps it at 0.
            mComment.let {
                it.agree = !it.agree
                if (it.agree) {
                    it.likes++
                } else {
                    it.likes = (it.likes - 1).coerceAtLeast(0)
                }
                changeLike(it.agree, it.likes)
            }
            parentFragmentManager.setFragmentResult(ACTION_LIKE, Bundle().apply {
                putSerializable(KEY_BEAN, mComment)
            })
        }
        binding.ivShare.setOnClickListener {
            sharePicture()
        }
    }

    private fun sharePicture() {
        val url = mComment.picture.url
        val imageShareBean = CommonShareBean.ImageShareBean("", "", "", "", url)
        // Of the share callbacks, only the image-cache item does anything; it leads into the
        // permission check and download.
        val shareBean = CommonShareBean(imageShareBean, null, object : CommonShareBean.OnShareItemClickListenerV3 {
            override fun onDeleteClick() = Unit

            override fun onReportClick() = Unit
            override fun onImageCacheClicked() {
                checkPermissions()
            }

            override fun onSharePlatformClick(platform: String) = Unit
        })
        // Opens the share dialog through a March request to the share component, passing the bean
        // and the channel list built by ShareParamsFactory.
        March.newRequest("ShareComponent", context, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", true)
                .extra("EXTRA_SHARE_ITEM_LIST", ShareParamsFactory.getFullShareChannels(false, false, false, false, true, true) as Serializable)
                .build().execute()
    }

    private fun checkPermissions() {
        // With permission already granted, the download starts at once. Otherwise it starts only
        // from onGranted, and a denial just shows a toast asking the user to enable storage
        // permission in settings.
        if (AcgPermission.hasPicturePermission(context)) {
            download(mComment.picture)
        } else {
            val permissionRequest = AcgPermission.with(activity)
            permissionRequest.requestPicture()
            permissionRequest.request(object : PermissionCallback {
                override fun onGranted() {
                    download(mComment.picture)
                }

                override fun onDenied(permissions: List<String>) {
                    ToastHelper.showToast(context, "请到设置-应用-权限中开启存储权限")
                }
            })
        }
    }

    private fun download(pictureBean: PictureBean?) {
        val url: String? = pictureBean?.url
        // A null picture or an empty URL stops here with a network-error toast, so the non-null
        // assertion below is reached only with a URL.
        if (url.isNullOrEmpty()) {
            ToastHelper.showToast(context, "网络异常，请稍后重试")
            return
        }

        if (!NetUtils.isNetworkAvailable(context)) {
            ToastHelper.showToast(context, "网络未连接")
            return
        }

        val downloadState = FileDownloadManager.getDownloadState(pictureBean!!.url)
        // Each known download state for this URL ends the call. States -1 and 5 reset the existing
        // download, 1 and 4 show a please-wait toast, 2 reports it already saved, and 3 reports a
        // failure. Only a state outside -1 to 5 reaches startDownload below.
        if (downloadState == -1 || downloadState == 5) {
            FileDownloadManager.resetDownload(pictureBean.url)
            return
        } else if (downloadState == 1) {
            ToastHelper.showToast(context, "正在下载，请稍候")
            return
        } else if (downloadState == 2) {
            ToastHelper.showToast(context, "已保存到相册")
            return
        } else if (downloadState == 3) {
            ToastHelper.showToast(context, "图片保存失败")
            return
        } else if (downloadState == 4) {
            ToastHelper.showToast(context, "正在下载，请稍候")
            return
        }

        // The extension comes from the picture's type, e.g. type "gif" gives a name with prefix
        // "IMG_" ending in ".gif".
        val fileName = MediaFileUtils.generateFileName("IMG_", ".${pictureBean.type}")
        val cacheFile = File(context?.externalCacheDir, fileName)

        // The file goes into external cache first and is copied to the gallery in onComplete.
        // deleteIfError asks the downloader to remove partial files on failure.
        FileDownloadManager.startDownload(context, FileDownloadObject.Builder()
                .bizType(20)
                .url(pictureBean.url)
                .filename(fileName)
                .filepath(cacheFile.absolutePath)
                .allowedInMobile(true)
                .priority(10)
                .isManual(true)
                .isSerialTask(true)
                .ensureToMain(true)
                .deleteIfError(true)
                .build(), object : FileDownloadCallback {
            override fun onStart(fileDownloadObject: FileDownloadObject?) {
                ToastHelper.showToast(context, "开始下载图片...")
            }

            override fun onDownloading(fileDownloadObject: FileDownloadObject?) {
            }

            override fun onError(fileDownloadObject: FileDownloadObject?) {
                ToastHelper.showToast(context, "图片保存失败")
            }

            // The cache copy is deleted only after the gallery insert returns. An exception from
            // either step shows the failure toast instead of the success one.
            override fun onComplete(fileDownloadObject: FileDownloadObject?) {
                try {
                    MediaFileUtils.addImageToGallery(context, cacheFile)
                    MediaFileUtils.deleteFile(cacheFile.absolutePath)
                    ToastHelper.showToast(context, "已保存到相册")
                } catch (e: Exception) {
                    ToastHelper.showToast(context, "图片保存失败")
                }
            }

            override fun onAbort(fileDownloadObject: FileDownloadObject?) {
                ToastHelper.showToast(context, "图片保存失败")
            }
        })
    }

    private fun initPicture() {
        // Long press is disabled, and a confirmed single tap anywhere on the picture closes the
        // dialog, matching the back button.
        binding.ivContentPicture.setIsLongpressEnabled(false)
        binding.ivContentPicture.setTapListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                dismissAllowingStateLoss()
                return super.onSingleTapConfirmed(e)
            }
        })

        // The zoom-in animation runs once, each time the view is created.
        val anim = AnimationUtils.loadAnimation(context, R.anim.picture_dialog_zoom_in)
        anim?.let { binding.ivContentPicture.startAnimation(it) }

    }
}
