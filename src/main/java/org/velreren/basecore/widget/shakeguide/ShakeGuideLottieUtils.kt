/*
 * Looks up downloaded Lottie animations for the shake guide by id. Each id maps to a file named id
 * plus .zip, inside a lottie folder under the directory StorageCheckor gives for app/spgg. The zip
 * is parsed synchronously into a LottieComposition. getLottieComposition delegates to
 * getCompositionFromCache, and both return null when the file is absent or reading it throws.
 */
package org.velreren.basecore.widget.shakeguide

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import com.iqiyi.pushsdk.log.DebugLog
import org.velreren.basecore.storage.StorageCheckor
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext

//负责管理 摇一摇 中的 lottie 文件
object ShakeGuideLottieUtils {
    private val TAG = "ShakeGuideLottieUtils"

    /**
     * Resolved once, from the application context, when the object is first used.
     */
    private val mCupidAdcRootDir = StorageCheckor.getInternalDataFilesDir(QyContext.getAppContext(), "app/spgg")
    private val mCupidAdLottie = "lottie"


    /**
     * Creates the lottie folder with mkdir if needed, so its parent must already exist; the zip
     * itself may still be absent. Id abc gives a path ending in lottie/abc.zip.
     */
    private fun buildLottieFilePath(lottieId: String): String {
        DebugLog.d(TAG,"buildLottieFilePath()  lottieId: ",lottieId)
        var cupidLottieDownLoadDir =  File(mCupidAdcRootDir, mCupidAdLottie)
        if (!cupidLottieDownLoadDir.exists()){
            cupidLottieDownLoadDir.mkdir()
        }
        var lottieFile = File(cupidLottieDownLoadDir, lottieId)
        val path = lottieFile.absolutePath + ".zip"
        return path
    }

    //返回的就是一个LottieComposition
    fun getCompositionFromCache(lottieId: String): LottieComposition? {
        DebugLog.d(TAG,"getCompositionFromCache()  lottieId: ",lottieId)
        val file = File(buildLottieFilePath(lottieId))
        if (file.exists()) {
            try {
                DebugLog.d(TAG,"getCompositionFromCache()  file is exists")
                return LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), null).getValue()
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }
        }
        return null
    }


    fun getLottieComposition(lottieId: String):LottieComposition?{
        DebugLog.d(TAG,"getLottieComposition,  lottieId: "+lottieId)
        return getCompositionFromCache(lottieId)
    }


}
