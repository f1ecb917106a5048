/*
 * Collect entry that accepts every share; ShareFactory works out the collected state from the
 * dialog bundle when it creates this.
 */
package com.velreren.share.model.factory;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareCollect extends AbsSharePlatform {

    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {

    }
}
