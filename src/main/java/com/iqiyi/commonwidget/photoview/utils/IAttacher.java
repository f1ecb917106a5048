/*
 * Declares no methods, so implementers need provide nothing.
 */
package com.iqiyi.commonwidget.photoview.utils;

public interface IAttacher {
}
