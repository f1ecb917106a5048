/*
 * Entry screen with two rows, replies and praise, each with its own red-dot view. onViewCreated
 * binds the views, wires the clicks, sends a page-show pingback and registers this fragment with
 * RedDotManager under two keys. onDestroyView unregisters the same two keys. A row click sends a
 * click pingback, opens the matching screen through MessageRouter and sets that row's key to
 * false. Status changes for the registered keys arrive in onRedDotStatusChanged, which shows or
 * hides the matching dot.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.biz.cartoon.utils.MessageRouter;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.reddot.RedDotManager;

public class MyMessageFragment extends BaseFragment implements RedDotChangeListener {

    RelativeLayout replyLayout;
    TextView replyRedDot;
    RelativeLayout praiseLayout;
    TextView praiseRedDot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_message_entry_app10, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        bindClickListeners();

        PingbackSender.send(AnalyticsKeys.TYPE_PAGE_SHOW, AnalyticsKeys.PAGE_MY_MESSAGE, null, null, null);
        // Registration comes after bindViews, so the dot views already exist if a status callback
        // arrives at once.
        RedDotManager.getInstance().register("fg_message_tv_reply_redDot", this);
        RedDotManager.getInstance().register("fg_message_tv_praise_redDot", this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters exactly the two keys registered in onViewCreated, before super.onDestroyView
        // runs, so the listener does not outlive the views.
        RedDotManager.getInstance().unregister("fg_message_tv_reply_redDot");
        RedDotManager.getInstance().unregister("fg_message_tv_praise_redDot");
        super.onDestroyView();
    }

    private void bindViews(View view) {
        replyLayout = view.findViewById(R.id.fg_message_ll_my_reply);
        replyRedDot = view.findViewById(R.id.fg_message_tv_reply_redDot);
        praiseLayout = view.findViewById(R.id.fg_message_ll_my_praise);
        praiseRedDot = view.findViewById(R.id.fg_message_tv_praise_redDot);

        getActivity().setTitle(R.string.my_message);
    }

    private void bindClickListeners() {
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both rows send the same click code and differ only in the label that follows it.
                PingbackSender.send(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_MY_MESSAGE, "1000100", "newsre", null);
                MessageRouter.openMyReply(getActivity());
                // The red dot for replies is cleared only after the reply screen has been opened.
                RedDotManager.getInstance().setStatus("fg_message_tv_reply_redDot", false);
            }
        });

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackSender.send(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_MY_MESSAGE, "1000100", "newslike", null);
                MessageRouter.openMyPraise(getActivity());
                RedDotManager.getInstance().setStatus("fg_message_tv_praise_redDot", false);
            }
        });
    }

    @Override
    public void onRedDotStatusChanged(String key, boolean visible) {
        // Each key is matched to its own dot and any other key is ignored. The null checks cover
        // callbacks that arrive before bindViews. A hidden dot uses INVISIBLE, so it keeps its
        // space in the layout.
        if (TextUtils.equals("fg_message_tv_praise_redDot", key) && praiseRedDot != null) {
            praiseRedDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else if (TextUtils.equals("fg_message_tv_reply_redDot", key) && replyRedDot != null) {
            replyRedDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
