/*
 * Callback for a tapped share item, passing its bean, position and dialog.
 */
package com.iqiyi.share.share;

import android.app.Dialog;

public interface OnShareItemClickListener {
    void onItemClick(ShareContentBean shareContentBean, int position, Dialog dialog);
}
