package com.iqiyi.webcontainer.webview;

/**
 * A set of legacy bridge actions that a configuration names (by class or by registered name) and
 * that the panel hands to its web core.
 */
public class QYWebviewCoreBridgerBundle extends JsActionExecutor {
}
