/*
 * Runs one paged, pull-to-refresh grid of works for one type within one tab of
 * CombineListActivity. The type, channel and kingKong id come from the arguments set in
 * newInstance. After the view is created, page 1 is requested from CombineListPresenter; results
 * come back through the CombineListView callbacks, which append them to one accumulating list
 * shared with the adapter and advance the page counter. Clicking a card routes to a comic reader,
 * a novel web page or the video component, depending on the work's type, and sends a click
 * pingback. When the fragment becomes visible it reports every visible card as shown.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.combine.IPBookBean;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class CombineListFragment extends AcgBaseCompatMvpFragment<CombineListPresenter> implements PtrAbstractLayout.OnRefreshListener, CombineListView {
    private LoadingView loadingView;
    private CommonPtrRecyclerView list;
    private CombineListAdapter adapter;
    private GridLayoutManager layoutManager;

    private int type = 1;
    private String channelId = "";
    private String kingKongId = "";

    private CommonLoadingWeakView commonLoadingWeakView;

    /**
     * The next page to request. It starts at 1 and is advanced in onRefreshUI only after a
     * non-empty page that is not the last one.
     */
    private int currentPageNum = 1;

    /**
     * Holds every page loaded so far. The adapter is given this same list object, so changes to it
     * reach the adapter's data too.
     */
    private List<IPBookBean> ipBookBeanList = new ArrayList<>();

    public static CombineListFragment newInstance(int typeKey, String channelId, String kingKongId) {
        Bundle arguments = new Bundle();
        arguments.putInt(CombineListActivity.EXT_TYPE, typeKey);
        arguments.putString(CombineListActivity.EXT_CHANNELID, channelId);
        arguments.putString(CombineListActivity.EXT_KINGKONGID, kingKongId);
        CombineListFragment fragment = new CombineListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Uses the same type-to-block mapping as the adapter's attach reporting, with the index passed
     * in as the position.
     */
    private void sendCardShowPingBack(IPBookBean bean, int index) {
        String t;

        if (bean.getType() == CombineListAdapter.TYPE_BOOK_COMIC) {
            t = "bt_wl_comic";
        } else if (bean.getType() == CombineListAdapter.TYPE_BOOK_NOVEL) {
            t = "bt_wl_novel";
        } else {
            t = "bt_wl_animation";
        }

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setRseat("0");
        builder.setBlock(t);
        builder.setRpage("work_list");
        builder.setItemId(bean.getId());
        builder.setPosition(String.valueOf(index));
        builder.markBlockShow();
        builder.sendWithType("36");
    }

    private void toComicReader(IPBookBean bean) {
        Bundle extra = new Bundle();
        extra.putString("comicId", bean.getId());
        Router.route(getContext(), "comic_reader", extra);
    }

    private void toNovelDetail(IPBookBean bean) {
        // Logged-out users are sent to login and are not navigated further. Logged-in users get
        // nothing when the click event or its params are missing.
        if (UserInfoModule.isLogin()) {
            Bundle extras = new Bundle();
            if(bean.getClickEventBean() == null || bean.getClickEventBean().eventParam == null){
                return;
            }
            // The page address is the base url followed by "-", the book id and ".html"; for
            // example, url "base" and bookId 42 give "base-42.html".
            String bookInfo = "-" + bean.getClickEventBean().eventParam.bookId;
            extras.putString("h5url", bean.getClickEventBean().eventParam.url + bookInfo + ".html");
            Router.route(getContext(),"h5", extras);
        } else {
            UserInfoModule.login(getContext());
        }
    }

    private void toVideoPlayer(IPBookBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", bean.getId());

        bundle.putBoolean("LANDSCREEN", false);
        bundle.putInt("VIDEO_TYPE", 0);

        // Starts playback through the video component request rather than a Router route.
        March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                .setContext(getContext())
                .setParams(bundle)
                .build().run();
    }

    public void initArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getInt(CombineListActivity.EXT_TYPE, 1);
            channelId = bundle.getString(CombineListActivity.EXT_CHANNELID);
            kingKongId = bundle.getString(CombineListActivity.EXT_KINGKONGID);
        }
    }

    public void initView(View view) {
        loadingView = view.findViewById(R.id.fragment_combine_list_loading);
        list = view.findViewById(R.id.fragment_combine_list_rv);

        adapter = new CombineListAdapter();
        // Routes the click by type, with every non-comic, non-novel type going to the video
        // player, and then sends a click pingback. The position in that pingback is always "0",
        // not the card's index.
        adapter.setOnCombineItemClickListener((position, bean) -> {
            String blockType;
            if (bean.getType() == CombineListAdapter.TYPE_BOOK_COMIC) {
                toComicReader(bean);
                blockType = "bt_wl_comic";
            } else if (bean.getType() == CombineListAdapter.TYPE_BOOK_NOVEL) {
                toNovelDetail(bean);
                blockType = "bt_wl_novel";
            } else {
                toVideoPlayer(bean);
                blockType = "bt_wl_animation";
            }
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setRpage("work_list");
            builder.setType("20");
            builder.setBlock(blockType);
            builder.setItemId(bean.getId());
            builder.setPosition("0");
            builder.send();
        });

        // Three columns. The decoration below adds 3 dp on every side of each card.
        layoutManager = new GridLayoutManager(getContext(), 3);
        list.setLayoutManager(layoutManager);
        commonLoadingWeakView = new CommonLoadingWeakView(getContext());
        list.setLoadView(commonLoadingWeakView);
        list.setRefreshView(new CommonHeadView(getContext()));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setEnableScrollAfterDisabled(true);
        list.setOnRefreshListener(this);
        list.addItemDecoration(new CombineListItemDecoration(DensityUtils.dip2px(getContext(), 3.0F)));
        list.setAdapter(adapter);

        // The loading view stays visible until the first non-empty page arrives in onRefreshUI.
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        loadingView.setVisibility(View.VISIBLE);
        // The empty and error states both retry by running a full refresh from page 1.
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_combine_list_layout, container, false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        AcgLog2.warn("combine_pingback:", "currentType:  " + type + " visible: " + isVisibleToUser);
        // Reports cards already on screen when the tab becomes visible, because they attached
        // while the tab was hidden and were skipped by the adapter's tab check.
        if (isVisibleToUser) {
            int firstIndex = list.getFirstVisiblePosition();
            int lastIndex = list.getLastVisiblePosition();
            if (adapter == null || CollectionUtils.isEmpty(adapter.getDatas())) {
                return;
            }
            // Skips reporting when the visible range falls outside the data, for example a first
            // index of -1 before anything has been laid out.
            if (firstIndex < 0 || lastIndex >= adapter.getDatas().size()) {
                return;
            }
            for (int i = firstIndex; i <= lastIndex; i++) {
                IPBookBean bean = adapter.getDatas().get(i);
                sendCardShowPingBack(bean, i);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (mPresenter != null) {
            // currentPageNum was already advanced after the previous page, so this requests the
            // next one.
            mPresenter.getCombineInfoByType(channelId, kingKongId, type, currentPageNum);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing here also empties the adapter's data, since the adapter holds this same list.
        ipBookBeanList.clear();
        currentPageNum = 1;
        if (mPresenter != null) {
            mPresenter.getCombineInfoByType(channelId, kingKongId, type, 1);
        }
        PingbackManager2.getInstance().refreshPage("work_list");
    }

    @Override
    public void onRefreshUI(List<IPBookBean> datas, boolean isLastPage) {
        if (adapter == null) {
            return;
        }
        // Ends any running refresh or load-more indicator before the result is applied.
        list.stop();
        if (!CollectionUtils.isEmpty(datas)) {
            ipBookBeanList.addAll(datas);
            adapter.setData(ipBookBeanList);
            loadingView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            // On the last page, load-more is turned off and the footer shows that there is no more
            // data; otherwise the counter moves on for the next load-more.
            if (isLastPage) {
                list.setPullLoadEnable(false);
                commonLoadingWeakView.setNoMore(true);
            } else {
                currentPageNum++;
                list.setPullLoadEnable(true);
                commonLoadingWeakView.setNoMore(false);
            }
        } else {
            // The empty state is shown only when nothing has been loaded yet. An empty load-more
            // page just stops the indicator and keeps the existing cards.
            if (CollectionUtils.isEmpty(ipBookBeanList) && CollectionUtils.isEmpty(datas)) {
                onShowEmpty();
            }
        }
    }

    @Override
    public void onShowEmpty() {
        // Returns without touching the views once the fragment is detached.
        if (isDetached()) {
            return;
        }
        list.stop();
        list.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
    }

    @Override
    public void onShowError() {
        if (isDetached()) {
            return;
        }
        list.stop();
        list.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before the first request, and initView must run before it so
        // the callbacks find the adapter and views ready.
        initArguments();
        initView(view);
        if (mPresenter != null) {
            mPresenter.getCombineInfoByType(channelId, kingKongId, type, currentPageNum);
        }
    }

    @Override
    public CombineListPresenter getPresenter() {
        if (mPresenter == null) {
            // Creates the presenter lazily on first request and reuses it afterwards.
            mPresenter = new CombineListPresenter(getContext());
        }
        return mPresenter;
    }
}
