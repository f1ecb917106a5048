/*
 * A process-wide singleton that sets up the SDK context and then loads the native libraries and
 * model files the SDK needs. init must run first: it binds the application context, and every load
 * call quietly does nothing while no context is bound. A load goes first through a lazily built
 * diff action; when that reports error code 10004, the work moves to a state machine that is kept
 * and reused across calls. The shared LoadSettings object controls whether SO, model and OCR files
 * may be downloaded. The same object is read by both load paths.
 */
package com.iqiyi.muses.corefile

import android.content.Context
import com.iqiyi.muses.base.MusesBaseDelegate
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.base.MusesInfoProvider
import com.iqiyi.muses.corefile.config.ConfigCallback
import com.iqiyi.muses.data.local.MusesNote
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.PreferenceFactory
import com.iqiyi.muses.data.local.getBaselineArLicenceFile
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.length
import org.json.JSONObject

object MusesCoreFileManager {
    private const val TAG = "MusesCoreFileManager"

    /**
     * Created by the first state-machine load and kept for later calls, so those calls reuse one
     * machine.
     */
    private var machine: LoadMachine? = null

    /**
     * Becomes true when any load path reports SUCCESS and is never set back to false.
     */
    var isSuccess = false
        private set

    var config = LoadSettings()

    @Deprecated("使用 MusesCoreFileManager.init(Context, MusesConfigCallback) 替代。")
    fun init(config: ConfigCallback) {
        // Wraps the older ConfigCallback as a MusesInfoProvider that is always enabled. Its test
        // mode follows config.isDebug().
        init(
            config.getAppContext(), object : MusesInfoProvider {

                override fun getAppKey(): String {
                    return config.getAppId()
                }

                override fun getDeviceId(): String {
                    return config.getAppKey()
                }

                override fun getClientVersion(): String {
                    return config.getAppSecret()
                }

                override fun getPlatform(): String {
                    return config.getToken()
                }

                override fun isEnabled(): Boolean {
                    return true
                }

                override fun isTestMode(): Boolean {
                    return config.isDebug()
                }

                override fun getP1(): String = ""
            }
        )
    }

    /**
     * 初始化 Statistic 模块，[appContext] 不能为 null。
     */
    fun initMusesStatistic(appContext: Context?) {
        // A null context fails here with a NullPointerException, before statistics are set up.
        appContext!!

        MusesStats.init(
            appContext,
            object : MusesStats.GlobalData {
                // Each getter reads MusesBaseDelegate again on every access, so the values come
                // from whichever info provider is set at that moment.
                override val source: String get() = MusesBaseDelegate.getAppKey()

                override val version: String get() = MusesBaseDelegate.getClientVersion()

                override val packagePath: String get() = MusesBaseDelegate.getP1()

                override val userId: String get() = MusesBaseDelegate.getUserId()
            }
        )
    }

    fun init(appContext: Context?, configCallback: MusesInfoProvider) {
        if (appContext == null) {
            throw RuntimeException("appContext is null")
        }
        // The provider, context, preferences and notes are set up before loadHighLevelModel runs,
        // so that step can use them.
        MusesBaseDelegate.setInfoProvider(configCallback)
        MusesContext.bindContext(appContext)
        PreferenceFactory.setAppContext(appContext)
        MusesNote.init(appContext)

        loadHighLevelModel()
    }

    /**
     * 加载 SDK 所需文件
     * @param callback 加载结果回调，可以为 null
     */
    fun loadMusesLib(callback: LoadCallback? = null) {
        loadLibImpl(false, callback)
    }

    val ocrModelCached: Boolean
        get() {
            // With no bound context the result stays false. A missing baseline AR licence file
            // also gives false. When the file exists, the result is true if either the face-model
            // or the all-files preference flag is set.
            var exists = false
            MusesContext.getAppContext()?.let {
                val ocrModelFile = it.getBaselineArLicenceFile()
                if (ocrModelFile != null && ocrModelFile.exists()) {
                    exists = MusesPreferences.videoArFaceModelCached || MusesPreferences.libAllFileCached
                } else {
                    return false
                }
            }
            return exists
        }

    fun checkBasicFileMd5() {
        MusesContext.getAppContext()?.let {
            // Uses the same lazily created action as the load path, so this call may be the one
            // that creates it.
            loadFileDiffAction.checkMd5(it)
        }
    }

    /**
     * 是否允许Muses SDK加载时，允许下载模型文件，默认开启
     */
    var allowDownloadModelFiles: Boolean
        get() = config.allowDownloadModelFiles
        set(value) {
            config.allowDownloadModelFiles = value
        }

    /**
     * 是否允许Muses SDK加载时，允许下载ocr模型文件，默认关闭
     */
    var allowDownloadOcrModelFiles: Boolean
        get() = config.allowDownloadOcrModelFiles
        set(value) {
            config.allowDownloadOcrModelFiles = value
        }

    /**
     * 是否允许Muses SDK加载时，允许下载SO文件，默认开启
     */
    var allowDownloadSoFiles: Boolean
        get() = config.allowDownloadSoFiles
        set(value) {
            config.allowDownloadSoFiles = value
        }

    /**
     * 是否允许APP内的SO文件替代SDK SO的加载，默认关闭
     */
    var useAppJniLibs: Boolean
        get() = config.useAppJniLibs
        set(value) {
            // Turning this on also turns off SO downloads. Turning it off later leaves
            // allowDownloadSoFiles false until it is set again.
            config.useAppJniLibs = value
            if (value) {
                // 使用APP内的SO文件时，不下载SO
                config.allowDownloadSoFiles = false
            }
        }

