/*
 * Declares an empty public class with no fields or methods.
 */
package com.iqiyi.webview.util;

public class EmptyPlaceholder {
}
