/*
 * Uploads a local image or video file through the cloud upload SDK and exposes the outcome as an
 * RxJava Observable. uploadImage and uploadVideo reject a null or empty path at once; otherwise
 * they wait for fetchAccessToken to emit and flatMap into a source that builds the UploadData and
 * queues it. buildUploadData fills the fields both kinds share, and buildImageData or
 * buildVideoData then set the type-specific ones. The SDK callback ends the stream with a single
 * result followed by completion, or with an error.
 */
package com.iqiyi.acg.runtime.upload

import android.content.Context
import com.iqiyi.acg.runtime.animation.ClientInfo
import com.iqiyi.acg.runtime.basemodules.DeviceIds
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils
import com.iqiyi.sdk.cloud.upload.api.UploadHelper
import com.iqiyi.sdk.cloud.upload.api.callback.UploadCallBack
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import java.io.File

class AcgUploadHelper private constructor() {
    companion object {
        /**
         * lazy uses synchronized initialisation by default, so concurrent first calls still get
         * one shared instance.
         */
        private val helperLazy: Lazy<AcgUploadHelper> = lazy { AcgUploadHelper() }

        @JvmStatic
        fun getInstance() = helperLazy.value
    }

    private fun createImageSource(context: Context, fromType: String, path: String,
                                  token: String): ObservableSource<UploadResult> {
        // The source is cold: each subscription calls addUploadTask again, so subscribing twice
        // queues two uploads.
        return Observable.create { emitter: ObservableEmitter<UploadResult> ->
            addUploadTask(context, buildImageData(context, fromType, path), object : UploadCallBack {
                override fun onSuccess(uploadData: UploadData, uploadResult: UploadResult) {
                    // the result is delivered on a scheduler thread, not the upload callback thread
                    Schedulers.io().scheduleDirect {
                        emitter.onNext(uploadResult)
                        emitter.onComplete()
                    }
                }

                // Only the message reaches the Exception; the integer code is not carried into it.
                override fun onFail(i: Int, errorMsg: String?) {
                    Schedulers.io().scheduleDirect {
                        emitter.onError(Exception(errorMsg))
                    }
                }

                // Progress is not forwarded, so subscribers see nothing until success or failure.
                override fun onProgress(progress: Int) {

                }
            })
        }
    }

    /**
     * Returns null when the path is null or the file does not exist. fileType is the path's
     * extension as reported by MediaFileUtils.
     */
    fun buildImageData(context: Context, fromType: String, path: String?): UploadData? {
        val uploadData = buildUploadData(context, fromType, path) ?: return null
        uploadData.fileType = MediaFileUtils.getFileExtension(path)
        uploadData.busiType = "image"
        return uploadData
    }

    /**
     * fileType is always "mp4", whatever the real extension is. The cover is set only when
     * non-empty, and the strategy replaces the 32768 set by buildUploadData.
     */
    fun buildVideoData(context: Context, fromType: String, path: String?, coverPath: String?): UploadData? {
        val uploadData = buildUploadData(context, fromType, path) ?: return null
        uploadData.fileType = "mp4"
        uploadData.busiType = "video"
        if (!coverPath.isNullOrEmpty()) {
            uploadData.localCoverPath = coverPath
        }
        uploadData.uploadStrategy = 32769
        return uploadData
    }

    /**
     * For "/sdcard/a/b.jpg", both fileName and fileDescription become "b.jpg", and fileSize is the
     * length in bytes.
     */
    fun buildUploadData(context: Context, fromType: String, path: String?): UploadData? {
        path ?: return null
        val file = File(path)
        if (!file.exists()) return null
        val uploadData = UploadData()
        uploadData.authToken = UserInfoModule.getAuthCookie()
        uploadData.accessToken = AccessTokenManager.getInstance().getAccessTokenString()
        uploadData.localfilePath = path
        uploadData.fileName = file.name
        uploadData.fileDescription = file.name
        uploadData.fileSize = file.length()
        uploadData.busiv = ClientInfo.sdkVersion
        uploadData.fromType = fromType
        uploadData.uid = UserInfoModule.getUserId()
        uploadData.platform = "android-manhua"
        uploadData.setPGC(false)
        uploadData.shareType = "external"
        uploadData.deviceId = DeviceIds.getChannel(context)
        uploadData.uploadStrategy = 32768
        return uploadData
    }

    fun addUploadTask(context: Context?, data: UploadData?, callback: UploadCallBack) {
        val uploadHelper = UploadHelper.getInstance()
        uploadHelper.addTask(context, data, callback)
    }

    fun uploadImage(context: Context, fromType: String, path: String?): Observable<UploadResult> {

        // 200L * 1024 * 1024 = 209,715,200. This is a static setting, so it applies to every
        // upload made afterwards, not only this one.
        UploadHelper.setFileThreshold(200L * 1024 * 1024)
        val upload: Observable<UploadResult>
        // A null or empty path fails without requesting a token. A non-empty path to a missing
        // file still goes on to the token fetch.
        if (path.isNullOrEmpty()) {
            upload = Observable.error(NullPointerException("图片未找到"))
        } else {
            // flatMap starts one upload for each token the fetch emits.
            upload = AccessTokenManager.getInstance().fetchAccessToken().flatMap { token ->
                createImageSource(context, fromType, path, token)
            }
        }
        return upload
    }

    fun uploadVideo(context: Context, fromType: String, path: String?,
                    coverPath: String): Observable<UploadResult> {

        UploadHelper.setFileThreshold(200L * 1024 * 1024)
        val upload: Observable<UploadResult>
        if (path.isNullOrEmpty()) {
            upload = Observable.error(NullPointerException("视频未找到"))
        } else {
            upload = AccessTokenManager.getInstance().fetchAccessToken().flatMap { token ->
                createVideoSource(context, fromType, path, coverPath, token)
            }
        }
        return upload
    }

    private fun createVideoSource(context: Context, fromType: String, path: String,
                                  cover: String, token: String): ObservableSource<UploadResult> {
        return Observable.create { emitter: ObservableEmitter<UploadResult> ->
            addUploadTask(context, buildVideoData(context, fromType, path, cover),
                    object : UploadCallBack {
                        // Unlike the image path, video results are emitted directly on whichever
                        // thread the SDK calls back on.
                        override fun onSuccess(uploadData: UploadData, uploadResult: UploadResult) {
                            emitter.onNext(uploadResult)
                            emitter.onComplete()
                        }

                        override fun onProgress(progress: Int) {

                        }

                        override fun onFail(errorCode: Int, errorMsg: String?) {
                            emitter.onError(Exception(errorMsg))
                        }

                    })
        }
    }
}
