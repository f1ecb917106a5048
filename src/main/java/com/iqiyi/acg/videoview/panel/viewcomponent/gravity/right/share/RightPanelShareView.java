/*
 * Share panel view that inflates a set of share buttons into the container, turns each tap into a
 * share type string, closes the panel through its presenter and hands the type to the hosting
 * screen. The context doubles as that host: the community button's visibility and the share
 * callback both act only when it is a VideoDetailView. initView must run before taps can arrive,
 * since it wires the listeners, and hideView empties the container so the next initView inflates
 * afresh.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;

public class RightPanelShareView implements RightPanelShareContract$IView, View.OnClickListener {
    private View rootView;
    private Context context;
    private ViewGroup container;

    private IRightPanelSharePresenter presenter;

    private View wxButton;
    private View wxPyqButton;
    private View sinaButton;
    private View qqButton;
    private View qzoneButton;
    private View linkButton;
    private View communityButton;

    public RightPanelShareView(Context context, ViewGroup container) {
        this.context=context;
        this.container=container;
    }

    @Override
    public void setPresenter(IRightPanelSharePresenter presenter) {
        this.presenter=presenter;
    }


    @Override
    public void hideView() {
        if(container!=null){
            container.removeAllViews();
        }
        rootView=null;
    }

    @Override
    public void initView() {
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container.
        rootView= LayoutInflater.from(context).inflate(R.layout.player_right_area_share, container,true);

        wxButton=rootView.findViewById(R.id.share_wx);
        wxPyqButton=rootView.findViewById(R.id.share_wx_pyq);
        sinaButton=rootView.findViewById(R.id.share_sina);
        qqButton=rootView.findViewById(R.id.share_qq);
        qzoneButton=rootView.findViewById(R.id.share_qzone);
        linkButton=rootView.findViewById(R.id.share_link);
        communityButton=rootView.findViewById(R.id.share_community);

        wxButton.setOnClickListener(this);
        wxPyqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        communityButton.setOnClickListener(this);

        //设置论坛按钮的能见度
        if(context instanceof VideoDetailView){
            // The community button shows only on index 0 with the like switch enabled; otherwise
            // INVISIBLE keeps its slot in the layout. A context that is not a VideoDetailView
            // leaves the layout's default visibility.
            if(((VideoDetailView)context).getCurrentIndex() == 0){
                if (ControlConfigManager.getInstance().isLikeAlwaysEnabled()) {
                    communityButton.setVisibility(View.VISIBLE);
                }else{
                    communityButton.setVisibility(View.INVISIBLE);
                }
            }else{
                communityButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View view){
        // type stays null for an unrecognized view; the panel still closes below, but nothing is
        // shared.
        String type=null;
        if(view==wxButton){
            type="wechat";
        } else if(view==wxPyqButton){
            type="wechat_pyq";
        }else if(view==sinaButton){
            type="sina";
        }else if(view==qqButton){
            type="qq";
        }else if(view==qzoneButton){
            type="qqzone";
        }else if(view==linkButton){
            type="copylink";
        }else if(view==communityButton){
            type="community";
        }
        // Closing runs before the host callback, so whenever a presenter is set the exit animation
        // starts on every tap.
        if(presenter!=null){
            presenter.hidePanelWithAnim();
        }

        if(!TextUtils.isEmpty(type)){
            // The instanceof check already rejects null, so the host is called only for a
            // VideoDetailView context and a non-empty type.
            if(context!=null && context instanceof VideoDetailView){
                ((VideoDetailView)context).onShareClick(type);
            }
        }
    }
}
