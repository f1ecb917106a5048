/*
 * Shows one "sell product" row on the VIP payment result screen: an optional icon, a title, an
 * optional phone line, a subheading and a styled action button. Each constructor inflates the
 * layout right away. Callers then set the VIP type and the WXHB data before calling show, because
 * show sends a display pingback that includes mVipType, and the button click passes wxhbData on to
 * VipJumpUtil. show adjusts the title margins and the row's own LinearLayout params to the
 * position and fields, then delegates the button to showButton.
 */
package com.iqiyi.pay.vip.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.basepay.payment.ResultLocation;
import com.iqiyi.pay.vip.pingback.VipResultPingbackHelper;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import org.velreren.android.video.pay.vippayment.models.WXHBData;

import org.velreren.android.video.pay.R;

/**
 * Sets its own LinearLayout.LayoutParams in show, so it expects to sit inside a LinearLayout.
 */
public class SellProductView extends RelativeLayout {

    private RelativeLayout rootView;

    private ImageView sell_Img;

    private TextView sell_title;

    private TextView sell_title2;

    private TextView sell_title3;

    private TextView sell_button;
    
    /**
     * Used only for pingbacks. It is read when show runs and when the row is clicked.
     */
    private String mVipType;
    
    /**
     * Passed through to VipJumpUtil on a button click, and null if setWXData was never called.
     */
    private WXHBData wxhbData;

    public SellProductView(Context context) {
        super(context);
        init(context);
    }

