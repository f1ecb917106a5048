/*
 * Builds the subtitle list panel inside a container and turns row taps into subtitle switches.
 * initView inflates the layout into the container, asks the presenter for subtitle info, and
 * attaches a SubtitleListAdapter with this view as the row click listener. hideView empties the
 * container. setPresenter must be called before initView, or no subtitle info is loaded and the
 * list stays empty.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.subtitle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

public class SubtitleView implements RightPanelSubtitleContract$IView, View.OnClickListener {
    private SubtitleListAdapter adapter;
    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;
    private Context context;
    private ListView listView;
    private ISubtitlePresenter presenter;
    private View rootView;
    private ViewGroup container;

    public SubtitleView(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.container = viewGroup;
    }

    @Override
    public void setPresenter(ISubtitlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideView() {
        if (this.container != null) {
            this.container.removeAllViews();
        }
    }

    @Override
    public void initView() {
        // Because the container is passed as the parent, the layout is attached to it and rootView
        // is the container itself.
        this.rootView = View.inflate(this.context, R.layout.player_right_area_subtitle, this.container);
        this.listView = (ListView) this.rootView.findViewById(R.id.subtitleListView);
        loadSubtitleInfo();
        setupAdapter();
    }

    private void setupAdapter() {
        this.adapter = new SubtitleListAdapter(this.context, this);
        this.adapter.setSubtitleInfo(this.subtitleInfo);
        this.listView.setAdapter(this.adapter);
    }


    @Override
    public void updateView() {
    }

    @Override
    public void onClick(View view) {
        // Only rows whose plain tag holds an Integer position respond; the adapter sets that tag
        // only on rows that are not the current subtitle.
        if (view.getTag() != null && (view.getTag() instanceof Integer)) {
            int position = ((Integer) view.getTag()).intValue();
            // The player is switched first, then the adapter's selection moves and the list
            // redraws, and last the panel closes with an animation.
            if (this.presenter != null) {
                this.presenter.changeSubtitle(this.subtitles.get(position));
            }
            if (this.adapter != null) {
                this.adapter.setCurrentSubtitle(this.subtitles.get(position));
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            if (this.presenter != null) {
                this.presenter.hidePanelWithAnim();
            }
        }
    }

    private void loadSubtitleInfo() {
        if (this.presenter != null) {
            this.subtitleInfo = this.presenter.getSubtitleInfo();
            if (this.subtitleInfo != null) {
                this.subtitles = this.subtitleInfo.getAllSubtitles();
                this.subtitleInfo.getCurrentSubtitle();
            }
        }
    }
}
