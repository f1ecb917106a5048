/*
 * Builds a Resources object for a plugin APK that can also see host and dependency resources. It
 * first rewrites the plugin's ApplicationInfo so its source dirs point at the archive and it
 * shares the host's shared libraries. On API 24 and above, host splits, the host base APK and
 * dependency APKs are passed as split dirs, and the package manager loads them all. Below that, it
 * gets the plugin Resources and then adds the host base APK and dependency APKs to its
 * AssetManager through reflection. When the WebView flag is set, the calling thread blocks until a
 * WebView has been built on the main thread.
 */
package com.velreren.xplugin.common.resource

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.velreren.xplugin.common.exceptions.LoadPluginException
import java.lang.reflect.Method
import java.util.concurrent.CountDownLatch

/**
 * 创建资源处理块
 *
 */
object CreateResourceBloc {
    /**
     * With isNeedAddWebviewResource set, this must not be called on the main thread. The await
     * would block the very looper that has to run the posted task, so it would never return.
     */
    fun create(
        dependsOnApkPath: Array<String>?,
        pluginApplicationInfo: ApplicationInfo,
        archiveFilePath: String,
        hostAppContext: Context,
        isNeedAddWebviewResource: Boolean
    ): Resources {
        if (isNeedAddWebviewResource) {
            // 在主线程创建一次 WebView，并等待其完成
            val countDownLatch = CountDownLatch(1)
            Handler(Looper.getMainLooper()).post {
                // Any exception from the WebView constructor is ignored, and the latch is still
                // counted down so the caller continues.
                try {
                    WebView(hostAppContext)
                } catch (ignore: Exception) {
                }
                countDownLatch.countDown()
            }
            // Waits with no timeout.
            countDownLatch.await()
        }

        // Changes the caller's ApplicationInfo in place.
        pluginApplicationInfo.apply {
            publicSourceDir = archiveFilePath
            sourceDir = archiveFilePath
            sharedLibraryFiles = hostAppContext.applicationInfo.sharedLibraryFiles
        }

        /**
         * it is assets.addAssetPath code version compare
         */
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val sourceFiles = ArrayList<String>()
            // The order is host splits, then the host base APK, then dependencies. For example,
            // splits [a, b], base h and dependencies [p] give [a, b, h, p].
            if (hostAppContext.applicationInfo.splitPublicSourceDirs != null) {
                sourceFiles.addAll(hostAppContext.applicationInfo.splitPublicSourceDirs!!)
            }
            sourceFiles.add(hostAppContext.applicationInfo.sourceDir)
            // 把需要的依赖插件资源也加载进去
            if (dependsOnApkPath != null) {
                for (path in dependsOnApkPath) {
                    sourceFiles.add(path)
                }
            }

            pluginApplicationInfo.apply {
                // Both fields get separate arrays with the same paths.
                splitSourceDirs = sourceFiles.toTypedArray()
                splitPublicSourceDirs = sourceFiles.toTypedArray()
            }

            val packageManager = hostAppContext.packageManager
            val resources: Resources
            try {
                resources = packageManager.getResourcesForApplication(pluginApplicationInfo)
            } catch (e: PackageManager.NameNotFoundException) {
                // The archive path is kept in the message, but the NameNotFoundException itself is
                // not attached.
                throw LoadPluginException(
                    "getResourcesForApplication fail, NameNotFoundException: $archiveFilePath"
                )
            }
            resources
        } else {
            try {
                // 反射调用 addAssetPath，把宿主和依赖插件的资源加入 AssetManager
                val addAssetPathMethod: Method = AssetManager::class.java.getDeclaredMethod(
                    "addAssetPath",
                    String::class.java
                )

                val pm = hostAppContext.packageManager
                // The Resources start from the plugin archive paths; the host base APK and
                // dependencies are then appended to the same AssetManager. Host split APKs are not
                // added on this path.
                val result: Resources = pm.getResourcesForApplication(pluginApplicationInfo)
                val assets: AssetManager = result.assets
                addAssetPathMethod.invoke(assets, hostAppContext.applicationInfo.sourceDir)

                if (dependsOnApkPath != null) {
                    for (path in dependsOnApkPath) {
                        addAssetPathMethod.invoke(assets, path)
                    }
                }
                result
            } catch (e: Exception) {
                // Any failure, lookup or reflection, is rethrown wrapped in a RuntimeException.
                throw java.lang.RuntimeException(e)
            }
        }
    }
}
