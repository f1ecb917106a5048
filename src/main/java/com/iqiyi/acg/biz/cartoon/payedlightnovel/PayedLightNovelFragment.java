/*
 * Shows the user's purchased light novels in a list, with a LoadingView that switches between
 * content, empty, network-error and request-failed states. On every resume it checks the network,
 * creates the presenter once and asks it to load. Results come back through the PayedNovelListView
 * callbacks: a null list shows the failure state, an empty list shows the empty state, and
 * anything else gets a new adapter. Item clicks from the adapter go back to the presenter, and
 * auto-purchase changes show a toast. onDestroy tears down the adapter and releases the presenter.
 */
package com.iqiyi.acg.biz.cartoon.payedlightnovel;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.model.PayedLightNovelBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.List;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class PayedLightNovelFragment extends AcgBaseCompatFragment implements PayedNovelListView,PayedNovelItemListener
{
    private PayedLightNovelAdapter adapter;
    ListView comicListView;
    LoadingView loadingView;
    PayedLightNovelPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW,
                "account",
                "",
                "",
                "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, not only the first, so coming back to this screen
        // reloads the purchase list.
        requestData();
    }

    @Override
    public void onPause() {
        if(adapter!=null)
        {
        }
        super.onPause();
    }

    private void initView(View root)
    {
        comicListView = (ListView) root.findViewById(R.id.fragment_payed_lv_payed_comic);
        loadingView = (LoadingView) root.findViewById(R.id.fragment_payed_view_loading);
        getActivity().setTitle(R.string.mine_lightnovel_payed);
        loadingView.setLoadType(0);
        OverScrollHelper.attach(comicListView, 0);
    }

    private void requestData() {
        // With no network the presenter is never touched; the net-error state's retry click comes
        // back through this same method and checks the network again.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            showNetError();
        } else {
            // The presenter is created lazily on the first online request and reused on later
            // resumes until onDestroy releases it.
            if(presenter == null)
           presenter=new PayedLightNovelPresenter(getContext(),this);
            presenter.loadData();
        }
    }

    @Override
    public void onDestroy() {
        if(adapter!=null)
        {
            adapter.onDestory();
        }
        if(presenter!=null) presenter.release();
        super.onDestroy();
    }

    /**
     * Three outcomes: null means the request failed (showLoadError), an empty list means nothing
     * was bought (showEmptyView), and a list of, say, 4 books is handed to setupAdapter.
     */
    @Override
    public void onLoadSuccess(List<PayedLightNovelBean> list) {
        if(list!=null)
        {
            if(list.size()==0)
                showEmptyView();
            else
                setupAdapter(list);
        }
        else
            showLoadError();
    }

    void setupAdapter(List<PayedLightNovelBean> games) {
        loadingView.showContent();
        // Each successful load builds a fresh adapter over the new list, and the fragment
        // registers itself so item clicks reach onItemClick.
        adapter = new PayedLightNovelAdapter(getActivity(), this, games);
        comicListView.setAdapter(adapter);
    }

    void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setCartoonErrorTextNotice("你还没有购买过轻小说哦");
        loadingView.setCartoonErrorTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    void showNetError() {
        loadingView.setLoadType(2);
        // Retry goes through requestData rather than straight to the presenter, so the network
        // check runs again first.
        loadingView.setNetErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }
    @Override
    public void showLoadError()
    {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setCartoonErrorTextNotice("请求失败，稍后再试");
        loadingView.setCartoonErrorTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void onAutoPurchaseResult(PayedLightNovelBean bean) {
        // The toast text depends on the bean's auto-purchase flag: enabled text when it is on,
        // disabled text when it is off. A null bean shows nothing.
        if(bean!=null)
        ToastUtils2.defaultToast(getContext(),bean.isAutoPurchase()? R.string.read_pay_auto_pay_enable : R.string.read_pay_auto_pay_disable);
    }

    @Override
    public void onItemClick(PayedLightNovelBean item) {
        // A click that arrives before the first online request has created the presenter is
        // dropped.
        if(item!=null&&presenter!=null)
        presenter.handleItemClick(item);
    }
}
