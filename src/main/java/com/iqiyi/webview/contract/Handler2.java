/*
 * Declares an empty interface, implemented by DefaultHandler2 without adding methods.
 */
package com.iqiyi.webview.contract;

public interface Handler2 {
}