    /**
     * 强制使用64位的SO文件。
     * 默认不开启。
     */
    var forceUseArm64Libs: Boolean
        get() = config.forceUseArm64Libs
        set(value) {
            config.forceUseArm64Libs = value
        }

    /**
     * These path helpers return an empty string when resolving the directory or file throws.
     */
    fun getLicencePath(context: Context) = try {
        context.getBaselineArLicenceFile().absolutePath
    } catch (e: Throwable) {
        ""
    }

    fun getAnalysisSoPath(context: Context) = try {
        context.getBaselineBasicSoFilesDir().child("libqyar_human_analysis.so").absolutePath
    } catch (e: Throwable) {
        ""
    }

    fun getOcrModelPath(context: Context) = try {
        context.getBaselineArModelFilesDir().child("ocr.tflite").absolutePath
    } catch (e: Throwable) {
        ""
    }

    fun getSoFileInfo(context: Context): String {
        val result =
            runCatching {
                // listFiles gives null when the directory is missing, and then the result becomes
                // an empty string. Two files give "[{...},{...}]", one JSON object per file with
                // its name, md5 and len.
                context.getBaselineBasicSoFilesDir().listFiles()
                    ?.joinToString(",") {
                        JSONObject().apply {
                            put("name", it.name)
                            put("md5", FileNameUtils.md5(it))
                            put("len", it.length)
                        }.toString()
                    }
                    ?.let { "[$it]" }
            }
        return when (val info = result.getOrNull()) {
            // On failure, the exception message is returned in place of the list.
            null -> result.exceptionOrNull()?.message
            else -> info
        } ?: ""
    }

    fun useArm64So(context: Context, isUseArm64: Boolean) {
        // A context is bound here only when none is bound yet, so that the preference below can be
        // written before init.
        if (MusesContext.getAppContext() == null) {
            MusesContext.bindContext(context)
        }
        MusesPreferences.useArm64So = isUseArm64
    }

    /**
     * Built on first use with the LoadSettings object that config holds at that moment. Assigning
     * a new config later does not reach this action.
     */
    private val loadFileDiffAction by lazy {
        LoadFileDiffAction(config)
    }

    private fun loadLibImpl(
        isDiff: Boolean = false,
        callback: LoadCallback? = null,
    ) {
        // Without a bound app context, no load starts and the callback is never called.
        MusesContext.getAppContext()?.let { context ->
            val successBlock: (state: LibState, result: LoadResult) -> Unit =
                { state, result ->
                    if (state == LibState.SUCCESS) {
                        isSuccess = true
                    }
                    callback?.onStateChanged(state, result)
                }
            // Passed to the fallback path, so a result from the state machine also updates
            // isSuccess.
            val successCallback = object : LoadCallback {
                override fun onStateChanged(
                    state: LibState,
                    result: LoadResult
                ) {
                    successBlock(state, result)
                }
            }
            loadFileDiffAction.run(
                context,
                isDiff,
                object : LoadCallback {
                    override fun onStateChanged(
                        state: LibState,
                        result: LoadResult
                    ) {
                        // 错误码 10004 时改用状态机方式重新加载
                        if (result.error?.code == 10004) {
                            // The diff action's own result is not forwarded here. The caller hears
                            // only the outcome of the state-machine load.
                            loadMusesLibV1(successCallback)
                            return
                        }
                        successBlock(state, result)
                    }
                }
            )
        }
    }

    private fun loadHighLevelModel() {
        LoadHighLevelModelAction().loadHighLevelModel()
    }

    fun fetchLibDiffInfo(callback: LoadCallback? = null) {
        loadLibImpl(true, callback)
    }

    internal fun loadMusesLibV1(callback: LoadCallback? = null) {
        // An existing machine only gets the new callback. The first call creates the machine in
        // the UNAVAILABLE state and registers its callback through the constructor.
        machine?.addCallback(callback) ?: run {
            val action = LoadCoreFileAction(config)
            machine = LoadMachine(
                LoadState.UNAVAILABLE,
                action,
                callback
            )
            Logger.log(TAG, "loadMusesLib, new machine")
        }
        // 状态机非执行状态时，才去执行检查
        machine?.takeUnless { it.isRunning }
            ?.execute()
    }

    @Deprecated(
        "使用 MusesCoreFileManager.loadOcrModel(LoadCallback) 替代。",
        replaceWith = ReplaceWith(
            "MusesCoreFileManager.loadOcrModel(callback)",
            "com.iqiyi.muses.corefile.MusesCoreFileManager"
        )
    )
    fun loadOcrModel(
        assetDir: String?,
        callback: LoadCallback? = null
    ) {
        loadMusesLib(callback)
    }

    fun loadOcrModel(callback: LoadCallback? = null) {
        loadMusesLib(callback)
    }

    /**
     * Defaults allow SO and model downloads, block OCR model downloads, and leave the app's own
     * JNI libs and forced arm64 off.
     */
    class LoadSettings(
        var useAppJniLibs: Boolean = false,
        var forceUseArm64Libs: Boolean = false,
        var allowDownloadSoFiles: Boolean = true,
        var allowDownloadModelFiles: Boolean = true,
        var allowDownloadOcrModelFiles: Boolean = false,
    )

    @Deprecated(
        "拆分为 useAppJniLibs、allowDownloadSoFiles、allowDownloadModelFiles",
        replaceWith = ReplaceWith("MusesLibFileManager.useAppJniLibs")
    )
    var forceUseAppNativeLibs: Boolean
        get() = useAppJniLibs
        set(value) {
            // Goes through the useAppJniLibs setter, so setting this to true also turns off SO
            // downloads.
            useAppJniLibs = value
        }
}
