/*
 * Base for the message list screens. A subclass creates messageLoader in onCreate, and creates
 * adapter in initViews, which onViewCreated calls. Results arrive through onDataLoaded, which
 * stores hasMore, hands the data to the adapter, updates the scroll listener and calls the
 * subclass's hideLoading. onDestroyView releases both objects, so both must be set before then.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.biz.cartoon.adapter.MessageAdapter;
import com.iqiyi.acg.biz.cartoon.comment.message.MessageDataCallback;
import com.iqiyi.acg.biz.cartoon.comment.message.MessageLoader;
import com.iqiyi.acg.biz.cartoon.model.MessageCenterData.MyMessageData.DataBean.SortsBean;
import com.iqiyi.acg.biz.cartoon.view.ListViewLoadMoreOnScrollListener;

import java.util.List;

public abstract class MyMessageBaseFragment extends BaseFragment implements MessageAdapter.Listener<SortsBean>, MessageDataCallback<SortsBean> {
    public boolean hasMore = false;
    public MessageAdapter adapter;
    public MessageLoader messageLoader;
    /**
     * Scrolling asks the loader for a further page with load(false). Refreshes in the subclasses
     * use load(true) instead.
     */
    public ListViewLoadMoreOnScrollListener loadMoreListener = new ListViewLoadMoreOnScrollListener() {
        @Override
        public void onLoadMore() {
            messageLoader.load(false);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        messageLoader.release();
        adapter.release();
    }

    @Override
    public void onDataLoaded(List<SortsBean> data, boolean refresh, boolean hasMore) {
        this.hasMore = hasMore;
        adapter.setData(data, refresh);
        // Passes true with the new hasMore. The subclasses pass false to the same call just before
        // they reload.
        loadMoreListener.setLoadStatus(true, hasMore);
        hideLoading();
    }

    abstract void initViews(View view);

    abstract void hideLoading();
}
