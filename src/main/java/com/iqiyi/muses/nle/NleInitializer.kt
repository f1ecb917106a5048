/*
 * Prepares and starts the native editing engine. It first creates folders under the external
 * directory and checks that every library file in nleSoList exists. It then gives their paths to
 * NLEGlobal as a JSON description, and only after that load succeeds does it set up logging,
 * config and assets and call NLEGlobal.initialize with the working directories. The object keeps
 * two pieces of state across calls: the initialized flag and one failure-text buffer that every
 * attempt rewrites. uninitialize clears the flag so that the next initialize loads the libraries
 * again.
 */
package com.iqiyi.muses.nle

import android.content.Context
import android.text.TextUtils
import com.iqiyi.muses.base.MusesBaseDelegate
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.corefile.MusesCoreFileManager
import com.iqiyi.muses.corefile.config.nleSoList
import com.iqiyi.muses.corefile.utils.copyAnalysisLicence
import com.iqiyi.muses.corefile.utils.copyMusesEffect
import com.iqiyi.muses.corefile.utils.copyNleModel
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.data.local.getBaselineExternalNleDir
import com.iqiyi.muses.data.local.getBaselineNleEffectResourceDir
import com.iqiyi.muses.data.local.getBaselineNleFileManagerDir
import com.iqiyi.muses.data.local.getBaselineNleFilesDir
import com.iqiyi.muses.data.local.getBaselineNleSdkFileRootDir
import com.iqiyi.muses.data.local.getMusesExternalLogDir
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.makeExist
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct
import com.iqiyi.nle_editengine.editengine.NLEGlobal
import org.velreren.context.QyContext
import org.velreren.context.utils.PlatformUtil
import java.io.File
import kotlin.concurrent.thread

object NleInitializer {

    private const val TAG = "NleInitializer"
    /**
     * Set only when initDynamicSO returns 0. While it is true, later initNleGlobal calls return
     * code 0 with "has loaded" and do not reload, until uninitialize clears it.
     */
    private var initialized = false
    /**
     * Emptied at the start of every initNleGlobal call, so it only holds the text of the latest
     * attempt.
     */
    private val nleInitFailedLog = StringBuffer()
    val isInitialized: Boolean
        get() = initialized

    /**
     * Code 0 means the engine is loaded now or was loaded earlier. Code 1 means library files are
     * missing. Any other value is a failed initDynamicSO result shifted by 9000.
     */
    class InitResult(val code: Int, val message: String?) {
        companion object
    }

    /**
     * 初始化 SDK 用到的文件目录
     */
    fun initialize(): InitResult? {
        // Returns null rather than an InitResult when no application context is available.
        val appContext = MusesContext.getAppContext() ?: return null
        return initialize(appContext)
    }

    fun uninitialize() {
        // Clears the flag before the native teardown so the next initialize runs initDynamicSO
        // again.
        initialized = false
        NLEGlobal.uninitialize()
    }

    fun initialize(appContext: Context): InitResult {
        // Folder creation runs before the library check, whatever the check's outcome.
        makeNleDirExist(appContext)
        return initNleGlobal(appContext, appContext.getBaselineNleFilesDir().absolutePath)
    }

    private fun makeNleDirExist(appContext: Context) {
        // When the external directory is null, the safe calls skip every folder.
        listOf("resources", "sdkfile", "logs").forEach { folderName ->
            appContext.getBaselineExternalNleDir()?.child(folderName)?.makeExist()
        }
    }

