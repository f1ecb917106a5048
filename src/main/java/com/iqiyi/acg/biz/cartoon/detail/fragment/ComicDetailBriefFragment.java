/*
 * Shows the brief tab of the comic detail page: a three-column grid whose first two rows span the
 * full width, followed by recommended comics one cell each. The view and presenter are built in
 * onViewCreated, which then subscribes to the host activity. The layout manager and adapter are
 * attached only when the comic model arrives. Tapping a recommendation sends a behavior pingback
 * with a seat chosen by position and opens that comic's detail page.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.detail.ComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.List;

public class ComicDetailBriefFragment extends ComicDetailAbsFragment implements ComicDetailBriefRecyclerAdapter.OnRecommendClickListener, RecommendListener {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private BriefPresenter presenter;
    private ComicDetailBriefRecyclerAdapter briefAdapter;
    private SpaceItemDecoration2 spaceDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_brief, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.comicDetailBriefRecyclerView);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Three spans, so the span lookup below can give the first two items the full width (span
        // size 3) and each remaining item a single column.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        // Any earlier presenter is destroyed first, since onViewCreated can run again for a
        // recreated view.
        if(presenter != null) {
            presenter.onDestroy();
        }
        // mComicId is still null here until a comic model has arrived through the subscription.
        presenter = new BriefPresenter(mComicId, this);

        if(briefAdapter != null) {
            recyclerView.setAdapter(null);
        }
        briefAdapter = new ComicDetailBriefRecyclerAdapter(getActivity(), this);

        // Subscribes last, so briefAdapter and layoutManager exist before any callback uses them.
        subscribeToActivity();
    }

    @Override
    public void onComicModelLoaded(ComicModel comicModel) {
        super.onComicModelLoaded(comicModel);

        briefAdapter.setBrief(comicModel.mBrief);
        briefAdapter.setComicId(mComicId);
        // The old decoration is removed first, so repeated model loads do not stack offsets.
        if(spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
        }
        spaceDecoration = new SpaceItemDecoration2(DensityUtils.dip2px(getActivity(), 4.5f));
        recyclerView.addItemDecoration(spaceDecoration);
        // the first two items span the full row, the rest are laid out three per row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position >= 2 ? 1 : 3;
            }
        });
        // The adapter is attached only after the model is bound, so the grid is never drawn
        // without a brief.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(briefAdapter);

    }

    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean bean) {
        // Skips the update when no adapter exists.
        if(briefAdapter != null) {
            briefAdapter.setPriceLimit(bean.benefitType, bean.benefitEpisodePriceEnd);
        }
    }

    @Override
    public void onDestroyView() {
        // super runs first so the subscriptions are disposed before the presenter, the
        // RecyclerView and the adapter are released.
        super.onDestroyView();
        if(presenter != null) {
            presenter.onDestroy();
        }
        if(recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
        if(briefAdapter != null) {
            briefAdapter.onDestroy();
        }
        presenter = null;
        recyclerView = null;
        briefAdapter = null;
    }

    @Override
    protected void onRecommendLoaded(List<ReaderRecommendData.RecommendComicsBean> list) {
        setRecommendList(list);
    }

    public void setRecommendList(List<ReaderRecommendData.RecommendComicsBean> recommendList) {
        if(briefAdapter != null) {
            briefAdapter.setRecommendComics(recommendList);
        }
    }

    @Override
    public void onRecommendClick(ReaderRecommendData.RecommendComicsBean recommend, int position) {
        String rSeat;

        // Positions 0 and 1 get their own seats, and every later position shares the third.
        switch (position) {
            case 0:
                rSeat = "ifrecommend_01";
                break;
            case 1:
                rSeat = "ifrecommend_02";
                break;
            default:
                rSeat = "ifrecommend_03";
        }
        PingbackSender.sendBehaviorPingback(PingbackConstants.RPAGE_COMIC_DETAIL, PingbackConstants.BLOCK_RECOMMEND, "600102",
                rSeat, recommend.comicId+"");
        Bundle bundle = new Bundle();
        // The numeric comic id is converted to a string because the activity reads COMIC_ID as a
        // string.
        bundle.putString(ComicDetailActivity.COMIC_ID, "" + recommend.comicId);
        ComicDetailActivity.start2(getActivity(), bundle);
    }

    // spacing between the three recommendation items at positions 2 to 4
    private class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration2(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Splits the gaps between the three recommendation cells so that each cell loses the
            // same width. With space 9, cell 2 takes right 6, cell 3 takes left 3 and right 3, and
            // cell 4 takes left 6, which gives two gaps of 9 and trims 6 from each cell. Integer
            // division can shift this by a pixel for other values.
            if(parent.getChildLayoutPosition(view) == 2) {
                outRect.right = space*2/3;
            } else if(parent.getChildLayoutPosition(view) == 3) {
                outRect.left = space/3;
                outRect.right = space/3;
            }else if(parent.getChildLayoutPosition(view) == 4) {
                outRect.left = space*2/3;
            }
        }
    }
}
