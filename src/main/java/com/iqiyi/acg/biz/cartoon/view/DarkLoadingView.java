/*
 * A full-size overlay that switches between a loading animation, a generic error panel and a
 * network error panel. init inflates the layout once, keeps references to the panels and makes the
 * back button finish the hosting Activity. setLoadType then shows one panel, or hides the whole
 * view, according to the int constants. The text-notice setters switch panels without changing the
 * root view's visibility. getForStringXml is a static helper that turns an HTML string resource
 * into a Spanned.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.video.download.filedownload.agent.ErrorReporter;

public class DarkLoadingView extends FrameLayout {

    private Context context;
    private ImageView loadingImg;
    public static final int LOADING = 0;
    /**
     * 网络请求 error
     **/
    public static final int ERROR = 1;
    /**
     * netError
     **/
    public static final int NET_ERROR = 2;
    /**
     * 请求返回的code为ERROR时
     **/
    public static final int CARTOON_ERROR = 3;
    /**
     * INVISIBLE hides the whole overlay with GONE and leaves each panel's visibility as it was.
     */
    public static final int INVISIBLE = -1;
    public RelativeLayout LoadingView;
    public RelativeLayout netErrorView;
    public RelativeLayout cartoonErrorView;
    public TextView netErrotTv;
    public TextView cartoonErrotTv;
    public ImageView mBtnBack;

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
        // The layout is inflated with no parent, so its root layout params are dropped, and
        // addView supplies MATCH_PARENT in both directions.
        View mView = LayoutInflater.from(context).inflate(R.layout.loading_layout_dark, null);
        addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingImg = (ImageView) mView.findViewById(R.id.loading_iv);
        LoadingView = (RelativeLayout) mView.findViewById(R.id.LoadingView);
        netErrorView = (RelativeLayout) mView.findViewById(R.id.netErrorView);
        cartoonErrorView = (RelativeLayout) mView.findViewById(R.id.cartoonErrorView);
        netErrotTv = (TextView) mView.findViewById(R.id.neterror_tv);
        cartoonErrotTv = (TextView) mView.findViewById(R.id.cartoonError_Tv);
        mBtnBack = (ImageView) mView.findViewById(R.id.btn_back);
        // A null listener still makes the overlay clickable, so taps are consumed here instead of
        // reaching the views beneath.
        setOnClickListener(null);
        // The default back action needs the view's context to be an Activity;
        // setBtnBackOnClickListener can replace it.
        setBtnBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setLoadType(int paramInt) {
        switch (paramInt) {
            case LOADING: //需要loading
                setVisibility(VISIBLE);
                LoadingView.setVisibility(VISIBLE);
                cartoonErrorView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                // The loading image's background must be an AnimationDrawable, or this cast
                // throws; start is called on every switch to LOADING.
                AnimationDrawable rocketAnimation = (AnimationDrawable) loadingImg.getBackground();
                rocketAnimation.start();
                break;

            // ERROR and CARTOON_ERROR both show the same cartoonErrorView panel.
            case ERROR:
                setVisibility(VISIBLE);
                LoadingView.setVisibility(View.GONE);
                cartoonErrorView.setVisibility(VISIBLE);
                netErrorView.setVisibility(View.GONE);
                break;

            case NET_ERROR:
                setVisibility(VISIBLE);
                LoadingView.setVisibility(View.GONE);
                cartoonErrorView.setVisibility(View.GONE);
                netErrorView.setVisibility(VISIBLE);
                break;

            case INVISIBLE:
                setVisibility(GONE);
                break;

            case CARTOON_ERROR:
                setVisibility(VISIBLE);
                LoadingView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                cartoonErrorView.setVisibility(VISIBLE);
                break;
            // Unknown values leave every visibility unchanged.
            default:
                break;
        }
    }

    public void setBtnBackOnClickListener(OnClickListener l) {
        mBtnBack.setOnClickListener(l);
        // Setting any listener, null included, also makes the back button visible.
        mBtnBack.setVisibility(VISIBLE);
    }

    public void setNetErrorListener(OnClickListener l) {
        netErrorView.setOnClickListener(l);
    }

    public void setCartoonErrorListener(OnClickListener l) {
        cartoonErrorView.setOnClickListener(l);
    }

    public void setLoadingListener(OnClickListener l) {
        LoadingView.setOnClickListener(l);
    }

    public void setNetErrorTextNotice(String notice) {
        // The root's visibility is not touched, so if the overlay is GONE this panel stays hidden
        // until setLoadType makes it visible.
        LoadingView.setVisibility(View.GONE);
        cartoonErrorView.setVisibility(View.GONE);
        netErrorView.setVisibility(VISIBLE);
        // The root is made clickable again here, so taps outside the panel still do not fall
        // through.
        setOnClickListener(null);
        netErrotTv.setText(notice);
    }

    public void setCartoonErrorTextNotice(String notice) {
        LoadingView.setVisibility(View.GONE);
        cartoonErrorView.setVisibility(VISIBLE);
        netErrorView.setVisibility(View.GONE);
        setOnClickListener(null);
        cartoonErrotTv.setText(notice);
    }

    @SuppressWarnings("deprecation")
    public static Spanned getForStringXml(Context paramContext, int paramInt) {
        // If the lookup or the HTML parse throws, the error is reported and null is returned, so
        // callers must handle null.
        Spanned localSpanned = null;
        try {
            localSpanned = Html.fromHtml(paramContext.getResources().getString(paramInt));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return localSpanned;
    }

}
