/*
 * Shows a privilege banner image with a title and an optional linked subtitle. The constructors
 * inflate nothing, so initViews must be called before bindData or roundIconCorners, which read the
 * views it looks up. bindData hides the view when there is no image url. Otherwise it starts an
 * asynchronous image load, resets and rewires the click targets, and shows the view at the end.
 * Clicks on the image and the subtitle open their urls through the action dispatcher with type 6.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.BigPrivilegeModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class VipCorePriviledgeView extends LinearLayout {

    private ImageView iconView;

    private TextView leftTitle;
    private TextView rightTitle;

    private View rootView;
    private View rootLayout;

    public VipCorePriviledgeView(Context context) {
        super(context);
    }

    public VipCorePriviledgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCorePriviledgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCorePriviledgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call adds another copy of the layout as children of this view.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_core_privilege, this);
        rootLayout = rootView.findViewById(R.id.root_layout);

        leftTitle = rootView.findViewById(R.id.left_title);
        rightTitle = rootView.findViewById(R.id.right_title);
        iconView = rootView.findViewById(R.id.privielge_icon);
    }

    public void bindData(final BigPrivilegeModel model) {
        // A model without an image url hides the whole view, even when it has titles.
        if (model == null || StringUtils2.isEmpty(model.imageUrl)) {
            setVisibility(GONE);
            return;
        }

        // Sets a white background with 6dp corners on the icon before the bitmap arrives, matching
        // the 6dp corners cut into the bitmap below.
        roundIconCorners();

        // image
        ImageLoader2.loadImage(getContext(), model.imageUrl, true, new AbstractImageLoader.SimpleImageListener() {
            @Override
            public void onSuccessResponse(Bitmap response, String url) {
                // Runs when the load completes; a null bitmap leaves the icon as it was.
                if (response != null) {
                    response = StringUtils2.toRoundCornerBitmap(response, StringUtils2.dip2px(getContext(), 6f));
                    iconView.setImageBitmap(response);
                }
            }
        });

        // Cleared first so a rebind without imageClickUrl does not keep an older link.
        iconView.setOnClickListener(null);
        if (!StringUtils2.isEmpty(model.imageClickUrl)) {
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpAction action = new JumpAction();
                    action.url = model.imageClickUrl;
                    ActionDispatcher.dispatch(getContext(), 6, action);
                }
            });
        }

        // text tips
        if (!StringUtils2.isEmpty(model.title)) {
            // An empty title leaves the previous text and color in place.
            leftTitle.setText(model.title);
            leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
        }
        // Without a subtitle, rightTitle keeps whatever visibility, text and listener it had.
        if (!StringUtils2.isEmpty(model.subtitle)) {
            rightTitle.setText(model.subtitle);
            rightTitle.setVisibility(VISIBLE);
            rightTitle.setTextColor(CashierThemeConfig.colorOverlayGray);
            // Drawable and listener are reset before the url check, so a subtitle without a url
            // shows no arrow and ignores clicks.
            rightTitle.setCompoundDrawables(null, null, null, null);
            rightTitle.setOnClickListener(null);
            if (!StringUtils2.isEmpty(model.url)) {
                Drawable img = getResources().getDrawable(R.drawable.p_right_arrow_2);
                // Bounds are needed for setCompoundDrawables; this gives a 12dp square arrow on
                // the right.
                img.setBounds(0, 0, StringUtils2.dip2px(getContext(), 12f), StringUtils2.dip2px(getContext(), 12f));
                rightTitle.setCompoundDrawables(null, null, img, null);
                rightTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpAction action = new JumpAction();
                        action.url = model.url;
                        ActionDispatcher.dispatch(getContext(), 6, action);
                    }
                });
            }
        }

        // Reverses a GONE left by an earlier bind that had no image url.
        setVisibility(VISIBLE);
    }

    public void roundIconCorners() {
        TextImageHelper.setRoundBackground(iconView, CashierThemeConfig.colorWhite, 6f);
    }
}
