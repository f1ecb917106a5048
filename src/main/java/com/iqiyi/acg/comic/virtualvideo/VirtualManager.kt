/*
 * Drives the virtual video flow from a stateless object. It gives the media picker a fixed
 * one-item config and a listener, and the listener's onNext passes the picked items to
 * EditVideoActivity. Uploads go through YunboUtil.instance's virtual API, and the local file is
 * deleted only when the response code is 0. Status queries are answered by sending a March result
 * to the caller id. The other helpers build the back-confirm dialog, read a video's orientation
 * from its size and start ChoiceStyleActivity with a LocalVirtualVideoInfo.
 */
package com.iqiyi.acg.comic.virtualvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.comic.virtualvideo.util.YunboUtil
import com.iqiyi.acg.comic.virtualvideo.bean.LocalVirtualVideoInfo
import com.iqiyi.acg.comic.virtualvideo.bean.VideoDirection
import com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoActivity
import com.iqiyi.acg.comic.virtualvideo.ui.style.ChoiceStyleActivity
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.StatusBean
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.StatusResult
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.UploadResult
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.YunboResult
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.passportsdk.model.AppContextHolder
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils
import com.iqiyi.acg.runtime.baseutils.JsonUtils
import com.iqiyi.acg.runtime.baseutils.VideoUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.dataloader.beans.imagepicker.CameraMode
import com.iqiyi.dataloader.beans.imagepicker.ChoiceMediaConfig
import com.iqiyi.dataloader.beans.imagepicker.IChoiceMediaEventListener
import com.iqiyi.dataloader.beans.imagepicker.IChoiceMediaUICallback
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import com.iqiyi.dataloader.beans.imagepicker.ItemRule
import com.iqiyi.dataloader.beans.virtual.UploadBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.io.FileNotFoundException
import java.util.ArrayList

object VirtualManager {
    /**
     * Picker callback whose only active hook is onNext, which forwards every pick unchanged to the
     * editor; the other hooks do nothing and finish returns false.
     */
    private class ChoiceMediaEventListener : IChoiceMediaEventListener {
        override fun onViewCreate(activity: Activity?) {
        }

        override fun appendRpage(rpage: PingbackManager2.PingbackBuilder?) {
        }

        override fun onCancel() {
        }

        override fun finish(): Boolean {
            return false
        }

        override fun onNext(result: MutableList<ImageItem>) {
            VirtualManager.openEditVideo(result)
        }

    }

    /**
     * Starts EditVideoActivity from AppContextHolder.context, so no Activity reference is needed;
     * the items travel under the key "extra_result_items".
     */
    private fun openEditVideo(result: MutableList<out ImageItem>) {
        //结果回传
        val intent = Intent(AppContextHolder.context, EditVideoActivity::class.java)
        // The list is copied into an ArrayList because that class is Serializable, which lets
        // putExtra carry it; a plain MutableList does not resolve to that overload.
        intent.putExtra("extra_result_items", ArrayList(result))
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.context.startActivity(intent)
    }

    /**
     * Returns a fresh listener on every call; the listener holds no state, so instances are
     * interchangeable.
     */
    fun createEventListener(): IChoiceMediaEventListener {
        return ChoiceMediaEventListener()
    }

    /**
     * With a null activity nothing is built. Cancel only dismisses the dialog; confirm dismisses
     * it and then forwards the clicked view to listener, which may be null.
     */
    fun showBackConfirmDialog(activity: Activity?, listener: View.OnClickListener?) {
        activity ?: return
        val dialog = CartoonDialogDefault(activity)
        dialog.setMessage("返回上一步会丢失当前编辑")
        dialog.setNegativeButton("取消"){
            dismissDialogOnClick(dialog, it)
        }

        dialog.setPositiveButton("返回") {
            dismissDialogAndNotify(dialog, listener, it)
        }
    }

    private fun dismissDialogAndNotify(dialog: CartoonDialogDefault, listener: View.OnClickListener?, it: View) {
        dialog.dismiss()
        listener?.onClick(it)
    }

    private fun dismissDialogOnClick(dialog: CartoonDialogDefault, it: View) {
        dialog.dismiss()
    }

    fun createUiCallback(): IChoiceMediaUICallback {
        return ChoiceMediaUiCallback()
    }

    /**
     * Fixed picker setup allowing one item at a time, with the duration limits given below; the
     * title and styling getters return constants whatever context is passed in.
     */
    private class ChoiceMediaUiCallback : IChoiceMediaUICallback {

        override fun getConfig(mContext: Context?): ChoiceMediaConfig {
            return ChoiceMediaConfig(
                    iSelectCount = 1,
                    iSelectMaxDuration = 600000L,
                    rule = ItemRule(3000L, 600000L),
                    cameraMode = CameraMode(2, 3000L, 60000L),
                    loadType = 2
            )
        }

        override fun getTitleColor(mContext: Context?): Int {
            return 0
        }

        override fun getNextColor(mContext: Context?): Int {
            return 0
        }

        override fun getNextString(mContext: Context?): String {
            return ""
        }

        override fun getBackResId(mContext: Context?): Int {
            return 0
        }

