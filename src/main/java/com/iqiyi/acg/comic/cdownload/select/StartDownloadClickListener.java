/*
 * Deferred start action used by the activity's non-WiFi confirmation dialog. On click it queues
 * the owner's selection for download, opens download management and sends the same "ddown"
 * pingback as the direct path.
 */
package com.iqiyi.acg.comic.cdownload.select;

import android.view.View;

import com.iqiyi.acg.comic.cdownloader.ComicDownloadManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

class StartDownloadClickListener implements View.OnClickListener {

    final AcgComicDownloadSelectActivity owner;

    StartDownloadClickListener(AcgComicDownloadSelectActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        // Reads the owner's fields at click time, so it uses the selection current when the dialog
        // is confirmed.
        ComicDownloadManager.getInstance().addComicToDownload(owner.mComicId, owner.mSelected);
        March.newRequest("Acg_Comic_Component", view.getContext(), "ACTION_MANAGE_DOWNLOAD")
                .build().run();

        owner.mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "down", "800100", "ddown", owner.mComicId);
    }
}