    public SellProductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SellProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // cast holds and rootView is the row itself.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.p_vip_sell_product_unit, this);
        sell_Img = rootView.findViewById(R.id.sell_Img);
        sell_title = rootView.findViewById(R.id.sell_title);
        sell_title2 = rootView.findViewById(R.id.sell_title2);
        sell_title3 = rootView.findViewById(R.id.sell_title3);
        sell_button = rootView.findViewById(R.id.sell_button);
    }
    
    public void setVipType(String vipType) {
        mVipType = vipType;
    }
    
    public void setWXData(WXHBData wxData) {
        wxhbData = wxData;
    }

    /**
     * The position decides the styling. Row 0 drops the icon and gets a rounded background with
     * margins on both sides. Later rows show the icon when there is one, on a white background.
     * Empty text keeps the title's existing text.
     */
    public void show(int postion, final ResultLocation product,final String index,final Activity activity,final boolean isfirst) {
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams sell_titleParams = (RelativeLayout.LayoutParams) sell_title.getLayoutParams();
        // Without an icon the title moves to 20dp top and 22dp left. With an icon it sits 10dp
        // from the image on both axes.
        if (postion == 0 || BaseCoreUtil.isEmpty(product.icon)) {
            sell_Img.setVisibility(View.GONE);
            sell_titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 20);
            sell_titleParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 22);
        } else {
            sell_Img.setTag(product.icon);
            sell_Img.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(sell_Img);
            sell_titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 10);
            sell_titleParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 10);
        }
        if(!BaseCoreUtil.isEmpty(product.text)) {
            sell_title.setText(product.text);
        }
        // When a phone number is required but missing, the line becomes a bind-phone prompt with a
        // trailing arrow. The click listener is attached only in that case.
        if ("1".equals(product.needPhone)) {
            if (!BaseCoreUtil.isEmpty(product.phone)) {
                sell_title2.setText(product.phone);
            } else {
                sell_title2.setText(getContext().getString(R.string.p_pay_go_bind_phone));
                Drawable nav_up = getResources().getDrawable(R.drawable.p_arrow_1);
                // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
                // drawable's own minimum size.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                sell_title2.setCompoundDrawables(null,null,nav_up,null);
                sell_title2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if (activity != null) {
                           UserLoginTools.toBindPhone(activity);
                           // This click pingback passes an empty string where the display pingback
                           // passes product.fc.
                           VipResultPingbackHelper.clickSellProduct(mVipType,"",index,product.pingBack,isfirst);
                       }
                    }
                });
            }
            sell_title2.setVisibility(VISIBLE);
        } else {
            sell_title2.setVisibility(View.GONE);
        }
        if (!BaseCoreUtil.isEmpty(product.subheading)) {
            sell_title3.setText(product.subheading);
            sell_title3.setVisibility(VISIBLE);
        } else {
            sell_title3.setVisibility(View.GONE);
        }
        // These rules override the top margin set earlier. A row with an icon and needPhone "1"
        // ends with a top margin of 20dp, not 10dp. The centered case keeps the earlier margins
        // and adds CENTER_VERTICAL.
        if (!"1".equals(product.needPhone)) {
            if (BaseCoreUtil.isEmpty(product.subheading)) {
                sell_titleParams.addRule(CENTER_VERTICAL);
            } else {
                sell_titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 20);
                sell_titleParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 9);
            }
        } else {
            sell_titleParams.topMargin = BaseCoreUtil.dip2px(getContext(), 20);
            sell_titleParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 15);
        }
        sell_title.setLayoutParams(sell_titleParams);
        // Only row 0 gets a right margin of 12dp. Every row gets a left margin of 12dp and a
        // bottom margin of 10dp.
        if (postion == 0) {
            rootView.setBackgroundResource(R.drawable.p_draw_10dp_fafafa);
            rootParams.rightMargin = BaseCoreUtil.dip2px(getContext(), 12);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
            rootParams.rightMargin = BaseCoreUtil.dip2px(getContext(), 0);
        }
        rootParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 12);
        rootParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 10);
        rootView.setLayoutParams(rootParams);
        showButton(product,index,isfirst);
        // This fires on every call to show, so showing the same row again reports it again.
        VipResultPingbackHelper.showSellProduct(mVipType,product.fc,index,product.pingBack,isfirst);
    }

    /**
     * Empty button text leaves the button untouched and without a listener. Styles 1 to 4 pick the
     * colors and background. Any other style hides the button, although the listener is still
     * attached.
     */
    private void showButton(final ResultLocation product, final String index,final boolean isFirst) {
        if (sell_button == null) {
            return;
        }
        if (!BaseCoreUtil.isEmpty(product.buttonText)) {
            sell_button.setText(product.buttonText);
            if ("1".equals(product.buttonStyle)) {
                sell_button.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
                sell_button.setBackgroundResource(R.drawable.p_draw_15dp_e2bc81_stroke);
            } else if ("2".equals(product.buttonStyle)) {
                sell_button.setTextColor(getResources().getColor(R.color.black));
                sell_button.setBackgroundResource(R.drawable.p_draw_15dp_efcc96_to_cfaa77);
            } else if ("3".equals(product.buttonStyle)) {
                sell_button.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
                sell_button.setBackgroundResource(R.drawable.p_draw_15dp_f9f9f9);
            } else if ("4".equals(product.buttonStyle)) {
                sell_button.setTextColor(getResources().getColor(R.color.black));
                int distanceX = BaseCoreUtil.dip2px(getContext(), 2);
                int distanceY = BaseCoreUtil.dip2px(getContext(), 4);
                int heightInner = BaseCoreUtil.dip2px(getContext(), 30);
                int widthInner = BaseCoreUtil.dip2px(getContext(), 80);
                int radius = BaseCoreUtil.dip2px(getContext(), 15);
                // Style 4 sizes the button as a 30dp by 80dp inner area plus twice the 4dp shadow
                // offset on each axis. The bottom padding equals that offset.
                sell_button.getLayoutParams().height = heightInner + 2*distanceY;
                sell_button.getLayoutParams().width = widthInner + 2*distanceY;
                sell_button.setPadding(0, 0, 0, distanceY);
                ShadowDrawable shadowDrawable = new ShadowDrawable();
                shadowDrawable.setBack(Color.parseColor("#fff0c16c"), Color.parseColor("#fff0c16c"), radius);
                shadowDrawable.setShade(Color.parseColor("#fff0c16c"), distanceX, distanceY);
                shadowDrawable.initPaint();
                ViewCompat.setBackground(sell_button, shadowDrawable);
                sell_button.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                sell_button.setVisibility(View.GONE);
            }

            sell_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump takes its target from the product's urlType and url, and wxhbData
                    // from setWXData. The click pingback follows with the product's fc.
                    VipJumpUtil.jump(v,getContext(),product.urlType,product.url,product.text,product.vipType,wxhbData);
                    VipResultPingbackHelper.clickSellProduct(mVipType,product.fc,index,product.pingBack,isFirst);
                }
            });
        }
    }
}
