/*
 * Loads a plugin's dex classes by one of three routes, chosen by class name. Classes directly in
 * one named runtime package come from the loader of this class. Classes matching sharedPackages
 * are looked up in the plugin's own dex first, then in fallbackLoader. All other classes use
 * parent-first delegation, as do all classes when there is no fallbackLoader.
 */
package com.velreren.xplugin.common.classloader

import android.os.Build
import dalvik.system.BaseDexClassLoader
import java.io.File

class PluginClassLoader(
        dexPath: String,
        optimizedDirectory: File?,
        librarySearchPath: String?,
        parent: ClassLoader,
        private val fallbackLoader: ClassLoader?,
        sharedPackages: Array<String>?
) : BaseDexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent) {

    private val loaderClassLoader: ClassLoader = PluginClassLoader::class.java.classLoader!!
    /**
     * Null is treated as no shared packages, so inPackage then always returns false.
     */
    private val sharedPackages = sharedPackages ?: emptyArray()

    override fun loadClass(className: String, resolve: Boolean): Class<*> {
        if (fallbackLoader == null) {
            return super.loadClass(className, resolve)
        }
        return when {
            // Compares the exact package, so its subpackages take the other routes.
            className.subStringBeforeDot() == "com.tencent.shadow.core.runtime" -> {
                loaderClassLoader.loadClass(className)
            }
            className.inPackage(sharedPackages) -> {
                var clazz = findLoadedClass(className)
                if (clazz == null) {
                    var suppressedException: ClassNotFoundException? = null
                    try {
                        // findClass searches only this loader's dex and skips the parent.
                        clazz = findClass(className)!!
                    } catch (e: ClassNotFoundException) {
                        suppressedException = e
                    }

                    if (clazz == null) {
                        try {
                            clazz = fallbackLoader.loadClass(className)!!
                        } catch (e: ClassNotFoundException) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // The own-dex failure is attached to the fallback's exception,
                                // which is the one thrown.
                                e.addSuppressed(suppressedException)
                            }
                            throw e
                        }
                    }
                }
                clazz
            }
            else -> {
                super.loadClass(className, resolve)
            }
        }
    }
}
