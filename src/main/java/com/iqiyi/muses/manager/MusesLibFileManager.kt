/*
 * Wraps the core file manager for loading native libraries and model files. The property setters
 * pass download and ABI switches to that manager. Both load entry points relay its state changes,
 * and on SUCCESS they run initNle before reporting. initNle copies .so files when the app's
 * jniLibs are in use, checks MD5s, then initializes the NLE engine. isVerified caches a passed MD5
 * check in isVerifiedInternal, and hasLoaded combines that flag with the engine's own initialized
 * state.
 */
package com.iqiyi.muses.manager

import android.content.Context
import muses.core.manager.MusesManager
import com.iqiyi.muses.corefile.LoadCallback
import com.iqiyi.muses.corefile.LoadResult
import com.iqiyi.muses.corefile.MusesCoreFileManager
import com.iqiyi.muses.corefile.utils.copySoFiles
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.manager.highlevel.LoadHighLevelModelAction
import com.iqiyi.muses.manager.libfile.LibCallback
import com.iqiyi.muses.manager.libfile.LibLoadResult
import com.iqiyi.muses.manager.libfile.LibError
import com.iqiyi.muses.manager.libfile.LibState
import com.iqiyi.muses.manager.libfile.LoadBasicFileAction
import com.iqiyi.muses.manager.libfile.LoadMachine
import com.iqiyi.muses.nle.NleInitializer
import com.iqiyi.muses.utils.Logger

/**
 * 动态库、AI模型管理类， 包含加载so、nle初始化、模型文件获取、检测文件等作用
 */
object MusesLibFileManager {
    private const val TAG = "MusesLibFileManager"
    /**
     * Only read by uploadLog; while it is null that call does nothing.
     */
    private var machine: LoadMachine? = null
    /**
     * Becomes true once a check passes and is never reset here, so later isVerified calls skip the
     * check; a failed check leaves it false and the check runs again on the next call.
     */
    private var isVerifiedInternal = false

    /**
     * LOADING has no counterpart in this package's LibState and maps to null; the deprecated
     * loader only calls this with SUCCESS.
     */
    private fun convert(state: com.iqiyi.muses.corefile.LibState): LibState? {
        return when (state) {
            com.iqiyi.muses.corefile.LibState.LOADING -> null
            com.iqiyi.muses.corefile.LibState.SUCCESS -> LibState.SUCCESS
            com.iqiyi.muses.corefile.LibState.FAILURE -> LibState.FAILURE
        }
    }

    /**
     * The core MD5 check runs first. If it throws, the error is logged and a second checksum pass
     * via LoadBasicFileAction on the same config decides. IllegalStateException is thrown only
     * when that pass also fails, so callers see an exception only when both checks reject the
     * files.
     */
    private fun checkMd5() {
        val result = runCatching {
            MusesCoreFileManager.checkBasicFileMd5()
        }
        result.onFailure {
            Logger.info(TAG, "checkSoMd5 error", it)
            if (LoadBasicFileAction(MusesCoreFileManager.config).checkSum().not()) {
                throw IllegalStateException("Check failed.")
            }
        }
    }

    /**
     * 拷贝Native SO 文件
     * @return true 为拷贝成功，false为拷贝失败
     */
    fun copyNativeSoFiles(appContext: Context): Boolean {
        val result = runCatching {
            copySoFiles(appContext)
        }
        result.onFailure {
            Logger.info(TAG, "copyNativeSoFiles", it)
        }
        return result.isSuccess
    }

    /**
     * 等效于 [useAppJniLibs]
     */
    @Deprecated(
        message = "拆分为 useAppJniLibs、allowDownloadSoFiles、allowDownloadModelFiles",
        replaceWith = ReplaceWith(expression = "MusesLibFileManager.useAppJniLibs"),
    )
    /**
     * Reads and writes go through useAppJniLibs, so both names share one flag kept in the core
     * file manager.
     */
    var forceUseAppNativeLibs: Boolean
        get() = useAppJniLibs
        set(value) {
            useAppJniLibs = value
        }

    /**
     * 是否允许 SDK 下载 so 文件
     */
    var allowDownloadSoFiles: Boolean
        get() = MusesCoreFileManager.allowDownloadSoFiles
        set(value) {
            // Stored in MusesCoreFileManager rather than in this object, so the value is shared
            // with everything else that reads that manager.
            MusesCoreFileManager.allowDownloadSoFiles = value
        }

    /**
     * 是否允许 SDK 下载模型文件
     */
    var allowDownloadModelFiles: Boolean
        get() = MusesCoreFileManager.allowDownloadModelFiles
        set(value) {
            MusesCoreFileManager.allowDownloadModelFiles = value
        }

    /**
     * 是否强制使用SDK 提供的64位的so
     */
    var forceUseArm64Libs: Boolean
        get() = MusesCoreFileManager.forceUseArm64Libs
        set(value) {
            MusesCoreFileManager.forceUseArm64Libs = value
        }

    /**
     * 是否使用 App 的 jniLibs 目录下的 so 文件
     */
    var useAppJniLibs: Boolean
        get() = MusesCoreFileManager.useAppJniLibs
        set(value) {
            MusesCoreFileManager.useAppJniLibs = value
        }

    /**
     * 是否已经校验过
     */
    fun isVerified(): Boolean {
        // While unverified, this is re-evaluated on every call. No check is attempted until the
        // core manager reports success, and a thrown check leaves the flag false.
        if (isVerifiedInternal.not()) {
            // md5 本地文件检查一次就够了
            isVerifiedInternal = if (MusesCoreFileManager.isSuccess) {
                runCatching {
                    checkMd5()
                }.isSuccess
            } else {
                false
            }
        }
        Logger.info(TAG, "isVerified: $isVerifiedInternal")
        return isVerifiedInternal
    }

