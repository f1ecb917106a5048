/*
 * Shows the comic detail header at the top of the vertical reader by reusing a header fragment
 * that the reader activity already holds under a fixed tag. On creation and on each refresh it
 * compares the activity's current comic id with the id it last handled, and it re-initializes the
 * fragment only when that id has changed.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.fragment.ComicDetailHeadFragment;

public class ReadVerticalBriefViewHolder extends RecyclerView.ViewHolder {
    private ComicDetailHeadFragment detailHeadFragment = null;
    private String comicId;

    public ReadVerticalBriefViewHolder(@NonNull View itemView) {
        super(itemView);
        // Runs once at creation, so the header is set up before the first bind.
        syncDetailHead();
    }

    private void syncDetailHead() {
        if (itemView.getContext() instanceof AcgCReaderActivity) {
            AcgCReaderActivity activity = (AcgCReaderActivity) itemView.getContext();
            // An unchanged comic id returns early, so rebinding the same row does not make the
            // fragment request its data again.
            if (TextUtils.equals(comicId, activity.getComicIdOrEmpty())) {
                return;
            }
            // The id is stored before the fragment lookup, so a missing fragment is not looked up
            // again until the comic changes.
            comicId = activity.getComicIdOrEmpty();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("detail_info_head_vertical");
            if (fragment instanceof ComicDetailHeadFragment) {
                detailHeadFragment = (ComicDetailHeadFragment) fragment;
                detailHeadFragment.initRequestFragment(4, activity.getComicIdOrEmpty());
            }
        }
    }

    public void refresh() {
        syncDetailHead();
    }
}