        override fun getTitle(mContext: Context?): String {
            return "选择视频"
        }

    }

    /**
     * Compares the two values from VideoUtils.getVideoSize and gives HORIZONTAL only when the
     * first is strictly larger. For example 1920 and 1080 give HORIZONTAL, 1080 and 1080 give
     * VERTICAL, and a null size also falls back to VERTICAL.
     */
    fun parseVideoDirection(videoPath: String?): VideoDirection {
        val widthAndHeight = VideoUtils.getVideoSize(videoPath)
        val direction = widthAndHeight?.let {
            val videoDirection = if (it.first > it.second) {
                VideoDirection.HORIZONTAL
            } else {
                VideoDirection.VERTICAL
            }
            videoDirection
        }
        return direction ?: VideoDirection.VERTICAL
    }

    /**
     * Uploads a copy of the bean with start_time 0 and end_time 3000, asking for cid and pid with
     * false. If uploadBean or the built body is null, the method returns without calling observer.
     * On success the file deleted is the one named by the original bean.
     */
    fun uploadVideo(uploadBean: UploadBean?, observer: Observer<YunboResult<UploadResult>>) {
        uploadBean ?: return
        val newBean = uploadBean.copy(start_time = 0f, end_time = 3000f)
        newBean ?: return

        val body = newBean.getRequestBody(YunboUtil.instance.getCid(false), YunboUtil.instance.getPid(false), null, true)
        body ?: return

        // doOnNext sits before the scheduler compose, so the delete runs as each result arrives,
        // before observer receives it.
        YunboUtil.instance.getVirtualApi().uploadVideo(body)
                .doOnNext { deleteUploadedFile(uploadBean, it) }
                .compose(RxUtils.applySchedulers())
                .subscribe(observer)
    }

    /**
     * A null or empty file_path fails at once with a FileNotFoundException passed to
     * observer.onError. Otherwise feed is wrapped as "feedId" in a JSON object, which goes in as
     * the extra argument of getRequestBody, with default cid and pid and false as the last flag.
     */
    fun uploadVideoWithFeed(feed: Long?, uploadBean: UploadBean?, observer: Observer<YunboResult<UploadResult>>) {
        uploadBean ?: return
        if (uploadBean.file_path.isNullOrEmpty()) {
            observer.onError(FileNotFoundException("${uploadBean.file_path}不存在"))
            return
        } else {
            val uploadResult = JSONObject()
            uploadResult.put("feedId", feed)
            val body = uploadBean.getRequestBody(YunboUtil.instance.getCid(), YunboUtil.instance.getPid(), uploadResult, false)

            YunboUtil.instance.getVirtualApi().uploadVideo(body)
                    .doOnNext {
                        deleteUploadedFileAfterFeed(uploadBean, it)
                    }
                    .compose(RxUtils.applySchedulers()).subscribe(observer)
        }
    }

    /**
     * Deletes the uploaded file only when a result is present with code 0; any other code leaves
     * the file on disk.
     */
    private fun deleteUploadedFileAfterFeed(uploadBean: UploadBean, result: YunboResult<UploadResult>?) {
        if (result != null && result.code == 0) {
            MediaFileUtils.deleteFile(uploadBean.file_path)
        }
    }

    /**
     * Same rule as the feed variant: only a non-null result with code 0 removes the local file.
     */
    private fun deleteUploadedFile(uploadBean: UploadBean, result: YunboResult<UploadResult>?) {
        if (result != null && result.code == 0) {
            MediaFileUtils.deleteFile(uploadBean.file_path)
        }
    }

    /**
     * Reports back to callerId through March. It sends FAIL when params lack "action_id", when the
     * response data is null or when the request errors; otherwise it sends SUCCESS with the data
     * serialized by JsonUtils.
     */
    fun handleStatusRequest(callerId: Long, params: Bundle?) {
        val actionId = params?.getString("action_id")

        if (actionId != null) {
            val request = StatusBean(action_id = actionId)
            YunboUtil.instance.getVirtualApi().queryStatus(request.requestBody)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : Observer<YunboResult<StatusResult>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: YunboResult<StatusResult>) {
                            // A response without data counts as failure even though the request
                            // itself succeeded.
                            if (t.data == null) {
                                March.sendResult(callerId,MarchResult(null, MarchResult.ResultType.FAIL))
                            }else {
                                March.sendResult(callerId,MarchResult(JsonUtils.toJson(t.data), MarchResult.ResultType.SUCCESS))
                            }
                        }

                        override fun onError(e: Throwable) {
                            March.sendResult(callerId,MarchResult(null, MarchResult.ResultType.FAIL))
                        }

                    })
        } else {
            March.sendResult(callerId,MarchResult(null, MarchResult.ResultType.FAIL))
        }
    }

    /**
     * Passes videoInfo, a Serializable, under "virtual_local_info"; NEW_TASK keeps the start
     * working when context is not an Activity.
     */
    fun startChoiceStyle(context: Context, videoInfo: LocalVirtualVideoInfo) {
        val intent = Intent(context, ChoiceStyleActivity::class.java)
        intent.putExtra("virtual_local_info", videoInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
