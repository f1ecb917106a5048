/*
 * Builds log file names from a prefix, optional session, user and version fields, and a timestamp,
 * then hands log content to LogUploader or the draft requester. saveLog captures the app context,
 * the nle log directory and the engine's in-memory log on the calling thread. On the network
 * executor it then writes that log to a file, uploads it and prunes the directory. uploadEditData
 * also runs on the network executor and deletes the local file only after a successful upload.
 */
package com.iqiyi.muses.manager

import android.content.Context
import android.text.TextUtils
import muses.core.manager.MusesManager
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.local.getMusesExternalLogDir
import com.iqiyi.muses.data.remote.requester.DraftRequester
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.nle_editengine.editengine.NLEGlobal
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志管理类，提供日志命名、上传与转存
 */
object MusesLogManager {
    private val draftRequester = DraftRequester()

    private fun getNleLogPath(context: Context): String {
        // Falls back to an empty string when the external log directory or its nle child is
        // unavailable.
        return context.getMusesExternalLogDir()?.child("nle")?.absolutePath ?: ""
    }

    /**
     * 生成 nleOutput 文件的名称
     */
    fun generateNleOutputLogName(): String = buildLogName("MUSES_AN_NLE_OUTPUT")

    /**
     * 生成编辑草稿数据的文件名称
     */
    fun generateEditDraftLogName(): String = buildLogName("MUSES_AN_EDIT_DRAFT")

    /**
     * Empty or null fields are skipped along with their underscore. For example, prefix P with
     * session s1, no user and version 1.0 gives P_s1_1.0_ followed by a 14-digit timestamp.
     */
    private fun buildLogName(prefix: String): String {
        val builder = StringBuilder(prefix)
        val sessionId = MusesManager.getInstance().sessionId
        if (!TextUtils.isEmpty(sessionId)) {
            builder.append("_").append(sessionId)
        }
        val aqyId = MusesManager.getInstance().userId
        if (!TextUtils.isEmpty(aqyId)) {
            builder.append("_").append(aqyId)
        }
        val versionName = MusesManager.getInstance().versionName
        if (!TextUtils.isEmpty(versionName)) {
            builder.append("_").append(versionName)
        }
        // The timestamp has one-second resolution, so two names built in the same second with the
        // same fields are identical.
        builder.append("_").append(SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(Date()))
        return builder.toString()
    }

    /**
     * 上传日志内容，日志名以 prefix 开头
     */
    fun uploadLog2(content: String, prefix: String) {
        val logName = buildLogName(prefix)
        LogUploader.INSTANCE.uploadLog(content, logName)
    }

    /**
     * @param file 编辑数据文件，上传成功后删除
     * @param templateId 模板 id
     */
    fun uploadEditData(file: File?, templateId: String?) {
        // A null file is ignored without logging or submitting any work.
        if (file == null) return
        MusesExecutor.submitNet {
            Logger.info("MusesLogManager", "uploadEditData, templateId $templateId")
            draftRequester.uploadEditData(
                file, templateId,
                object:
                    MusesApiCallback<Unit> {
                    override fun onSuccess(response: MusesResponse<Unit>) {
                        // The file is deleted only on success; after a failure it stays on disk.
                        file.delete()
                        Logger.info("MusesLogManager", "upload edit data success")
                    }

                    override fun onFailure(error: Throwable) {
                        Logger.error("MusesLogManager", "upload edit data failure")
                    }
                })
        }
    }

    /**
     * 保存并上传 Nle Log，随后清理旧的日志文件
     *
     * @param fileName 保存Nle Log的文件名
     */
    fun saveLog(fileName: String) {
        val context = MusesManager.getInstance().appContext
        val nleLogPath = getNleLogPath(context)
        // The memory log is read before submission, so the background task saves and uploads this
        // snapshot.
        val memoryLog = NLEGlobal.getMemoryLog()
        MusesExecutor.submitNet {
            LogUploader.INSTANCE.saveLog(memoryLog, nleLogPath, fileName)
            LogUploader.INSTANCE.uploadLogSync(memoryLog, fileName)
            cleanLogFiles(context)
        }
    }

    /**
     * 清理 nle 日志目录下的旧日志文件
     */
    private fun cleanLogFiles(context: Context) {
        val file = File(getNleLogPath(context))
        // Pruning is skipped when the directory does not exist.
        if (file.exists()) MuseUtil.removeOutdatedFiles(file.listFiles(), 3)
    }

}
