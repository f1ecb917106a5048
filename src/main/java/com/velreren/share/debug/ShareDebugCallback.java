/*
 * Callback that receives one ShareBean to handle and returns nothing.
 */
package com.velreren.share.debug;

import org.velreren.android.corejar.deliver.share.ShareBean;

public interface ShareDebugCallback {
    void handleShare(ShareBean bean);
}