    private fun initNleGlobal(context: Context, nleDir: String?): InitResult {
        nleInitFailedLog.setLength(0)
        nleInitFailedLog.append("initNleGlobal: ")
        Logger.d(TAG, "initNleGlobal, isInitialized: $initialized")
        // The file check comes before the initialized check, so an engine that is already loaded
        // still reports code 1 if its files have since disappeared.
        if (!checkSO(context)) {
            Logger.e(TAG, "initNleGlobal, there is no so file, need download")
            nleInitFailedLog.append("so file not exist")
            sendErrorLog(nleInitFailedLog, context)
            return InitResult(1, "so file not exist")
        }
        if (initialized) {
            Logger.d(TAG, "initNleGlobal, so has loaded, do not need init again")
            return InitResult(0, "has loaded")
        }
        // Returns an empty string when nleDir is null or blank, and that empty string is still
        // passed to initDynamicSO.
        val jsonString = buildSoJsonDescription(nleDir)
        Logger.d(TAG, "so json: $jsonString")
        var result = NLEGlobal.initDynamicSO(jsonString)
        Logger.d(TAG, "initNleGlobal, initDynamicSO: $result")
        // Only a zero result goes on, and every later NLEGlobal call in this block depends on that
        // successful load.
        if (result == 0) {
            initialized = true
            val logSetting = EditEngine_Struct.OutputLogSetting()
            logSetting.FilePath = getOutputLogPath(context)
            if (MusesBaseDelegate.isTestMode()) {
                logSetting.OutputLogLevel = EditEngine_Enum.OutputLogLevel.LogLevel_DEBUG
                // The sink values are added together as flags. Test mode asks for console, file
                // and memory, and other modes ask for console and memory, so the file sink is
                // requested only in test mode.
                logSetting.OutputLogSink = (EditEngine_Enum.OutputLogSink.LogSink_Console.GetValue()
                        + EditEngine_Enum.OutputLogSink.LogSink_File.GetValue()
                        + EditEngine_Enum.OutputLogSink.LogSink_Memory.GetValue())
            } else {
                logSetting.OutputLogLevel = EditEngine_Enum.OutputLogLevel.LogLevel_INFO
                logSetting.OutputLogSink = (EditEngine_Enum.OutputLogSink.LogSink_Console.GetValue()
                        + EditEngine_Enum.OutputLogSink.LogSink_Memory.GetValue())
            }
            NLEGlobal.setOutputLogInfo(logSetting)

            val configParam = EditEngine_Struct.ConfigParam()
            configParam.BusinessUser = "mobile_android_player"
            configParam.QYID = QyContext.getQiyiId(context)
            configParam.PlatformCode = PlatformUtil.getPlatformCode(context)
            NLEGlobal.updateConfig(configParam)

            // The assets are copied after loading and config, and before NLEGlobal.initialize.
            copyNleModel(context)
            copyMusesEffect(context)
            copyAnalysisLicence(context)

            val initParam = EditEngine_Struct.GlobalInitializeParam()
            initParam.BusinessUser = "mobile_android_player"
            initParam.QYID = QyContext.getQiyiId(context)
            initParam.PlatformCode = PlatformUtil.getPlatformCode(context)
            // A missing directory becomes an empty string instead of null.
            initParam.FileMangerPath =
                context.getBaselineNleFileManagerDir()?.absolutePath ?: ""
            initParam.EffectResourcePath =
                context.getBaselineNleEffectResourceDir()?.absolutePath ?: ""
            initParam.SdkFileRootPath =
                context.getBaselineNleSdkFileRootDir()?.absolutePath ?: ""

            // The detection path and scale are set only when all three model files exist;
            // otherwise those fields keep their default values.
            val smileArModel = checkSmileArModel(context)
            if (!TextUtils.isEmpty(smileArModel)) {
                initParam.DetectionModulePath = smileArModel
                initParam.DetectionScale = 9
            }
            NLEGlobal.initialize(initParam, context)
            return InitResult(0, "ok")
        }
        // shift the native result into the 9000 range used by errorReason
        result += 9000
        // For example, a native result of 2 becomes 9002 and reads "[9002] - invalid SO", while a
        // result of -1 becomes 8999 and maps to "unknown".
        val reason = errorReason(result)
        Logger.e(TAG, "initNleGlobal, errorReason: $reason")
        nleInitFailedLog.append(reason)
        nleInitFailedLog.appendLine()
        // Adds the jar and library versions and the file info, so the failure text records what
        // was actually present.
        nleInitFailedLog
            .append("NLE JAR: ").append(NLEGlobal.getJarVersion())
            .append(", ")
            .append("NLE SO: ").append(getSoVersion())
        nleInitFailedLog.appendLine()
        nleInitFailedLog.append("info: ").append(MusesCoreFileManager.getSoFileInfo(context))
        sendErrorLog(nleInitFailedLog, context)
        // The returned code is the shifted value, not the raw native one.
        return InitResult(result, reason)
    }

