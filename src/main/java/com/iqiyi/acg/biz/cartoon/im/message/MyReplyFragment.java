/*
 * Reply list screen. It plugs a MyReplyPresenter, a MyReplyAdapter, the reply title and the reply
 * rpage into the shared message list, and reports a show pingback each time its view is created.
 */
package com.iqiyi.acg.biz.cartoon.im.message;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.im.message.presenter.MyReplyPresenter;
import com.iqiyi.acg.biz.cartoon.im.message.adpter.BaseMessageAdapter;
import com.iqiyi.acg.biz.cartoon.im.message.adpter.MyReplyAdapter;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

public class MyReplyFragment extends BaseMessageFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned here, because the base class's initView calls refreshData on it during
        // onViewCreated.
        presenter = new MyReplyPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The show pingback fires on every view creation, including when the view is recreated
        // after onDestroyView.
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_SHOW, PingbackConstants.RPAGE_MY_REPLY, null, null, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    int getTitleRes() {
        return R.string.my_message_reply;
    }

    @Override
    BaseMessageAdapter createAdapter() {
        return new MyReplyAdapter(getActivity());
    }

    @Override
    String getRpage() {
        return PingbackConstants.RPAGE_MY_REPLY;
    }
}
