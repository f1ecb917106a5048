/*
 * Holds the SDK version string as a mutable static with a default.
 */
package org.teldetix.video.constants;

/**
 * 播放器使用的一些常量
 */
public class SdkVersion {

	public static String version = "14.7.0";   // 默认14.7.0
}
