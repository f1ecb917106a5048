/*
 * Interface reporting an SDK name, version code, supported format names and build channel.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface SdkInfoProvider {
    String getSdkName();
    int getSdkVersionCode();
    String[] getSupportedFormats();
    String getBuildChannel();
}
