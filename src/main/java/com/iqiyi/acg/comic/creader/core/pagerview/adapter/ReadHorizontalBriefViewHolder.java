/*
 * Shows the comic's detail header inside the reader by reusing a fragment that the hosting reader
 * activity already holds under the tag "detail_info_head_horizontal". The holder initializes that
 * fragment once for each comic id. It sets the fragment's display type from the global read mode
 * each time the holder is bound.
 */
package com.iqiyi.acg.comic.creader.core.pagerview.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReadModeManager;
import com.iqiyi.acg.comic.fragment.ComicDetailHeadFragment;

public class ReadHorizontalBriefViewHolder extends RecyclerView.ViewHolder {
    private ComicDetailHeadFragment detailFragment = null;
    /**
     * Comic id that the fragment was last initialized for; it is null at first.
     */
    private String boundId;

    public ReadHorizontalBriefViewHolder(@NonNull View itemView) {
        super(itemView);
        loadDetailFragment();
    }

    private void loadDetailFragment() {
        // Does nothing unless the item view's context is the reader activity itself.
        if (itemView.getContext() instanceof AcgCReaderActivity) {
            AcgCReaderActivity activity = (AcgCReaderActivity) itemView.getContext();
            if (TextUtils.equals(boundId, activity.getComicIdOrEmpty())) {
                return;
            }
            // The id is recorded before the lookup, so a later call for the same id returns early
            // even if no fragment was found this time.
            boundId = activity.getComicIdOrEmpty();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("detail_info_head_horizontal");
            if (fragment instanceof ComicDetailHeadFragment) {
                detailFragment = (ComicDetailHeadFragment) fragment;
                detailFragment.initRequestFragment(2, activity.getComicIdOrEmpty());
            }
        }
    }

    public void refresh() {
        loadDetailFragment();
    }

    public void updateDisplayType() {
        // Skipped until a fragment has been found, so binds before then leave the display type
        // unset.
        if (detailFragment == null) {
            return;
        }
        int mode = ReadModeManager.getReadMode();
        int type = 2;
        // Read mode 0 selects display type 3; every other mode uses 2.
        if (mode == 0) {
            type = 3;
        }
        detailFragment.setDisplayType(type);
    }
}
