/*
 * Shows the user's purchased comics in a list. Once the view exists, initView binds the widgets
 * and sets the host activity's title and help action. The fragment then registers on the default
 * EventBus and asks CartoonController for the purchases. The answer arrives later as a
 * PayedComicData event on the main thread in refreshUI, which either builds an adapter or puts the
 * loading view into an empty or retry state. Once an adapter exists it is passed the resume, pause
 * and destroy calls, and the bus registration is removed in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.adapter.PayedComicAdapter;
import com.iqiyi.acg.biz.cartoon.controller.CartoonController;
import com.iqiyi.acg.biz.cartoon.model.PayedComicData;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayedComicFragment extends AcgBaseCompatFragment {

    /**
     * Stays null until an event with a non-null list arrives, and is replaced by a new adapter on
     * every such event.
     */
    private PayedComicAdapter comicAdapter;

    LoadingView loadingView;
    ListView comicListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payed, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Register before requesting, so a response posted quickly still reaches refreshUI. This
        // registration is undone in onDestroy.
        // The base fragment registers too (onViewCreated, guarded): register only when it has not.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        requestData();
    }

    @Override
    public void onResume() {
        // The adapter exists only after data has arrived, so lifecycle calls made before that are
        // skipped.
        if (comicAdapter != null) {
            comicAdapter.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (comicAdapter != null) {
            comicAdapter.onPause();
        }
        super.onPause();
    }

    private void initView(View view) {
        comicListView = view.findViewById(R.id.fragment_payed_lv_payed_comic);
        loadingView = view.findViewById(R.id.fragment_payed_view_loading);

        // The casts below assume the host is an AcgBaseCompatTitleBarActivity; any other host
        // throws ClassCastException here.
        getActivity().setTitle(R.string.mine_payed);
        // loading state
        loadingView.setLoadType(0);

        ((AcgBaseCompatTitleBarActivity) getActivity()).setActionImageBackground(R.drawable.icon_comic_question_new);
        ((AcgBaseCompatTitleBarActivity) getActivity()).setActionImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonUiUtils.showIntro(getActivity());
                // Sends a behavior pingback with fixed page, block and action values for the help
                // icon.
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAYED_COMIC_CLICK, "mypurchase",
                        "400104", "intro", null);
            }
        });

        OverScrollHelper.attach(comicListView, 0);
    }

    private void requestData() {
        // This call returns nothing. The result comes back only as the event handled by refreshUI,
        // which is why registration happens before this call.
        CartoonController.getInstance().requestPayedComics();
    }

    /**
     * Traced cases: a non-null list, even an empty one, gives the success path; a null event gives
     * the retry state; a null list with code "E00006" gives the empty state; a null list with any
     * other code gives the retry state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUI(PayedComicData data) {
        if (data != null && data.getData() != null) {
            loadingView.loadSuccess();

            List<PayedComicData.DataBean> dataBeanList = data.getData();
            // The adapter receives the activity as context and uses the list exactly as the
            // response returned it.
            comicAdapter = new PayedComicAdapter(getActivity(), dataBeanList);
            comicListView.setAdapter(comicAdapter);
        } else {
            if (data != null && "E00006".equals(data.getCode())) {
                // empty state: nothing purchased yet
                loadingView.setLoadType(3);

                loadingView.setEmptyImg(R.drawable.common_general_empty_image);
                loadingView.setCartoonErrorTextNotice(getResources().getString(R.string.payed_comic_no_pay));
                // The size is given in scaled pixels, so the notice follows the user's font-scale
                // setting.
                loadingView.setCartoonErrorTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                // network error state with retry
                loadingView.setLoadType(2);
                loadingView.setNetErrorListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry only sends the request again, and the next event reaches refreshUI
                        // as before.
                        requestData();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops responses that arrive later from reaching refreshUI and touching the
        // views of a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (comicAdapter != null) {
            comicAdapter.onDestory();
        }
        super.onDestroy();
    }
}
