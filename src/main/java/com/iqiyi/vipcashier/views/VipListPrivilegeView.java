/*
 * A section that compares VIP privileges, with a header row and two non-scrolling grids fed from
 * one ListPrivilegeModel. None of the constructors inflate the layout. initViews must be called
 * before bindPrivilegeModel, or the title and grid fields are still null. The model is shown only
 * when its data list has more than one entry, and the section is hidden otherwise. One grid shows
 * the data as a single column and the other in the model's column count.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.view.PayNoneScrollGridView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.PrivilegeGridAdapter;
import com.iqiyi.vipcashier.adapter.PrivilegeListAdapter;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.ListPrivilegeModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class VipListPrivilegeView extends RelativeLayout {
    private View rootView;

    private PayNoneScrollGridView privilegeGrid;
    private PayNoneScrollGridView listGrid;
    
    private TextView leftTitle;
    private TextView rightTitle;

    private PrivilegeGridAdapter gridAdapter;
    private PrivilegeListAdapter singleColumnAdapter;

    public VipListPrivilegeView(Context context) {
        super(context);
    }

    public VipListPrivilegeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindPrivilegeModel(ListPrivilegeModel listPrivilegeModel) {
        // A null model, a null list, or a list of zero or one entries hides the whole section.
        if (listPrivilegeModel != null && listPrivilegeModel.dataList != null && listPrivilegeModel.dataList.size() > 1) {

            leftTitle.setText("会员特权对比");
            leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);

            if (!StringUtils2.isEmpty(listPrivilegeModel.subtitle)) {
                rightTitle.setText(listPrivilegeModel.subtitle);
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setTextColor(CashierThemeConfig.colorOverlayGray);

                // The arrow and listener are cleared before rebinding, so a model without a url
                // does not keep the link from an earlier bind.
                rightTitle.setCompoundDrawables(null, null, null, null);
                rightTitle.setOnClickListener(null);

                // The right title becomes a link with a 12dp arrow only when a url is present.
                // setCompoundDrawables needs the bounds set first.
                if (!StringUtils2.isEmpty(listPrivilegeModel.url)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.p_right_arrow_2);

                    drawable.setBounds(0, 0, StringUtils2.dipToPx(getContext(), 12.0f),
                            StringUtils2.dipToPx(getContext(), 12.0f));

                    rightTitle.setCompoundDrawables(null, null, drawable, null);
                    rightTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JumpAction jumpAction = new JumpAction();
                            jumpAction.url = listPrivilegeModel.url;
                            ActionDispatcher.dispatch(getContext(), 6, jumpAction);
                        }
                    });
                }
            } else {
                rightTitle.setVisibility(View.GONE);
            }

            // The grids are bound before the section is made visible, so it never appears with
            // stale adapters.
            bindModel(listPrivilegeModel);

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * New adapters are created on each bind, and both receive the same model.
     */
    private void bindModel(ListPrivilegeModel listPrivilegeModel) {
        singleColumnAdapter = new PrivilegeListAdapter(getContext());
        singleColumnAdapter.setModel(listPrivilegeModel);
        privilegeGrid.setAdapter(singleColumnAdapter);
        privilegeGrid.setNumColumns(1);

        gridAdapter = new PrivilegeGridAdapter(getContext());
        gridAdapter.setModel(listPrivilegeModel);
        listGrid.setAdapter(gridAdapter);
        // The second grid takes its column count from colums in the model.
        listGrid.setNumColumns(listPrivilegeModel.colums);
        // The cast assumes the grid sits directly inside a RelativeLayout. The 8dp margins are
        // applied only when layout params already exist.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listGrid.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.topMargin = StringUtils2.dipToPx(getContext(), 8.0F);
            layoutParams.bottomMargin = StringUtils2.dipToPx(getContext(), 8.0F);
            listGrid.setLayoutParams(layoutParams);
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) privilegeGrid.getLayoutParams();

        if (lParams != null) {
            lParams.topMargin = StringUtils2.dipToPx(getContext(), 8.0F);
            lParams.bottomMargin = StringUtils2.dipToPx(getContext(), 8.0F);
            privilegeGrid.setLayoutParams(lParams);
        }
    }

    public VipListPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipListPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Public and not called by any constructor, so it must run once before any bind; calling it
     * again inflates the layout a second time into this view.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_list_privilege_view, this);

        privilegeGrid = (PayNoneScrollGridView) rootView.findViewById(R.id.gridview1);
        listGrid = (PayNoneScrollGridView) rootView.findViewById(R.id.listgridview);

        leftTitle = (TextView) rootView.findViewById(R.id.left_title);
        rightTitle = (TextView) rootView.findViewById(R.id.right_title);
    }
}
