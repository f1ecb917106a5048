/*
 * Caches a fetched result on disk as a data file plus a version file in a per-id folder, and can
 * merge an incremental CSS payload into that cached copy. Every disk read, write and delete takes
 * one ReentrantLock shared by all instances; it is reentrant, so a method holding it can call
 * another that locks. In mergeIncrementCss a full payload is validated and returned as is, while
 * an incremental one must pass isCanMerge, is overlaid on the cached bytes, and is re-validated.
 * saveResult writes the version before the data.
 */
package com.velreren.qyui.res

import android.text.TextUtils
import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.util.DebugSwitch
import com.norvabex.unionsdk.util.LogUtils2
import org.json.JSONObject
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * Res请求的基类，负责磁盘缓存的读写以及增量css的合并
 */
abstract class AbsResRequest<V> : IResRequest<V> {

    companion object {
        const val TAG = "Res_AbsResRequest"
        /**
         * Static, so access is serialized across every instance and subclass, but only per read or
         * write: mergeIncrementCss does not hold it across the whole merge.
         */
        private val lock = ReentrantLock()
        const val rootDir = "ResResult"
        const val version = "version"
    }

    override fun cancel() {

    }

    /**
     * 从磁盘中获取当前的版本号
     */
    fun getDiskCacheVersion(res: Res<V>): String? {
        lock.lock()
        try {
            val versionFile = File(getCacheDir(res), version)
            LogUtils2.log(TAG, versionFile.absolutePath)
            // A missing file or any read error gives null, which isCanMerge treats as having no
            // cached version.
            if (!versionFile.exists()) {
                return null
            }
            val versionStr = versionFile.readText()
            LogUtils2.log(TAG, "getDiskCacheVersion: ", versionStr)
            return versionStr
        } catch (e: Exception) {
            LogUtils2.log(TAG, e)
            return null
        } finally {
            lock.unlock()
        }
    }

    /**
     * 是否可以跟现有磁盘缓存的incrementCssObj进行merge,校验是否确定可以进行merge
     * @param res:当前res
     * @param incrementVersionString:增量数据中的版本号
     * @return true:可以进行merge ；fasle ；不能进行merge(必须使用全量才能保证css的完整性)
     */
    fun isCanMerge(res: Res<V>, incrementVersionString: String?): Boolean {
        // A merge needs a non-empty localCurrentVersion equal to the disk version, and a disk
        // version sharing its part before the first dot with the incoming version.
        val localCurrentVersion = res.localCurrentVersion
        if (TextUtils.isEmpty(localCurrentVersion)) {

            //如果卡片的localCurrentVersion还为初始值，先使用全量的css保证Css完整，以后在走增量的逻辑
            LogUtils2.d(TAG, "localCurrentVersion is null,stop merge ")
            return false
        }

        val diskCacheVersion = getDiskCacheVersion(res)
        if (TextUtils.isEmpty(diskCacheVersion)) {

            //如果卡片的diskCacheVersion 为空，先使用全量的css保证Css完整，以后在走增量的逻辑
            LogUtils2.d(TAG, "diskCacheVersion is null,stop merge ,stop merge ")
            return false
        }

        if (!TextUtils.equals(res.localCurrentVersion, diskCacheVersion)) {

            //如果卡片的localCurrentVersion 和diskCacheVersion的版本号不一致，先使用全量的css保证Css完整，以后在走增量的逻辑。
            LogUtils2.d(TAG, "localCurrentVersion is not equals diskCacheVersion,stop merge")
            return false
        }
        LogUtils2.d(TAG, "localCurrentVersion:${res.localCurrentVersion};diskCacheVersion$diskCacheVersion")

        // Example: disk "3.2" and incoming "3.7" both give "3" and merge, while "4.0" does not; a
        // null incoming version becomes "" and cannot match "3".
        val diskCacheVersionMain = diskCacheVersion?.split(".")?.firstOrNull() ?: ""
        val incrementVersionStringMain = incrementVersionString?.split(".")?.firstOrNull() ?: ""

        LogUtils2.d(TAG, "diskCacheVersion:$diskCacheVersionMain;netVersion$incrementVersionStringMain")

        //大版本号一致，才进行merge
        return TextUtils.equals(diskCacheVersionMain, incrementVersionStringMain)
    }