    internal fun getSoVersion(): String {
        // Reaches the declared native version method by reflection with accessibility turned on.
        // Any exception is logged and gives an empty string.
        return runCatching {
            val versionMethod = NLEGlobal::class.java.getDeclaredMethod("native_GetVersion")
            versionMethod.isAccessible = true
            versionMethod.invoke(null)?.toString().orEmpty()
        }.onFailure {
            Logger.e(TAG, "soVersion get(), jar: ${NLEGlobal.getJarVersion()}, so error: $it")
        }.getOrNull().orEmpty()
    }

    private fun errorReason(result: Int): String {
        return when (result) {
            9001 -> "[$result] - invalid JSON"
            9002 -> "[$result] - invalid SO"
            9003 -> "[$result] - invalid version"
            else -> "unknown"
        }
    }

    fun printNleVersion() {
        // Runs on a new thread and logs only when a non-blank version comes back.
        thread(name = null) {
            val soVersion = getSoVersion()
            if (soVersion.isNotBlank()) {
                Logger.d(TAG, "nle ver, jar: ${NLEGlobal.getJarVersion()}, so: $soVersion")
            }
        }
    }

    private fun buildSoJsonDescription(nleDir: String?): String {
        // Json --> {"files":[{"type":"","version":"","name":"<libName>","path":"<nleDir>/so/<fileName>"},....]}
        return runCatching {
            // check throws for a null or blank directory, and runCatching turns that into an empty
            // result.
            check(!nleDir.isNullOrBlank())
            // For example, nleDir "/d" and an entry with fileName "libx.so" produce the path
            // "/d/so/libx.so", and the entries are joined into one bracketed, comma-separated
            // array.
            val array = nleSoList.joinToString(",", "[", "]") {
                val path = nleDir + "/so/" + it.fileName
                """{"type":"","version":"","name":"${it.libName}","path":"${path}"}"""
            }
            """{"files":$array}"""
        }.getOrNull().orEmpty()
    }

    /**
     * 文件存在
     */
    private fun checkSO(context: Context): Boolean {
        val soDir = context.getBaselineBasicSoFilesDir()
        // Returns false at the first missing file, and an empty list passes.
        nleSoList.forEach { item ->
            val soFile = File(soDir, item.fileName)
            if (!soFile.exists()) {
                Logger.e(TAG, "checkSO, not existed: ${soFile.absolutePath}")
                return false
            }
            Logger.d(TAG, "checkSO, existed: ${soFile.absolutePath}")
        }
        return true
    }

    private fun checkSmileArModel(context: Context): String? {
        val modelDir = context.getBaselineArModelFilesDir()
        // The first missing model returns null. When all three are present, the directory path is
        // returned, not a file path.
        listOf("facedetect.tflite", "hand_static_gesture.tflite", "jointpose106-model.tflite")
            .map { fileName ->
                modelDir.child(fileName)
            }.forEach {
                if (!it.exists()) {
                    Logger.e(TAG, "checkARModel, not existed: ${it.absolutePath}")
                    return null
                }
                Logger.d(TAG, "checkARModel, existed: ${it.absolutePath}")
            }
        return modelDir.absolutePath
    }

    private fun getOutputLogPath(context: Context): String {
        val logFile = context.getMusesExternalLogDir()?.child("nle.log")
        // Returns an empty string when the external log directory is null.
        return logFile?.absolutePath ?: ""
    }

    private fun sendErrorLog(sb: StringBuffer, context: Context) {
        val filename = "MUSES_NLE_INIT_" + MusesBaseDelegate.getAppKey() + "_" + QyContext.getQiyiId(context) + ".log"
    }
}
