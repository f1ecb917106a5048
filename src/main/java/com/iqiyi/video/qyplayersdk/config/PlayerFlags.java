/*
 * Two process-wide switches, both off by default, that any code may flip.
 */
package com.iqiyi.video.qyplayersdk.config;

public class PlayerFlags {
	public static boolean enabled = false;
	public static boolean verbose = false;
}
