/*
 * Shows each bottom privilege entry of a pay result as a card with a title, an amount, a unit and
 * an action button. The constructor works out one card width from the screen width and the item
 * count, capping the width by the container width on a pad. Every holder it creates gets that
 * width. A list of exactly one item uses a separate single-card layout. On bind, the holder gives
 * the card a shadowed gradient background and forces its size, fills the texts, and wires the
 * button to dispatch a jump action built from the item. It reports each bind and each button tap
 * through PayResultPingback2.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.view.RoundRectShadowDrawable;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pad.PadDimens;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;

import java.util.List;

public class ResultBunddleAdapter extends RecyclerView.Adapter<ResultBunddleAdapter.PrivilegeHolder> {
    private Context mContext;
    private List<VipPayResultData.BottomPrivilegeInfo> mPrivilegeInfoList;
    private String mVipType;
    /**
     * Pixel width handed to every card. It is computed once in the constructor from the initial
     * item count, and nothing recomputes it afterwards.
     */
    private int unitWidth;

    public ResultBunddleAdapter(Context context, List<VipPayResultData.BottomPrivilegeInfo> data, String vipType) {
        mContext = context;
        mVipType = vipType;
        mPrivilegeInfoList = data;
        // data must be non-null here because size() is called on it, even though getItemCount
        // tolerates a null list.
        setUnitWidht(data.size());
    }

    /**
     * Picks the card width from the item count. For example, on a 1080px-wide screen at density 3:
     * one item gives 1080 - 36 = 1044; two give 540 - 9 = 531; three give 360; four or more give
     * 360 - 10 = 350. A count of zero also takes the last branch. Note that the final 10 is raw
     * pixels, not dp.
     */
    private void setUnitWidht(int count) {
        int width = StringUtils2.getScreenWidth(mContext);
        if (ApiConfig.isPad()) {
            int padWidth = PadDimens.getContainerWidth(mContext);
            // Keeps the smaller of the screen width and the container width, so pad cards are
            // sized to the container.
            width = padWidth > width ? width : padWidth;
        }
        if (count == 1) {
            unitWidth = width - StringUtils2.dipToPx(mContext, 12f);
        } else if (count == 2) {
            unitWidth = width / 2 - StringUtils2.dipToPx(mContext, 3f);
        } else if (count == 3) {
            unitWidth = width / 3;
        } else {
            unitWidth = width / 3 - 10;
        }
    }

    @Override
    public int getItemCount() {
        return mPrivilegeInfoList != null ? mPrivilegeInfoList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeHolder holder, int position) {
        holder.bindItem(position, mPrivilegeInfoList.get(position));
    }

    @NonNull
    @Override
    public PrivilegeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout choice depends on the current list size, not on viewType. A one-item list
        // gets the single-card layout, and any other size gets the shared unit layout.
        if (getItemCount() == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_bunddle_unit_single, parent, false);
            return new PrivilegeUnitHolder(mContext, view, mVipType, getItemCount(), unitWidth);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_bunddle_unit, parent, false);
        return new PrivilegeUnitHolder(mContext, view, mVipType, getItemCount(), unitWidth);
    }

    /**
     * Base type the adapter is declared over. Its bindItem does nothing, and PrivilegeUnitHolder
     * overrides it to fill the card.
     */
    static class PrivilegeHolder extends RecyclerView.ViewHolder {

        PrivilegeHolder(Context context, @NonNull View view) {
            super(view);
        }

        void bindItem(int position, VipPayResultData.BottomPrivilegeInfo item) {

        }
    }

    static class PrivilegeUnitHolder extends PrivilegeHolder {
        private TextView titleView;
        private TextView amountView;
        private TextView unitView;
        private TextView buttonView;
        private View rootLayout;
        private Context context;
        private String vipType;
        private int itemWidth;

        PrivilegeUnitHolder(Context context, @NonNull View view, String vipType, int count,
                            int width) {
            super(context, view);

            this.context = context;
            titleView = view.findViewById(R.id.title);
            amountView = view.findViewById(R.id.amount);
            unitView = view.findViewById(R.id.unit);
            buttonView = view.findViewById(R.id.button);
            rootLayout = view.findViewById(R.id.root_layout);
            this.vipType = vipType;
            this.itemWidth = width;
        }

        /**
         * Styles the card and forces its size to itemWidth by 112dp plus twice the shadow offset
         * Y. The bottom padding of Y keeps content clear of the shadow. For example, at density 3,
         * Y is 18px and the height is 336 + 36 = 372px.
         */
        public void applyItemStyle(int position, VipPayResultData.BottomPrivilegeInfo item) {
            int R = StringUtils2.dipToPx(context, 5);
            int Y = StringUtils2.dipToPx(context, 6);
            int r = StringUtils2.dipToPx(context, 4);

            RoundRectShadowDrawable background = new RoundRectShadowDrawable();
            background.setPaintColor(Color.WHITE);
            // 渐变方向
            background.setGradientDirection(1);
            // 渐变颜色
            background.setGradientColors(0xFFFFE8B4, 0xFFFFFFFF, r);
            // 阴影颜色
            background.setShadow(0x75E4B834, R, Y);
            background.initPaints();
            ViewCompat.setBackground(rootLayout, background);
            rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // 主动修改宽度
            RecyclerView.LayoutParams mParams = (RecyclerView.LayoutParams) rootLayout
                    .getLayoutParams();
            // The cast needs root_layout to be the item view itself, whose params come from the
            // RecyclerView. When the params are null, the size from the layout file is kept.
            if (mParams != null) {
                mParams.width = itemWidth;
                int h = StringUtils2.dipToPx(context, 112) + Y * 2;
                mParams.height = h;
                rootLayout.setLayoutParams(mParams);
            }
            rootLayout.setPadding(0, 0, 0, Y);
        }

        @Override
        void bindItem(final int position, final VipPayResultData.BottomPrivilegeInfo item) {
            super.bindItem(position, item);
            // A null item returns before any view is touched, so the views keep whatever an
            // earlier bind put there.
            if (item == null) {
                return;
            }

            applyItemStyle(position, item);

            titleView.setText(item.productName);
            amountView.setText(item.productAmount);
            FontHelper.setBoldFont(context, amountView);
            unitView.setText(item.productUnit);

            buttonView.setText(item.resultPageButtonText);
            TextImageHelper.setGradientBackground(buttonView, -0x81e3f, -0x17498d, 4);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action carries the item's button parameter and its type. Dispatch code 9
                    // is passed unchanged, and then the tap is reported with the item id, the vip
                    // type and the position.
                    JumpAction action = new JumpAction(item.resultPageButtonParam, "");
                    action.type = item.resultPageButtonParamType;
                    ActionDispatcher.dispatch(v.getContext(), 9, action);
                    PayResultPingback2.sendAddMoneyRseat(item.id, vipType, position);
                }
            });

            // Sent on every bind, so a card that scrolls back into view is reported again.
            PayResultPingback2.sendAddMoneyClick(position, vipType, item.id);
        }
    }
}
