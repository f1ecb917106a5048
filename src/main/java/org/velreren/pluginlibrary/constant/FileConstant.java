/*
 * Holds the string constants for plugin file handling: URI-style scheme prefixes that tag where a
 * plugin comes from (assets, dex, so or a local file), relative directory names under the plugin
 * root for dex files, optimized oat output and native libraries, and the file suffixes for apk,
 * zip, dex, odex, vdex, so, profile and meta files.
 */
package org.velreren.pluginlibrary.constant;

import java.io.File;

/**
 * Holds only static constants and no instance state, so its members are read through the class
 * name.
 */
public class FileConstant {

    // Android asset 目录
    public static final String ANDROID_ASSETS = "/android_asset/";

    // Scheme的定义
    // 内置Assets中的插件
    public static final String SCHEME_ASSETS = "assets://";
    // Dex文件
    public static final String SCHEME_DEX = "dex://";
    // SO文件
    public static final String SCHEME_SO = "so://";
    // 本地文件
    public static final String SCHEME_FILE = "file://";

    // 插件Dex的相对根目录
    public static final String NATIVE_DEX_PATH = "dex";
    // 插件Dex优化后的相对根目录
    public static final String VM_OAT_PATH = "oat";
    // 插件SO的相对根目录
    public static final String NATIVE_LIB_PATH = "lib";

    // 插件根目录
    public static final String PLUGIN_ROOT_PATH = "pluginapp";

    // Apk后缀
    public static final String APK_SUFFIX = ".apk";
    // Apk链接文件后缀
    public static final String LINK_APK_SUFFIX = "_apk";
    // Apk压缩文件后缀
    public static final String ZIP_SUFFIX = ".zip";
    // vdex后缀
    public static final String VDEX_SUFFIX = ".vdex";
    // Dex后缀
    public static final String DEX_SUFFIX = ".dex";
    // Odex后缀
    public static final String ODEX_SUFFIX = ".odex";
    // so库后缀
    public static final String SO_SUFFIX = ".so";

    // 插件APK中lib目录的路径前缀
    public static final String APK_LIB_DIR_PREFIX = NATIVE_LIB_PATH + File.separator;
    // 插件APK中oat目录的路径前缀
    public static final String APK_OAT_DIR_PREFIX = VM_OAT_PATH + File.separator;

    // prof与meta文件后缀
    public static final String PROF_SUFFIX = ".cur.prof";
    /**
     * Like the other suffixes, this value carries its leading dot, so it can be joined directly to
     * a base file name.
     */
    public static final String META_SUFFIX = ".meta";

}
