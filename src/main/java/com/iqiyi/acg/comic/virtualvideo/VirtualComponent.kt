/*
 * A March component named "acg_virtual_video" that maps action strings to screens, uploads and
 * status queries. Both edit-video actions need a logged-in user; when there is none, login starts
 * and the action continues in its callback. Those actions also need the Muses library to be
 * loaded; otherwise they start initializing it and report CANCEL. The upload actions read an
 * UploadBean from "virtual_local_info" and pass it to VirtualManager with an RxJava Observer. They
 * turn its callbacks into MarchResult messages sent to the caller's id.
 */
package com.iqiyi.acg.comic.virtualvideo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoActivity
import com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoExplainActivity
import com.iqiyi.acg.comic.virtualvideo.ui.editvideo.VideoChoiceListActivity
import com.iqiyi.acg.comic.virtualvideo.ui.style.ChoiceStyleActivity
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.UploadResult
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.YunboResult
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.component.ComponentHandler
import com.iqiyi.acg.march.bean.MarchRequest
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.ToastUtils
import com.iqiyi.dataloader.beans.imagepicker.ChoiceMediaManager
import com.iqiyi.dataloader.beans.virtual.UploadBean
import com.iqiyi.muses.manager.MusesLibFileManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VirtualComponent : ComponentHandler {

    companion object{
        init {
             // The companion's init block runs once, when the class is initialized. It registers
             // each screen's simple class name with an empty value.
             AnalyticsKeys.register(ChoiceStyleActivity::class.java.simpleName,"")
             AnalyticsKeys.register(EditVideoActivity::class.java.simpleName,"")
             AnalyticsKeys.register(EditVideoExplainActivity::class.java.simpleName,"")
             AnalyticsKeys.register(VideoChoiceListActivity::class.java.simpleName,"")
        }
    }

    override fun getName(): String {
        return "acg_virtual_video"
    }

    override fun getVersion(): Long {
        return 1L
    }

    override fun onCall(request: MarchRequest): Boolean {
        // The request-only overload does nothing and reports true.
        return true
    }

    override fun onCall(request: MarchRequest, context: Context?, action: String?, params: Bundle?): Boolean {

        // Unknown or null actions match no branch and fall through to return true.
        when (action) {
            "start_edit_video" -> {
                context?.let {
                    // Logged-in users go straight on. Everyone else goes through login first. A
                    // null context skips the action entirely and sends no result.
                    if (UserInfoModule.isLogin()) {
                        startChoiceMedia(it, request)
                    } else {

                        UserInfoModule.login(context, null) {
                            startChoiceMedia(it, request)
                        }
                    }
                }
            }
            "start_edit_video_new" -> {
                // Same login gate as above, but params are forwarded so the explain screen can
                // read its extras.
                context?.let { cxt ->
                    if (UserInfoModule.isLogin()) {
                        startEditVideoExplain(cxt, request, params)
                    } else {

                        UserInfoModule.login(context, null) {
                            startEditVideoExplain(cxt, request, params)
                        }
                    }
                }
            }
            "start_choice_style" -> {
                context?.let {
                    val intent = Intent(it, ChoiceStyleActivity::class.java)
                    // All of the caller's params are copied onto the intent as extras.
                    params?.let {
                        intent.putExtras(params)
                    }
                    // NEW_TASK lets the start succeed when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
            "finish_virtual_view" -> {

                // Screens are closed by their simple class-name strings, and no result is sent to
                // the caller.
                ActivityStackManager.finishActivitiesNamed("ChoiceStyleActivity");
                ActivityStackManager.finishActivitiesNamed("EditVideoActivity");
                ActivityStackManager.finishActivitiesNamed("AcgChoiceMediaActivity");
            }
            "upload_virtual" -> {
                uploadVirtual(request, params)
            }
            "upload_virtual_pre" -> {
                uploadPreVirtual(request, params)
            }
            "get_status" -> {
                // Handling and any reply are delegated to VirtualManager with the caller's id.
                VirtualManager.handleStatusRequest(request.callerId, params)
            }
        }

        return true
    }

    private fun uploadPreVirtual(request: MarchRequest, params: Bundle?) {

        val obj = params?.getSerializable("virtual_local_info")
        // A missing bundle, a missing key or a value of another type all become null, which is
        // answered with CANCEL.
        val acgUploadData: UploadBean? = if (obj is UploadBean) obj else null
        if (acgUploadData == null) {
            March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.CANCEL))
        } else {
            VirtualManager.uploadVideo(acgUploadData, object : Observer<YunboResult<UploadResult>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: YunboResult<UploadResult>) {

                    // SUCCESS carries the action id. A response without one sends nothing, so the
                    // caller hears back only through onError or a later onNext.
                    val actionId = t.data?.action_id
                    if (actionId != null) {
                        March.sendResult(request.callerId, MarchResult(actionId, MarchResult.ResultType.SUCCESS))
                    }
                }

                override fun onError(e: Throwable) {

                    // Any upload error is reported as FAIL with no payload.
                    March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.FAIL))
                }

                override fun onComplete() {

                }
            })
        }
    }

    private fun uploadVirtual(request: MarchRequest, params: Bundle?) {
        val serializableType = params?.getSerializable("virtual_local_info")
        val acgUploadData: UploadBean? = if (serializableType is UploadBean) serializableType else null
        if (acgUploadData == null) {
            March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.CANCEL))
        } else {
            // params!! cannot fail here, because a non-null acgUploadData came from params.
            // Bundle.getLong gives 0 when FEED_ID is absent.
            VirtualManager.uploadVideoWithFeed(params!!.getLong("FEED_ID"), acgUploadData, object : Observer<YunboResult<UploadResult>> {
                override fun onError(e: Throwable) {

                    // Errors are reported as FAIL with no payload, just as in the pre-upload path.
                    March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.FAIL))
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: YunboResult<UploadResult>) {

                    // Code 0 reports SUCCESS, with execution_time as the result. Other codes
                    // report FAIL to the caller.
                    if (t.code == 0) {
                        March.sendResult(request.callerId, MarchResult(t.data?.execution_time, MarchResult.ResultType.SUCCESS))
                    } else {
                        March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.FAIL))
                    }
                }

                override fun onComplete() {

                }
            })
        }
    }

    fun startEditVideoExplain(context: Context, request: MarchRequest, params: Bundle?) {
        // The Muses check runs first. If it fails, the caller gets CANCEL and no screen opens.
        if (!checkMusesInit(context)) {

            March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.CANCEL))
            return
        }

        val intent = Intent()
        params?.run {
            // Only s2 and s3 are copied, and only when present. Every other param is dropped.
            if (params.containsKey("s2")) {
                intent.putExtra("s2", params.getString("s2"))
            }
            if (params.containsKey("s3")) {
                intent.putExtra("s3", params.getString("s3"))
            }
        }
        // The activity is targeted by its class-name string inside the context's own package.
        intent.setClassName(context, "com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoExplainActivity")
        context.startActivity(intent)
    }

    private fun checkMusesInit(context: Context): Boolean {
        // When the library is not loaded, a toast is posted through the main-thread handler and
        // initialization is started. Returning false makes the caller send CANCEL, so the user
        // must retry later.
        if (!MusesLibFileManager.hasLoaded()) {

            MainThreadHandler.getInstance().post(Runnable {
                ToastUtils.show(context, "模块正在初始化...")
            })
            MusesLibFileManager.initNle()
            return false
        }
        return true
    }

    fun startChoiceMedia(context: Context, request: MarchRequest) {
        if (!checkMusesInit(context)) {

            March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.CANCEL))
            return
        }
        // The caller's request params go to the image picker. If its response carries a
        // ChoiceMediaManager, VirtualManager's event listener and UI callback are attached, so
        // picker events reach this module.
        March.builder("ImagePickerComponent", context, "ACTION_CHOICE_MEDIA").setParams(request.params).build().execute { response ->
            if (response != null) {
                val obj = response.getResult<ChoiceMediaManager?>()
                if (obj != null) {

                    obj.iChoiceMediaEventListener = VirtualManager.createEventListener()
                    obj.iChoiceMediaUICallback = VirtualManager.createUiCallback()
                }
            }
        }

        // SUCCESS is sent once execute returns, not from inside the picker's response callback.
        March.sendResult(request.callerId, MarchResult(null, MarchResult.ResultType.SUCCESS))
    }
}
