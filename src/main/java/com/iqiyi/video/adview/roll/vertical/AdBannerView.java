/*
 * Shows an ad banner with the app logo, name, description and a call-to-action button, and passes
 * its taps to one BannerClickListener. Every constructor calls init, which inflates the layout
 * once and routes taps on the close button, the detail button and the banner itself to onClick.
 * bindAd then fills the views from a PreAD, and setButtonText puts a placeholder character in
 * front of the button text and draws a hand icon over it with an image span. Taps are dropped
 * until setClickListener has supplied a listener.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.context.QyContext;

/**
 * 垂直滚动广告View/横屏广告View中的Banner部分
 */
public class AdBannerView extends RelativeLayout implements View.OnClickListener {
    /**
     * Also guards init: once it is set, init returns at once, so the layout is inflated and wired
     * only one time.
     */
    private View rootView;
    /**
     * Null until setClickListener is called; while it is null, onClick ignores every tap.
     */
    private BannerClickListener clickListener;
    private AdDraweView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView detailView;
    private ImageView closeView;

    public AdBannerView(Context context) {
        super(context);
        init();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (rootView != null) {
            return;
        }
        setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_banner_bg);
        // Inflating with this as the parent attaches the layout's children to this RelativeLayout
        // and returns this, so rootView is the banner itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_banner, this);
        logoView = rootView.findViewById(R.id.roll_vertical_banner_logo);
        titleView = rootView.findViewById(R.id.roll_vertical_banner_title);
        descView = rootView.findViewById(R.id.roll_vertical_banner_desc);
        detailView = rootView.findViewById(R.id.roll_vertical_banner_detail);
        closeView = rootView.findViewById(R.id.roll_vertical_banner_close);
        closeView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        // Because rootView is the banner, any tap that the close or detail views do not consume
        // counts as a banner tap.
        rootView.setOnClickListener(this);
    }

    /**
     * Dispatches by view id: the close id goes to onCloseClick, the detail id to onDetailClick,
     * and any other id (the banner itself) to onBannerClick.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            int vid = v.getId();
            if (vid == R.id.roll_vertical_banner_close) {
                clickListener.onCloseClick();
            } else if (vid == R.id.roll_vertical_banner_detail) {
                clickListener.onDetailClick();
            } else {
                clickListener.onBannerClick();
            }
        }
    }

    /**
     * A null ad leaves every view as it was, and so does an empty button title for the button,
     * which keeps its previous text.
     */
    public void bindAd(PreAD ad) {
        if (ad != null) {
            titleView.setText(ad.getAppName());
            descView.setText(ad.getAppDescription());
            logoView.setImageURI(ad.getAppIcon());
            if (!TextUtils.isEmpty(ad.getButtonTitle())) {
                setButtonText(ad.getButtonTitle());
            }
        }
    }

    private void setButtonText(String buttonText) {
        // 首字符"@"由手形图标替换
        String text = "@" + buttonText;

        SpannableString spannableString = new SpannableString(text);
        // The drawable is loaded through the application context's resources, not through this
        // view's context.
        Drawable img = QyContext.getAppContext().getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_roll_vertical_hand_icon);
        // A newly loaded drawable has empty bounds, so they are set to its intrinsic size before
        // the span uses it.
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        IconImageSpan imgSpan = new IconImageSpan(img);
        imgSpan.setSpacing(DensityUtils.dipToPx(6.0F));
        // INCLUSIVE_EXCLUSIVE lets text inserted at index 0 join the span, while text added after
        // the '@' stays outside it.
        spannableString.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        detailView.setText(spannableString);
    }

    public void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
