/*
 * String helpers that match class names against package rules.
 */
@file:JvmName("PluginClassLoaderKt")

package com.velreren.xplugin.common.classloader

/**
 * 是否在指定的包名范围内
 * @param packageNames 包名规则，支持以 .* 或 .** 结尾，其余按类名精确匹配
 * @return Boolean
 */
fun String.inPackage(packageNames: Array<out String>): Boolean {
    val packageNameOrEmpty = this.subStringBeforeDot()
    return packageNames.any {
        when {
            it == "" || it == ".*" || it == ".**" -> {
                false
            }
            // Matches classes one level below the named package: with "a.*", "a.b.C" matches but
            // "a.C" does not.
            it.endsWith(".*") -> {
                val parentPackage = packageNameOrEmpty.subStringBeforeDot()
                parentPackage.isNotEmpty() && parentPackage == it.subStringBeforeDot()
            }
            // Matches the package and everything below it. The appended dots stop "a.**" from
            // matching "ab.C".
            it.endsWith(".**") -> {
                "$packageNameOrEmpty.".startsWith("${it.subStringBeforeDot()}.")
            }
            else -> {
                // Exact rule: "a.B$Inner" is cut to "a.B" before comparing.
                parentClassname() == it
            }
        }
    }
}

fun String.parentClassname(): String {
    return this.substringBeforeLast('$')
}

fun String.subStringBeforeDot(): String {
    return this.substringBeforeLast('.', "")
}
