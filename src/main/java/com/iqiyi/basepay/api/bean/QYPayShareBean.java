package com.iqiyi.basepay.api.bean;

/**
 * What a pay result hands to the host's share (PayActionProvider.shareResult). No pay screen fills
 * one in the app yet, and the app's host ignores it.
 */
public class QYPayShareBean {
}
