/*
 * Same expand state as its parent, adding no fields or behaviour.
 */
package com.iqiyi.danmaku.comment.viewmodel;

public class DefaultExpandStateViewModel extends ExpandStateViewModel {
}