    /**
     * merge 网络上的css中的css和layout到  磁盘中缓存的css和layout中
     *
     * @param result :从网络上获取的css
     */
    fun mergeIncrementCss(res: Res<V>, result: ByteArray?): ByteArray? {

        if (null == result) {
            return null
        }

        try {
            val cssString = String(result)
            val cssJson = JSONObject(cssString)
            val incrementCssObj = cssJson.optJSONObject("data")

            // These totals come from the incoming payload but are checked against the final data,
            // so for an increment they must count the whole merged set, not just changed entries.
            val layoutsCount = incrementCssObj?.optInt("layouts_count") ?: 0
            val cssesCount = incrementCssObj?.optInt("csses_count") ?: 0

            val incrementVersionObj = incrementCssObj?.opt("increment")
            val incrementVersionString = incrementCssObj?.optString("version")
            // Only an increment value equal to the string "1" takes the merge path; anything else,
            // including a missing field, is treated as a full payload.
            if (incrementVersionObj != "1") {
                return if (checkThemeDataIslegal(incrementCssObj, layoutsCount, cssesCount, res)) result else null
            }
            if (!isCanMerge(res, incrementVersionString)) {
                return null
            }
            // The holder only collects a failure reason, which is discarded here; a missing cache
            // file ends the merge with null.
            val cssSting = getDiskCacheResult(res, ResUrlHolder()) ?: return null
            val diskCssJson = JSONObject(String(cssSting))
            val diskThemeCssObj = diskCssJson.optJSONObject("data")

            //增量css merge  全量css的layout
            val oldLayoutsObj = diskThemeCssObj?.optJSONObject("layouts")
            val incrementLayoutObj = incrementCssObj?.optJSONObject("layouts")
            // Incoming layouts replace cached entries with the same id and add new ids; other
            // cached ids stay. Example: 10 cached, 1 replaced and 2 new gives 12, so layouts_count
            // must be 12.
            incrementLayoutObj?.keys()?.forEach { layoutID ->
                oldLayoutsObj?.put(layoutID, incrementLayoutObj.get(layoutID))
            }

            //增量css merge 全量css的csses
            val oldCssesObj = diskThemeCssObj?.optJSONObject("csses")
            val oldIncrementCssesObj = incrementCssObj?.optJSONObject("csses")
            oldIncrementCssesObj?.keys()?.forEach { layoutID ->
                oldCssesObj?.put(layoutID, oldIncrementCssesObj.get(layoutID))
            }

            //增量css中除layouts和csses以外的字段合并到全量css
            incrementCssObj?.keys()?.forEach { key ->
                if (("layouts" != key) && ("csses" != key)) {
                    diskThemeCssObj?.put(key, incrementCssObj.get(key))
                }
            }
            diskThemeCssObj.remove("")
            val theme = diskCssJson.optJSONObject("data")
            // The returned bytes are the whole re-serialized disk JSON, not only its data section.
            return if (checkThemeDataIslegal(theme, layoutsCount, cssesCount, res))
                diskCssJson.toString().toByteArray() else null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 判断css数据是否合法
     * 合法返回true，否则返回false
     */
    private fun checkThemeDataIslegal(themeData: JSONObject, layoutsCount: Int, cssesCount: Int, res: Res<V>?): Boolean {
        // A missing csses or layouts object gives a null length, which never equals the expected
        // count, so it is rejected even when that count is 0.
        val oldCssesCount = themeData.optJSONObject("csses")?.length()
        val oldLayoutsCount = themeData.optJSONObject("layouts")?.length()
        val incrementVersionObj = themeData.opt("increment")
        // On a mismatch both counts and the increment flag are logged to ClinicLogger under "card"
        // before returning false.
        if (oldCssesCount != cssesCount || oldLayoutsCount != layoutsCount) {
            val msg = "layouts_count " + layoutsCount + ", data_count " + oldLayoutsCount + "; csses_count " + cssesCount + ", data_count " + oldCssesCount + ", increment " + incrementVersionObj
            val themeVersion = themeData.optString("version")
            ClinicLogger.instance.logError("card", CssLoadException(themeVersion ?: "", res?.url ?: "", msg))
            LogUtils2.d(TAG, "非法theme css数据：$msg")
            return false
        }
        return true
    }

    fun clearDiasCache(res: Res<V>) {
        lock.lock()
        try {
            rmVersionFile(res)
            rmDiskCacheFile(res)
        } finally {
            lock.unlock()
        }
    }

    /**
     * 获取缓存的目录
     */
    private fun getCacheDir(res: Res<V>): File {
        val appContext = DebugSwitch.getAppContext()
        // Both cache files live in filesDir/ResResult/<res.id>, the data file also named res.id.
        return File(appContext.getFilesDir(), rootDir + File.separator + res.id)
    }

    fun checkDiskCacheResult(res: Res<V>): Boolean {
        lock.lock()
        try {
            // With no data file the version file is removed too, so getDiskCacheVersion then
            // reports null; the nested locking works because the lock is reentrant.
            val file = File(getCacheDir(res), res.id)
            if (file.exists()) {
                return true
            }
            clearDiasCache(res)
            return false
        } finally {
            lock.unlock()
        }
    }

    /**
     * 将result存储到磁盘中
     */
    override fun saveResult(res: Res<V>, result: ByteArray) {
        lock.lock()
        try {
            // The same bytes are then passed to JSONToLocalConfigUtils.saveNativeFormatFile while
            // the lock is still held.
            val theme = saveJSONFormatFile(res, result)
            JSONToLocalConfigUtils.saveNativeFormatFile(res, theme)
        } finally {
            lock.unlock()
        }
    }

    /**
     * 获取当前某个Res的磁盘缓存
     */
    fun getDiskCacheResult(res: Res<V>, error: ResUrlHolder): ByteArray? {
        lock.lock()
        try {
            try {
                val file = File(getCacheDir(res), res.id)
                if (file.exists()) {
                    return file.readBytes()
                }
                // The holder's url field doubles as an error slot: "file not exists" or the
                // exception's simple class name.
                error.url = "file not exists"
            } catch (e: Exception) {
                error.url = e::class.java.simpleName
                LogUtils2.d(TAG, e)
            }
            return null
        } finally {
            lock.unlock()
        }
    }

    /**
     * 将数据保存为.json文件
     *
     * @param res         当前的res包含了该缓存的key以及版本等
     * @param result      当前保存的字节流
     */
    private fun saveJSONFormatFile(res: Res<V>, result: ByteArray): ByteArray {
        // The version string goes to the version file first and the bytes to the res.id file
        // second, each via writeByteArray, which logs instead of throwing; result comes back
        // unchanged.
        val destFile = File(getCacheDir(res), res.id)
        val versionFile = File(getCacheDir(res), version)
        LogUtils2.log(TAG, res.resVersion)
        LogUtils2.log(TAG, res.resVersion.version)
        LogUtils2.log(TAG, versionFile)

        //先同步版本信息
        AbsResRequest@this.writeByteArray(versionFile, res.resVersion.version.toByteArray())
        //在同步json文件
        AbsResRequest@this.writeByteArray(destFile, result)
        return result
    }

    /**
     * 将数据保存到磁盘文件
     *
     * @param file      数据保存到目标文件
     * @param byteArray 原始数据
     */
    private fun writeByteArray(file: File, byteArray: ByteArray) {
        // An existing file is moved aside to name.temp; after a successful write the temp copy is
        // deleted, and on an exception it is renamed back.
        var tempFile: File? = null
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
            } else {
                tempFile = File(file.parent, file.name + ".temp")
                file.renameTo(tempFile)
                file.delete()
            }
            file.writeBytes(byteArray)
            if (tempFile != null) {
                tempFile.delete()
            }
        } catch (e: Exception) {
            tempFile?.renameTo(file)
            LogUtils2.log(TAG, e)
        }
    }

    /**
     * 磁盘上删除缓存文件
     */
    private fun rmDiskCacheFile(res: Res<V>): Boolean {
        val destFile = File(getCacheDir(res), res.id)
        return if (destFile.exists()) destFile.delete() else false
    }

    /**
     * 磁盘上删除版本号
     */
    private fun rmVersionFile(res: Res<V>): Boolean {
        val destFile = File(getCacheDir(res), version)
        return if (destFile.exists()) destFile.delete() else false
    }
}
