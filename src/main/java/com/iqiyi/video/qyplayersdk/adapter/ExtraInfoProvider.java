/*
 * Host callback that ExtraInfoHelper.getExtraInfo asks for its extra info string.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface ExtraInfoProvider {
    String getExtraInfo();
}
