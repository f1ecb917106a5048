/*
 * Empty class with no fields or methods.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerliveugc;

public class LiveHostInfo {
}
