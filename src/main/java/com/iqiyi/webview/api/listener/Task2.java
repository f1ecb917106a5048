/*
 * Declares an empty interface with no methods, used as the accept argument type.
 */
package com.iqiyi.webview.api.listener;

public interface Task2 {
}
