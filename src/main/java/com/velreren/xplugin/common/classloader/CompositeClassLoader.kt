/*
 * Loads a class by trying three sources in turn: classes this loader already defined, normal
 * parent delegation, and then each extra loader in array order. The first class found is returned.
 */
package com.velreren.xplugin.common.classloader

import android.os.Build

class CompositeClassLoader(
        private val classLoaders: Array<ClassLoader>,
        parent: ClassLoader
) : ClassLoader(parent) {

    override fun loadClass(name: String, resolve: Boolean): Class<*> {
        var clazz: Class<*>? = findLoadedClass(name)
        // Collects every failure as a suppressed exception, so the thrown ClassNotFoundException
        // lists what each step reported. addSuppressed exists only from API 19.
        val suppressedException = ClassNotFoundException(name)

        if (clazz == null) {
            try {
                clazz = super.loadClass(name, resolve)
            } catch (e: ClassNotFoundException) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    suppressedException.addSuppressed(e)
                }
            }

            if (clazz == null) {
                for (loader in classLoaders) {
                    try {
                        clazz = loader.loadClass(name)!!
                        break
                    } catch (e: ClassNotFoundException) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            suppressedException.addSuppressed(e)
                        }
                    }
                }
                if (clazz == null) {
                    // Reached only when the parent and every extra loader failed, including when
                    // the array is empty.
                    throw suppressedException
                }
            }
        }

        return clazz
    }
}
