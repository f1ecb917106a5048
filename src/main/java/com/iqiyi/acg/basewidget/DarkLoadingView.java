/*
 * A full-size overlay that shows one of three panels (a loading animation, a network error or a
 * content error), chosen by a type code, plus a back button. Each panel comes from a ViewStub that
 * is inflated the first time it is needed. Showing one panel hides whichever of the others already
 * exist. By default the back button finishes the hosting activity.
 */
package com.iqiyi.acg.basewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class DarkLoadingView extends FrameLayout {

    private ImageView loadingIcon;
    public RelativeLayout loadingView;
    private ViewStub loadingStub;
    public RelativeLayout netErrorView;
    private ViewStub netErrorStub;
    public RelativeLayout cartoonErrorView;
    private ViewStub cartoonErrorStub;

    public TextView netErrorText;
    public TextView cartoonErrorText;

    private View container;
    public ImageView mBtnBack;


    private Context context;

    public DarkLoadingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DarkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // With a null root, the layout's own root params are ignored; the explicit MATCH_PARENT
        // params below make it fill this view.
        container = LayoutInflater.from(context).inflate(R.layout.loading_layout_dark, null);
        this.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        loadingStub = (ViewStub) container.findViewById(R.id.stub_LoadingView);
        netErrorStub = (ViewStub) container.findViewById(R.id.stub_netErrorView);
        cartoonErrorStub = (ViewStub) container.findViewById(R.id.stub_cartoonErrorView);
        mBtnBack = (ImageView) container.findViewById(R.id.btn_back);

        // On Android, setting even a null click listener makes the view clickable, so taps on the
        // overlay are consumed and do not reach the views beneath it.
        setOnClickListener(null);
        setBtnBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    private void inflateLoadingView() {
        // A ViewStub removes itself from its parent when inflated, so the parent check together
        // with the null check keeps each stub from being inflated twice, which would throw.
        if (loadingView == null && loadingStub != null && loadingStub.getParent() != null) {
            loadingStub.inflate();
            // The inflated views replace the stub inside container, so they are looked up there by
            // id.
            loadingIcon = (ImageView) container.findViewById(R.id.loading_iv);
            loadingView = (RelativeLayout) container.findViewById(R.id.LoadingView);
        }
    }

    private void inflateNetErrorView() {
        if (netErrorView == null && netErrorStub != null && netErrorStub.getParent() != null) {
            netErrorStub.inflate();
            netErrorView = (RelativeLayout) container.findViewById(R.id.netErrorView);
            netErrorText = (TextView) container.findViewById(R.id.neterror_tv);
        }
    }

    private void inflateCartoonErrorView() {
        if (cartoonErrorView == null && cartoonErrorStub != null && cartoonErrorStub.getParent() != null) {
            cartoonErrorStub.inflate();
            cartoonErrorView = (RelativeLayout) container.findViewById(R.id.cartoonErrorView);
            cartoonErrorText = (TextView) container.findViewById(R.id.cartoonError_Tv);
        }
    }

    /**
     * 设置加载的类型（-1:隐藏掉加载框，隐藏掉所有提示）
     */
    public void setLoadType(int type) {
        // Codes: -1 hides the whole view, 0 shows loading, 1 and 3 both show the content error,
        // and 2 shows the network error. Any other value changes nothing.
        switch (type) {
            case -1:
                setVisibility(GONE);
                break;

            case 0:
                setVisibility(VISIBLE);
                inflateLoadingView();
                // This relies on the layout providing the stub; if inflation is skipped,
                // loadingView stays null here.
                loadingView.setVisibility(VISIBLE);

                if (cartoonErrorView != null) {
                    cartoonErrorView.setVisibility(GONE);
                }
                if (netErrorView != null) {
                    netErrorView.setVisibility(GONE);
                }

                // The loading icon's background must be an AnimationDrawable. It is started on
                // each call with 0, and the other types hide the panel without stopping it.
                AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getBackground();
                drawable.start();
                break;

            case 1:
                setVisibility(VISIBLE);
                inflateCartoonErrorView();
                cartoonErrorView.setVisibility(VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (netErrorView != null) {
                    netErrorView.setVisibility(GONE);
                }
                break;

            case 2:
                setVisibility(VISIBLE);
                inflateNetErrorView();
                netErrorView.setVisibility(VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (cartoonErrorView != null) {
                    cartoonErrorView.setVisibility(GONE);
                }
                break;

            case 3:
                setVisibility(VISIBLE);
                inflateCartoonErrorView();

                cartoonErrorView.setVisibility(VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (netErrorView != null) {
                    netErrorView.setVisibility(GONE);
                }
                break;

        }
    }

    /**
     * Replaces the default finish-activity listener and makes the back button visible.
     */
    public void setBtnBackOnClickListener(OnClickListener onClickListener){
    	mBtnBack.setOnClickListener(onClickListener);
        mBtnBack.setVisibility(VISIBLE);
    }

    public void setNetErrorListener(OnClickListener onClickListener){
    	// The panel is inflated so that the listener can be attached before the panel is ever
    	// shown; its visibility is not changed.
    	inflateNetErrorView();
    	netErrorView.setOnClickListener(onClickListener);
    }
    
    public void setCartoonErrorListener(OnClickListener onClickListener){
    	inflateCartoonErrorView();
    	cartoonErrorView.setOnClickListener(onClickListener);
    }
    
    public void setLoadingListener(OnClickListener onClickListener){
    	inflateLoadingView();
    	loadingView.setOnClickListener(onClickListener);
    }
    
    /**
     * 在界面上显示误提示
     */
    public void setNetErrorTextNotice(String notice) {
        // This shows the network panel with the given text, but it does not change this view's own
        // visibility, so after setLoadType(-1) nothing appears.
        inflateNetErrorView();

        netErrorView.setVisibility(VISIBLE);
        netErrorText.setText(notice);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (cartoonErrorView != null) {
            cartoonErrorView.setVisibility(GONE);
        }
        // The null listener is set again so the overlay stays clickable and keeps consuming taps.
        setOnClickListener(null);
    }

    
    public void setCartoonErrorTextNotice(String notice) {
        // Mirrors setNetErrorTextNotice for the content-error panel, including leaving this view's
        // own visibility unchanged.
        inflateCartoonErrorView();

        cartoonErrorView.setVisibility(VISIBLE);
        cartoonErrorText.setText(notice);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }
        setOnClickListener(null);
    }
   
}
