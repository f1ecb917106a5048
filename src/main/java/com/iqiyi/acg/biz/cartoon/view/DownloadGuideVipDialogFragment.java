/*
 * A dialog that offers two choices for a download: reading the chapter, which opens the reader, or
 * opening the VIP center. showGuideOpenVipDialog checks the item's ids, stores them with the
 * current page and episode in the arguments bundle, and shows the fragment. onCreateView reads
 * them back into fields that jumpToReader uses. Each button runs its action and then dismisses the
 * dialog.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.utils.JumpToOtherPageUtils;

public class DownloadGuideVipDialogFragment extends BaseCustomizeDialogFragment {
    public static final String KEY_COMICID = "key_comic_id";
    public static final String KEY_EPISODEID = "key_episode_id";
    public static final String KEY_CURRENT_PAGE = "key_current_page";

    public static final String KEY_CURRENT_EPISODE = "key_current_episode";

    TextView buy_chapter;
    TextView open_vip;

    String mComicID;
    String mEpisodeId;
    String mCurrentEpisodeId;
    /**
     * Stays 0 when the arguments hold no page, because getInt defaults to 0.
     */
    int mCurrentPageIndex;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.dialogfragment_download_guide_vip, null);
        // Without arguments the ids stay null and the page stays 0.
        if (getArguments() != null){
            mComicID = getArguments().getString(KEY_COMICID);
            mEpisodeId = getArguments().getString(KEY_EPISODEID);
            mCurrentPageIndex = getArguments().getInt(KEY_CURRENT_PAGE);
            mCurrentEpisodeId = getArguments().getString(KEY_CURRENT_EPISODE);
        }
        buy_chapter = (TextView) view.findViewById(R.id.buy_chapter);
        open_vip = (TextView) view.findViewById(R.id.open_vip);

        buy_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToReader();
                dismiss();
            }
        });

        open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.openVipCenter(getContext());
                dismiss();
            }
        });

        initClose(view.findViewById(R.id.icon_close));
        return view;
    }

    private void jumpToReader() {
        // Resumes at the saved page only when the target episode is the one being read; for
        // example, episode "e2" with current "e2" and page 5 opens page 5, while an empty or
        // different current episode opens the target episode without a page.
        if(TextUtils.isEmpty(mCurrentEpisodeId) || !TextUtils.equals(mEpisodeId, mCurrentEpisodeId)){
            JumpToOtherPageUtils.Jump2Reader(getActivity(), mComicID, mEpisodeId);
        } else {
            JumpToOtherPageUtils.Jump2Reader(getActivity(), mComicID, mEpisodeId, mCurrentPageIndex, false);
        }
    }

    public static void showGuideOpenVipDialog(FragmentManager ft, DownloadItem comicItem, int currentPage, String currentEpisode){
        // comicItem must be non-null; if either id is empty, no dialog is shown.
        if(TextUtils.isEmpty(comicItem.comicId) || TextUtils.isEmpty(comicItem.episodeId)) {
            return;
        }

        DownloadGuideVipDialogFragment f = new DownloadGuideVipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMICID, comicItem.comicId);
        bundle.putString(KEY_EPISODEID, comicItem.episodeId);
        bundle.putInt(KEY_CURRENT_PAGE, currentPage);
        bundle.putString(KEY_CURRENT_EPISODE, currentEpisode);

        f.setArguments(bundle);
        // The fixed tag names this fragment in the FragmentManager.
        f.show(ft, "download_guide_open_vip");
    }
}
