/*
 * Shows a banner whose children come from one inflated layout and exposes them through the four
 * banner interfaces so shared helper classes can drive it. Each setter passes this view and its
 * arguments to the matching helper. The getters look children up by id on every call, so they
 * return null if the inflated layout lacks that id.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.banner.BannerBackground;
import com.iqiyi.commonwidget.banner.BannerBackgroundHelper;
import com.iqiyi.commonwidget.banner.ChargeBanner;
import com.iqiyi.commonwidget.banner.ChargeBannerHelper;
import com.iqiyi.commonwidget.banner.MarqueeBanner;
import com.iqiyi.commonwidget.banner.MarqueeBannerHelper;
import com.iqiyi.commonwidget.banner.NotifyBanner;
import com.iqiyi.commonwidget.banner.NotifyBannerHelper;
import com.iqiyi.commonwidget.marquee.MarqueeView;

import java.util.List;

public class MineFunBanner extends FrameLayout implements BannerBackground, ChargeBanner, NotifyBanner, MarqueeBanner {
    public MineFunBanner(Context context) {
        this(context, null);
    }

    public MineFunBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFunBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MineFunBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    /**
     * With attachToRoot true, the layout's children are added directly to this FrameLayout before
     * the background drawable is set. Every constructor path runs this once, because the one- and
     * two-argument constructors chain to the three-argument one.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mine_vip_region, this, true);
        setBackgroundResource(R.drawable.mine_home_bg_fun);
    }

    @Override
    public View getBannerBg() {
        // The whole banner view is returned as its background view.
        return this;
    }

    @Override
    public MarqueeView getMarqueeContent() {
        return findViewById(R.id.fun_banner_content);
    }

    @Override
    public View getChargeContainer() {
        TextView chargeBtn = getCharge();
        // The container is taken to be the charge text view's direct parent, so this relies on the
        // layout nesting fun_banner_charge inside that container.
        return (View) chargeBtn.getParent();
    }

    @Override
    public TextView getCharge() {
        return findViewById(R.id.fun_banner_charge);
    }

    @Override
    public SimpleDraweeView getNotify() {
        return findViewById(R.id.fun_banner_operations);
    }

    @Override
    public void setBackgroundClickListener(OnClickListener listener) {
        BannerBackgroundHelper.setBannerBackgroundClickListener(this, listener);
    }

    @Override
    public void setChargeClickListener(OnClickListener listener, boolean isVip) {
        ChargeBannerHelper.bindChargeButton(this, listener, isVip);
    }

    @Override
    public void setNotifyImageUri(String uri) {
        NotifyBannerHelper.setNotifyImage(this, uri);
    }

    @Override
    public void setMarqueeItems(List<String> items) {
        MarqueeBannerHelper.startMarquee(this, items);
    }
}
