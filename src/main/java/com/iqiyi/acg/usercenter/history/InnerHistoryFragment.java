/*
 * Shows the history strip on the mine page and routes taps from it. onViewCreated builds the list
 * and its adapter. onActivityCreated then obtains InnerHistoryViewModel, observes its history
 * LiveData with the view lifecycle and calls start, so the adapter exists before the first list
 * arrives. Each published list goes through showList, which also hides the whole fragment view
 * while the list is empty. A row tap sends a pingback and opens either the comic reader or the
 * video player, and the view-all controls open the full history page.
 */
package com.iqiyi.acg.usercenter.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.usercenter.R;

import java.util.List;

/**
 * 我的历史
 */
public class InnerHistoryFragment extends AcgBaseCompatFragment implements InnerHistoryAdapter.HistoryItemClickListener {

    private RecyclerView recyclerView;

    private InnerHistoryAdapter adapter;

    private InnerHistoryViewModel viewModel;

    /**
     * Uses GONE rather than INVISIBLE so that an empty history takes no space. For example, the
     * null list published after a login change gives a count of 0 and hides the section.
     */
    private void updateVisibility() {
        if (getView() == null) {
            return;
        }
        getView().setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    private void showList(List<AcgHistoryItemData> list) {
        adapter.setData(list);
        updateVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_mine_history_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.view_all).setOnClickListener(this);
        view.findViewById(R.id.iv_view_all).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.view_recyclerView);
        // Spaces the items 6dp apart, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(getContext(), 6.0F), 3));
        adapter = new InnerHistoryAdapter();
        adapter.setHistoryListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(InnerHistoryViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // showList does not write to an adapter whose view is gone.
        viewModel.getHistoryData().observe(getViewLifecycleOwner(), this::showList);
    }

    @Override
    public void onItemClick(AcgHistoryItemData item, int position) {
        if (item == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().builder();
        builder.setType("20");
        builder.setRpage("my");
        builder.setRseat("con" + (position + 1));
        builder.setBlock("history");
        builder.send();

        // Comics reopen at the saved chapter and page, while cartoons reuse readImageIndex as the
        // seek value. A vertical video plays with LANDSCREEN false and VIDEO_TYPE 1, and a
        // horizontal one with true and 0. Other types only send the pingback.
        if (item.type == AcgBizType.COMIC) {
            openReader(item.comicId, item.currentChapterId, item.readImageIndex, position);
        } else if (item.type == AcgBizType.CARTOON) {
            playVideo(item.comicId, "", !item.video_vertical, item.readImageIndex, item.video_vertical ? 1 : 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view model is set up here, after onViewCreated, because initViewModel needs the view
        // lifecycle owner and the adapter that showList writes to.
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        viewModel.start();
    }

    private void playVideo(String qipuId, String entityId, boolean landscape, int seek, int videoType) {
        March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY")
                .extra("QIPU_ID", qipuId)
                .extra("ENTITY_ID", entityId)
                .extra("LANDSCREEN", landscape)
                .extra("SEEK", seek)
                .extra("VIDEO_TYPE", videoType)
                .extra(RPageRegistry.readSource, "")
                .build()
                .run();
    }

    /**
     * Passes the same page, block and one-based seat values as the pingback in onItemClick, so
     * position 2 gives "con3".
     */
    private void openReader(String comicId, String episodeId, int pageOrder, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        bundle.putString("episodeId", episodeId);
        bundle.putInt("pageOrder", pageOrder);
        bundle.putString(RPageRegistry.rpageValue, "my");
        bundle.putString(RPageRegistry.blockValue, "history");
        bundle.putString(RPageRegistry.rseatValue, "con" + (position + 1));
        Router.route(getContext(), "comic_reader", bundle);
    }

    @Override
    public void onClick(View v) {
        // Both the text and the icon of the view-all control lead to the full history page.
        if (v.getId() == R.id.view_all
                || v.getId() == R.id.iv_view_all) {
            Router.route(getContext(), "mine_history");
        }
    }
}
