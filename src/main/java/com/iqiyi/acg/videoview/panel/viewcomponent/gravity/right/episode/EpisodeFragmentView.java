/*
 * Shows the right-panel episode area by hosting a VideoEpisodeFragment rather than drawing rows
 * itself. initView inflates a layout holding the fragment container into the parent and then
 * places the fragment in it, while hideView clears the parent and removes the fragment. The
 * fragment steps run only when the context is an AcgBaseCompatActivity, whose support
 * FragmentManager carries them out.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeFragment;

public class EpisodeFragmentView implements RightPanelEpisodeContract$IView {

    private Context context;
    private ViewGroup parent;

    private View rootView;
    private FrameLayout container;

    private VideoEpisodeFragment episodeFragment;

    public EpisodeFragmentView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    private void attachFragment() {
        if (!(context instanceof AcgBaseCompatActivity)) return;
        FragmentManager fm = ((AcgBaseCompatActivity)context).getSupportFragmentManager();
        episodeFragment = VideoEpisodeFragment.newInstance();
        // replace finds the container by id, so the layout must already be inflated before this
        // runs. commitAllowingStateLoss lets the commit go through even after the activity has
        // saved its state.
        fm.beginTransaction().replace(R.id.fl_container_episode, episodeFragment).commitAllowingStateLoss();
    }

    @Override
    public void setPresenter(EpisodeSelectionContract presenter) {
    }

    @Override
    public void initView() {
        rootView = View.inflate(context, R.layout.player_right_area_episode_fragment, parent);
        container = rootView.findViewById(R.id.fl_container_episode);

        attachFragment();
    }

    /** The episode fragment follows the page's episodes itself, as the vertical list view does nothing here. */
    @Override
    public void updateView() {
    }

    @Override
    public void hideView() {
        if (parent != null) {
            parent.removeAllViews();
        }

        if (episodeFragment != null && context instanceof AcgBaseCompatActivity) {
            ((AcgBaseCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .remove(episodeFragment).commitAllowingStateLoss();
            // Clearing the field makes a repeated hideView skip the fragment removal.
            episodeFragment = null;
        }

        rootView = null;
    }

}
