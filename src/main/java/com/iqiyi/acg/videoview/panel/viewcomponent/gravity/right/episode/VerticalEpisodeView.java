/*
 * Right-panel episode list used for vertical video. The constructor registers it as a control
 * updater on a VideoDetailView context. initView inflates a title and a RecyclerView into the
 * parent, fills the adapter from the context's episode list and scrolls to the current episode. A
 * tapped row goes to the adapter and, when the adapter accepts it, on to the presenter's
 * changeEpisode. Episode lists pushed through updateControl refresh the adapter, and hideView
 * unregisters, clears the parent and drops the list references.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.player.utils.ContextUtils2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ControlUpdater;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class VerticalEpisodeView implements RightPanelEpisodeContract$IView, ControlUpdater {
    private View rootView;
    private PlayerVerticalEpisodelAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleView;

    private Context context;
    private ViewGroup parent;
    private EpisodeSelectionContract presenter;

    private SpacingDecoration decoration;

    public VerticalEpisodeView(Context context, ViewGroup parent) {
        this.context = context;
        // Registration happens here, before initView creates the adapter, so updateControl can be
        // called while the adapter is still null.
        if (context instanceof VideoDetailView) {
            ((VideoDetailView) context).addControlUpdater(this);
        }
        this.parent = parent;
    }

    @Override
    public void setPresenter(EpisodeSelectionContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        ContextUtils2.wrapContext(context);
        rootView = View.inflate(context, R.layout.player_right_area_vertical_episode, parent);
        titleView = rootView.findViewById(R.id.episode_title);
        recyclerView = rootView.findViewById(R.id.episodeRecyclerView);
        decoration = new SpacingDecoration();
        recyclerView.addItemDecoration(decoration);
        adapter = new PlayerVerticalEpisodelAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
                onEpisodeClicked(position);
        });
        scrollToCurrentEpisode();
        if(context instanceof VideoDetailView)titleView.setText(((VideoDetailView) context).getVideoUpdateTitle());
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The pixel spacing is computed on first use and cached, and every item then gets only
            // a bottom gap of 10 dp.
            if (spacing == 0) {
                spacing = (int) DisplayUtils.dpToPxSafe(context, 10);
            }
            outRect.set(0, 0, 0, spacing);
        }
    }

    @Override
    public void updateView() {
    }

    @Override
    public void hideView() {
        if (context instanceof VideoDetailView) {
            ((VideoDetailView) context).removeControlUpdater(this);
        }
        if (parent != null) {
            parent.removeAllViews();
        }
        rootView = null;
        // With the adapter null, later clicks return early and pushed updates are ignored.
        adapter = null;
        recyclerView = null;
    }


    private void onEpisodeClicked(int index) {
        if (adapter == null) {
            return;
        }

        // When clickEpisode returns false, the presenter is not called and a toast is shown
        // instead. The scroll uses the adapter's current index after the click, while the model
        // passed on is the one at the clicked index.
        if (adapter.clickEpisode(index)) {
            int newIndex = adapter.getCurrentEpisodeIndex();
            if (newIndex > 0) {
                recyclerView.scrollToPosition(newIndex);
            }

            if (presenter != null) {
                presenter.changeEpisode(adapter.getModel(index));
            }
        } else {
            ToastHelper.showToast(context, "正在播放当前剧集~");
        }
    }

    /**
     * Needs initView to have created the adapter. With a context that is not a VideoDetailView,
     * the list stays as it is.
     */
    public void loadEpisodes() {
        if (context instanceof VideoDetailView) {
            adapter.updateData(((VideoDetailView) context).getEpisodeList());
        }
    }

    private void scrollToCurrentEpisode() {
        loadEpisodes();
        int index = adapter.getCurrentEpisodeIndex();
        // An index of 0 or less causes no scroll.
        if (index > 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void updateControl(long type, Object value) {
        // Only update type 65536 is handled, and its value must be a List of EpisodeModel, because
        // it is cast unchecked.
        if(type == 65536L){
            if(adapter != null)adapter.updateData((List<EpisodeModel>) value);
        }
    }


}
