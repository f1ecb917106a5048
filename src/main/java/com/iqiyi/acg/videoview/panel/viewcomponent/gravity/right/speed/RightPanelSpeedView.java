/*
 * Speed panel view: it inflates a speed list into the container, fills a SpeedAdapter from
 * ShortVideoPingback.getSpeedList, highlights the speed the presenter reports and applies a tapped
 * speed through the presenter. The current speed is never stored here; it is re-read from the
 * presenter each time. hideView drops the adapter and list, so updateView and item taps do nothing
 * until initView runs again.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;

import java.util.List;

public class RightPanelSpeedView implements RightPanelSpeedContract$IView {
    private View rootView;
    private Context context;
    private ViewGroup container;
    private RecyclerView recyclerView;
    private SpeedAdapter adapter;
    private IRightPanelSpeedPresenter presenter;
    public RightPanelSpeedView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;

    }

    /**
     * The list must be set before the current speed, because SpeedAdapter.setCurrentSpeed ignores
     * calls while its list is null or empty.
     */
    private void loadSpeedData() {
        List<PlaybackSpeedItem> speedList = ShortVideoPingback.getSpeedList();
        adapter.setSpeedList(speedList);
        adapter.setCurrentSpeed(getCurrentSpeed());
    }

    @Override
    public void hideView() {
        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
        adapter = null;
        recyclerView = null;
    }

    @Override
    public void initView() {
        // View.inflate attaches the layout to the container and returns the container, so rv_speed
        // is looked up across the whole container.
        rootView = View.inflate(context, R.layout.video_layout_right_speed, container);
        recyclerView = rootView.findViewById(R.id.rv_speed);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1,
                DensityUtils.dp2px(context, 10.0F), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(1,
                DensityUtils.dp2px(context, 30.0F), 0));
        adapter = new SpeedAdapter();
        recyclerView.setAdapter(adapter);
        // Needs the adapter created just above, since loadSpeedData writes into it without a null
        // check.
        loadSpeedData();
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> onSpeedItemClick(position));

    }

    @Override
    public void updateView() {
        if (adapter != null) {
            adapter.setCurrentSpeed(getCurrentSpeed());
        }
    }

    private void onSpeedItemClick(int position) {
        if (adapter == null) {
            return;
        }
        PlaybackSpeedItem item = adapter.getSpeed(position);
        // Tapping the speed already in use does nothing: no player call, no statistic, and the
        // panel stays open.
        if (item == null || item.speedValue == getCurrentSpeed()) {
            return;
        }
        // setPresenter must have run before a tap reaches here; updateView then re-reads the speed
        // so the highlight follows the player's reported value before the panel closes.
        presenter.changePlaybackSpeed(item.speedValue);
        updateView();
        presenter.hidePanelWithAnim();
    }
    @Override
    public void setPresenter(IRightPanelSpeedPresenter presenter) {
        this.presenter = presenter;
    }

    private int getCurrentSpeed() {
        // Falls back to 100 when no presenter is set, matching the presenter's own default without
        // a player.
        return presenter == null ? 100 : presenter.getPlaybackSpeed();
    }
}
