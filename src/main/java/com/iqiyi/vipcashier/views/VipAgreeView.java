/*
 * Shows up to three tappable agreement rows in a layout chosen by ActivityUtils.useOldLayout. Rows
 * are filled either by the deprecated bindLocations, from Location items plus an active-code item,
 * or by bindAgreements, from AgreeModel.list. A row appears only when its item has non-empty text,
 * and a tap dispatches a JumpAction carrying the item's URL. The first row can show an update icon
 * once for each new text, tracked in preferences under a key built from the block name, which both
 * bind paths share. blockName and rpage are kept from the latest bind for the third row's click
 * pingback.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.AgreeModel;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.pingback.MovieCashierPingback;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipAgreeView extends LinearLayout {
    /**
     * Inner root_layout, given a rounded background in the theme's white.
     */
    private View rootLayout;
    /**
     * Result of inflating into this view. With this as the root, it is this view, so row lookups
     * search the inflated children.
     */
    private View rootView;
    /**
     * Used in the update-icon preference key and in the third row's click pingback. Each bind call
     * replaces it.
     */
    private String blockName;
    private String rpage;

    public VipAgreeView(Context context) {
        super(context);
        initView();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        // Both layouts must provide root_layout and the three agree rows. Each row needs
        // left_title and right_title, and the first row also needs left_icon. bindAgreements also
        // needs divide_line in rows two and three.
        if (ActivityUtils.useOldLayout) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.p_vip_agreement_old, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.p_vip_agreement, this);
        }

        rootLayout = rootView.findViewById(R.id.root_layout);
        TextImageHelper.setRoundBackground(rootLayout, CashierThemeConfig.colorWhite, 6);
    }

    public void refresh() {

    }

    /**
     * The whole view is hidden only when locations and activeCode are both null. Otherwise each
     * row is decided on its own, so an empty list with a null activeCode shows the view with all
     * rows hidden.
     */
    @Deprecated
    public void bindLocations(final List<Location> locations, final Location activeCode, final Location updateInfo, String blockName, String rpage, boolean isVipBlockData) {
        if (locations == null && activeCode == null) {
            setVisibility(GONE);
        } else {
            this.blockName = blockName;
            this.rpage = rpage;
            setVisibility(VISIBLE);
            refresh();

            RelativeLayout agree1Layout = rootView.findViewById(R.id.agree1_layout);
            final ImageView leftIcon = agree1Layout.findViewById(R.id.left_icon);
            RelativeLayout agree2Layout = rootView.findViewById(R.id.agree2_layout);
            RelativeLayout agree3Layout = rootView.findViewById(R.id.agree3_layout);
            // 第一个按钮
            if (locations != null && locations.size() >= 1 && locations.get(0) != null && !StringUtils2.isEmpty(locations.get(0).text)) {
                // Reached only when the list has a first item with non-empty text.
                TextView leftTitle = agree1Layout.findViewById(R.id.left_title);
                ImageView rightTitle = agree1Layout.findViewById(R.id.right_title);
                rightTitle.setVisibility(VISIBLE);
                rightTitle.setBackgroundResource(R.drawable.p_right_arrow_2);
                ImageLoader2.loadImage(rightTitle);
                leftTitle.setText(locations.get(0).text);
                // A fixed color literal here, where bindAgreements uses
                // CashierThemeConfig.colorTransparentDark.
                leftTitle.setTextColor(0xff040f26);
                agree1Layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read at click time from the list captured at bind time.
                        String url = locations.get(0).url;
                        JumpAction action = new JumpAction();
                        action.url = url;
                        ActionDispatcher.dispatch(getContext(), 6, action);
                        // The icon's visibility at click time picks the pingback. A visible update
                        // icon sends the agreement click. Otherwise, VIP block data sends the
                        // activation-code pingback.
                        if (leftIcon != null && leftIcon.getVisibility() == VISIBLE) {
                            PingbackReporter.sendAgreementBottomClick();
                        } else if(isVipBlockData){
                            MovieCashierPingback.sendActivationCodeShow();
                        }
                    }
                });
                agree1Layout.setVisibility(VISIBLE);

                // 更新icon
                if (updateInfo != null && !StringUtils2.isEmpty(updateInfo.icon) && !StringUtils2.isEmpty(updateInfo.text)) {
                    // The icon shows only when updateInfo.text differs from the stored value, and
                    // the new text is stored at once, so it appears on the first bind after each
                    // change. With stored "" and text "v2", it shows and stores "v2". The next
                    // bind with "v2" hides it. Without usable updateInfo, the icon's visibility is
                    // left unchanged.
                    String key = "VipAgreementUpdate" + blockName;
                    String value = PrefsUtil.getString2(getContext(), key, "", false);
                    if (!updateInfo.text.equals(value)) {
                        leftIcon.setVisibility(VISIBLE);
                        // loadImage receives only the view, so the icon value is passed in its
                        // tag.
                        leftIcon.setTag(updateInfo.icon);
                        ImageLoader2.loadImage(leftIcon);
                        PrefsUtil.putString(getContext(), key, updateInfo.text, false);
                        PingbackReporter.sendAgreementBottomShow();
                    } else {
                        leftIcon.setVisibility(GONE);
                    }
                }
            } else {
                // Hides the row, leaving the update icon and preference untouched.
                agree1Layout.setVisibility(GONE);
            }

            // 第二个按钮
            if (locations != null && locations.size() >= 2 && locations.get(1) != null && !StringUtils2.isEmpty(locations.get(1).text)) {
                // Needs at least two items. This row has no update icon and no click pingback.
                TextView leftTitle = agree2Layout.findViewById(R.id.left_title);
                leftTitle.setText(locations.get(1).text);
                leftTitle.setTextColor(0xff040f26);
                ImageView rightTitle = agree2Layout.findViewById(R.id.right_title);
                rightTitle.setVisibility(VISIBLE);
                rightTitle.setBackgroundResource(R.drawable.p_right_arrow_2);
                ImageLoader2.loadImage(rightTitle);
                agree2Layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = locations.get(1).url;
                        JumpAction action = new JumpAction();
                        action.url = url;
                        ActionDispatcher.dispatch(getContext(), 6, action);
                    }
                });
                agree2Layout.setVisibility(VISIBLE);
            } else {
                agree2Layout.setVisibility(GONE);
            }

            // In this path the third row comes from activeCode, not from the list.
            if (activeCode != null && !StringUtils2.isEmpty(activeCode.text)) {
                TextView leftTitle = agree3Layout.findViewById(R.id.left_title);
                leftTitle.setText(activeCode.text);
                leftTitle.setTextColor(0xff040f26);
                ImageView rightTitle = agree3Layout.findViewById(R.id.right_title);
                rightTitle.setVisibility(VISIBLE);
                rightTitle.setBackgroundResource(R.drawable.p_right_arrow_2);
                ImageLoader2.loadImage(rightTitle);
                agree3Layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = activeCode.url;
                        JumpAction action = new JumpAction();
                        action.url = url;
                        ActionDispatcher.dispatch(getContext(), 6, action);
                        // Reads the fields, so the pingback uses rpage and blockName from the
                        // latest bind call.
                        PingbackReporter.sendQaButtonClick(VipAgreeView.this.rpage, VipAgreeView.this.blockName);
                    }
                });
                agree3Layout.setVisibility(VISIBLE);
            } else {
                agree3Layout.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike bindLocations, this always makes the view visible, even for a null model, in which
     * case every row is hidden. Rows come from list items 0 to 2 with a non-empty title.
     */
    public void bindAgreements(final AgreeModel model, String blockName, String rpage) {
        this.blockName = blockName;
        this.rpage = rpage;
        setVisibility(VISIBLE);
        refresh();

        RelativeLayout agree1Layout = rootView.findViewById(R.id.agree1_layout);
        final ImageView leftIcon = (ImageView)agree1Layout.findViewById(R.id.left_icon);
        RelativeLayout agree2Layout = rootView.findViewById(R.id.agree2_layout);
        RelativeLayout agree3Layout = rootView.findViewById(R.id.agree3_layout);
        // 第一个按钮
        if(model != null && model.list !=null && model.list.size() >= 1 && model.list.get(0) != null && !StringUtils2.isEmpty(model.list.get(0).title)) {
            TextView leftTitle = agree1Layout.findViewById(R.id.left_title);
            ImageView rightTitle = agree1Layout.findViewById(R.id.right_title);
            rightTitle.setVisibility(VISIBLE);
            rightTitle.setBackgroundResource(R.drawable.p_right_arrow_2);

            leftTitle.setText(model.list.get(0).title);
            leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            agree1Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the URL from the bound model when the row is tapped.
                    String url = model.list.get(0).url;
                    JumpAction action = new JumpAction();
                    action.url = url;
                    ActionDispatcher.dispatch(getContext(), 6, action);
                    
                    // Only the agreement click pingback here, with no VIP-block fallback.
                    if(leftIcon != null && leftIcon.getVisibility() == VISIBLE) {
                        PingbackReporter.sendAgreementBottomClick();
                    }
                }
            });
            agree1Layout.setVisibility(VISIBLE);

            // 更新icon
            if(!StringUtils2.isEmpty(model.list.get(0).subtitle) && !StringUtils2.isEmpty(model.list.get(0).content)) {
                String key = "VipAgreementUpdate" + blockName;
                String value = PrefsUtil.getString2(getContext(), key, "", false);
                if(!model.list.get(0).content.equals(value)) {
                    leftIcon.setVisibility(VISIBLE);
                    leftIcon.setTag(model.list.get(0).subtitle);
                    ImageLoader2.loadImage(leftIcon);
                    PrefsUtil.putString(getContext(), key,  model.list.get(0).content, false);

                    PingbackReporter.sendAgreementBottomShow();
                } else {
                    leftIcon.setVisibility(GONE);
                }
            }

        } else {
            agree1Layout.setVisibility(GONE);
        }

        // 第二个按钮
        if(model != null && model.list !=null && model.list.size() >= 2 && model.list.get(1) != null && !StringUtils2.isEmpty(model.list.get(1).title)) {
            TextView leftTitle = agree2Layout.findViewById(R.id.left_title);
            leftTitle.setText(model.list.get(1).title);
            leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            ImageView rightTitle = agree2Layout.findViewById(R.id.right_title);
            rightTitle.setVisibility(VISIBLE);
            rightTitle.setBackgroundResource(R.drawable.p_right_arrow_2);
            agree2Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = model.list.get(1).url;
                    JumpAction action = new JumpAction();
                    action.url = url;
                    ActionDispatcher.dispatch(getContext(), 6, action);
                }
            });
            agree2Layout.setVisibility(VISIBLE);
        } else {
            agree2Layout.setVisibility(GONE);
        }


        // 第三个按钮
        if(model != null && model.list !=null && model.list.size() >= 3 && model.list.get(2) != null && !StringUtils2.isEmpty(model.list.get(2).title)) {
            TextView leftTitle = agree3Layout.findViewById(R.id.left_title);
            leftTitle.setText(model.list.get(2).title);
            leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            ImageView rightTitle = agree3Layout.findViewById(R.id.right_title);
            rightTitle.setVisibility(VISIBLE);
            rightTitle.setBackgroundResource(R.drawable.p_right_arrow_2);
            agree3Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = model.list.get(2).url;
                    JumpAction action = new JumpAction();
                    action.url = url;
                    ActionDispatcher.dispatch(getContext(), 6, action);
                    PingbackReporter.sendQaButtonClick(VipAgreeView.this.rpage, VipAgreeView.this.blockName);
                }
            });

            // Row two's divider follows whether row three is shown, and row three's is always
            // hidden. So neither of these rows draws a divider when it is the last one shown.
            agree3Layout.findViewById(R.id.divide_line).setVisibility(GONE);
            agree2Layout.findViewById(R.id.divide_line).setVisibility(VISIBLE);
            agree3Layout.setVisibility(VISIBLE);
        } else {
            agree3Layout.setVisibility(GONE);
            if(agree2Layout != null) {
                agree2Layout.findViewById(R.id.divide_line).setVisibility(GONE);
            }
        }
    }
}