    /**
     * 是否已加载muses so 和 nle 初始化
     */
    fun hasLoaded(): Boolean = (isVerified() && NleInitializer.isInitialized).apply {
        Logger.info(TAG, "hasLoaded: $this")
    }

    /**
     * 加载动态库so和模型文件，加载成功后执行 nle 初始化
     *
     * @param callback 加载结果回调
     */
    fun loadMusesLib(callback: LoadCallback? = null) {
        // LOADING and FAILURE are passed through unchanged. SUCCESS is reported only after initNle
        // runs inside this callback, and it becomes FAILURE when initNle returns false; the same
        // LoadResult is passed either way.
        MusesCoreFileManager.loadMusesLib(object : com.iqiyi.muses.corefile.LoadCallback {
            override fun onStateChanged(state: com.iqiyi.muses.corefile.LibState, data: LoadResult) {
                when (state) {
                    com.iqiyi.muses.corefile.LibState.LOADING -> callback?.onStateChanged(
                        state,
                        data
                    )
                    com.iqiyi.muses.corefile.LibState.SUCCESS -> {
                        val callbackState = if (initNle()) {
                            // nle initialization.
                            state
                        } else {
                            // failed.
                            com.iqiyi.muses.corefile.LibState.FAILURE
                        }
                        callback?.onStateChanged(callbackState, data)
                    }
                    com.iqiyi.muses.corefile.LibState.FAILURE -> callback?.onStateChanged(
                        state,
                        data
                    )
                }
            }
        })
    }

    /**
     * 用于加载动态库so和模型文件
     *
     * @param callback 加载结果回调
     */
    @Deprecated(
        message = "请使用 loadMusesLib(com.iqiyi.muses.corefile.LoadCallback)",
        replaceWith = ReplaceWith(expression = "MusesLibFileManager.loadMusesLib(callback)", imports = ["com.iqiyi.muses.corefile.LoadCallback"])
    )
    /**
     * Same flow as the other loader, but for the older LibCallback. LOADING is dropped, a SUCCESS
     * that fails initNle becomes FAILURE, and the data is reduced through convert(result).
     */
    fun loadMusesLib(callback: LibCallback? = null) {
        MusesCoreFileManager.loadMusesLib(object : com.iqiyi.muses.corefile.LoadCallback {
            override fun onStateChanged(state: com.iqiyi.muses.corefile.LibState, data: LoadResult) {
                when (state) {
                    com.iqiyi.muses.corefile.LibState.LOADING -> Unit
                    com.iqiyi.muses.corefile.LibState.SUCCESS -> {
                        // takeIf calls initNle only after convert returns a non-null state; a
                        // false result gives null, and the elvis branch then yields FAILURE.
                        val callbackState = (convert(state)?.takeIf {
                            // nle initialization.
                            initNle()
                        }) ?: run {
                            // failed.
                            LibState.FAILURE
                        }
                        callback?.onStateChanged(callbackState, convert(data))
                    }
                    com.iqiyi.muses.corefile.LibState.FAILURE -> callback?.onStateChanged(LibState.FAILURE, convert(data))
                }
            }
        })
    }

    /**
     * Only the error code and message are carried over; the file list is always empty, so
     * deprecated callers get no file entries.
     */
    private fun convert(result: LoadResult): LibLoadResult {
        val resultError = result.error
        val error = if (resultError != null) LibError(resultError.code, resultError.message) else null
        return LibLoadResult(emptyList(), error)
    }

    /**
     * 按需拷贝并校验 so 文件，然后初始化 nle
     *
     * @return 初始化是否成功
     */
    fun initNle(): Boolean {
        // Any exception in this chain, including a missing appContext from requireNotNull, is
        // logged below and returned as false.
        val result = runCatching {
            val appContext = requireNotNull(MusesManager.getInstance().appContext)
            // 需要时先拷贝 so 文件
            if (MusesCoreFileManager.config.useAppJniLibs && !copySoFiles(appContext)) {
                throw IllegalStateException("copy so failed")
            }
            checkMd5()
            val result = NleInitializer.initialize(appContext)
            // Any nonzero code counts as failure, and the code and message form the exception
            // text; for example, code 3 gives a message starting with "[3]".
            if (result.code != 0) {
                // 初始化失败，清空缓存的基础库文件信息
                MusesPreferences.libBasicJson = ""
                throw IllegalStateException("[${result.code}] ${result.message}")
            }
            NleInitializer.printNleVersion()
            Logger.info(TAG, "initNle done.")
        }
        result.onFailure {
            Logger.info(TAG, "initNle, error", it)
        }
        return result.isSuccess
    }

    /**
     * 手动上报加载日志
     */
    fun uploadLog() {
        // Safe-call chain: nothing happens while machine or its action is null.
        machine?.action?.uploadLog()
    }

    /**
     * 加载高级模型
     */
    fun loadHighLevelModel() {
        Logger.info(TAG, "loadHighLevelModel")
        // A new action object is created for each call, so no state carries over between calls.
        LoadHighLevelModelAction().loadHighLevelModel()
    }

    /**
     * 获取当前本地so文件校验信息
     */
    fun getCheckSumInfo(context: Context): String {
        return MusesCoreFileManager.getSoFileInfo(context)
    }

    fun isFaceModelCached(): Boolean {
        // True when either the all-files flag or the face-model flag is set in preferences.
        return MusesPreferences.libAllFileCached || MusesPreferences.videoArFaceModelCached
    }
}
