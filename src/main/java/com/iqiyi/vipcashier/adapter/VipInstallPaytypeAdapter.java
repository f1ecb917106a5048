/*
 * Lists installment payment options as selectable rows. onBindViewHolder runs three helpers for
 * each row: bindClick paints the panel and wires selection, bindTexts computes the per-period
 * price and fee lines, and bindPromotion shows an optional badge. A period-show statistic is
 * reported once per setData. The recommend flag on each InstallmentPayType acts as the shared
 * selection state: bindTexts records a recommended row in selectedPosition, and a click rewrites
 * every flag so only the clicked row is recommended, then tells the listener and redraws all rows.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.font.VipFontUtils;
import com.iqiyi.payment.paytype.models.InstallmentPayType;
import com.iqiyi.vipcashier.R;

import java.math.BigDecimal;
import java.util.List;

import stats.InstallmentStats;
import style.PayTypeStyle;
import utils.BackgroundUtils;
import utils.PriceUtils;
import org.velreren.basecore.utils.StringUtils;
public class VipInstallPaytypeAdapter extends RecyclerView.Adapter<VipInstallPaytypeAdapter.InstallmentViewHolder> {

    private Context context;
    /**
     * Cleared by setData and set after the first bind, so only the first row bound from a list has
     * its period reported.
     */
    public boolean hasReported = false;
    /**
     * Starts at 0 and is updated both when a recommended row binds and when a row is clicked;
     * clicking the row stored here does nothing.
     */
    private int selectedPosition = 0;
    private List<InstallmentPayType> payTypes;
    public OnItemClickListener listener;

    public VipInstallPaytypeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public InstallmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.p_vip_installpaytype_unit, parent, false);
        return new InstallmentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InstallmentViewHolder holder, int position) {
        InstallmentPayType payType = getPayType(position);
        bindClick(holder, payType, position);
        bindTexts(holder, payType, position);
        bindPromotion(holder, payType);
        holder.itemView.setTag(position);
        if (!this.hasReported) {  // report the shown period only once per data set
            InstallmentStats.reportPeriodShow(payType.period);
            this.hasReported = true;
        }
    }

    static class InstallmentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout backPanel;
        private TextView titleView;
        private TextView subTitleView;
        private TextView promotionView;

        InstallmentViewHolder(View itemView) {
            super(itemView);
            this.backPanel = itemView.findViewById(R.id.backpannel);
            this.titleView = itemView.findViewById(R.id.title);
            this.subTitleView = itemView.findViewById(R.id.subtitle);
            this.promotionView = itemView.findViewById(R.id.promotion);
            applyFontSizes();
        }

        /**
         * The title uses the 14 key, and the subtitle and promotion use the 10 key, all in dip and
         * applied once when the holder is created.
         */
        private void applyFontSizes() {
            if (titleView != null) {
                float fontSize = VipFontUtils.getFontSize("vip_font_size_14");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
            if (subTitleView != null) {
                float fontSize = VipFontUtils.getFontSize("vip_font_size_10");
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
            if (promotionView != null) {
                float fontSize = VipFontUtils.getFontSize("vip_font_size_10");
                promotionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        }
    }

    /**
     * Title and subtitle rest on the same two tests: period greater than 0, and whether a fee
     * applies (rate above 0.000001 and responsible not 100). The subtitle recomputes the fee share
     * with the same formula the title uses.
     */
    private void bindTexts(InstallmentViewHolder holder, InstallmentPayType payType, int position) {
        int oprice;
        int fprice = 0;
        StringBuilder oInsText;
        if (payType.period > 0) {
            // price per period, including the fee share when a fee applies
            oInsText = new StringBuilder();
            oInsText.append("¥");
            if ((payType.rate <= 0.000001d) || payType.responsible == 100) {
                // divide with rounding mode 1 (ROUND_DOWN) keeps the dividend's scale of 0, so the
                // per-period price is truncated: a totalPrice of 1000 over 3 periods gives 333,
                // and three periods sum to 999.
                oprice = BigDecimal.valueOf(payType.totalPrice).divide(new BigDecimal(payType.period), 1).intValue();
            } else {
                // Each part is truncated separately before they are added. With totalPrice 1200,
                // rate 0.05 and period 12, the parts are 100 and 60.0/12 = 5.0, so the title shows
                // 105 and the subtitle shows a fee of 5.
                int a = BigDecimal.valueOf(payType.totalPrice).divide(new BigDecimal(payType.period), 1).
                        add(BigDecimal.valueOf(payType.totalPrice * payType.rate).divide(new BigDecimal(payType.period), 1)).intValue();

                oprice = a;

            }
            oInsText.append(PriceUtils.formatPrice(oprice) + "×" + payType.period + "期");
        } else {
            // A period of 0 or less shows the whole totalPrice with no per-period suffix.
            oInsText = new StringBuilder().append("¥");
            oInsText.append(PriceUtils.formatPrice(payType.totalPrice));
        }
        holder.titleView.setText(oInsText.toString());
        // Binding a recommended row also makes it the current selection, so a flag already set in
        // the data sets selectedPosition before any click happens.
        if (payType.recommend == 1) {
            this.selectedPosition = position;
            holder.titleView.setTextColor(PayTypeStyle.Selected.titleColor);
        } else {
            holder.titleView.setTextColor(-1728053248);
        }
        if (payType.period > 0) {
            if (!(payType.rate <= 0.000001d) && payType.responsible != 100) {
                fprice = BigDecimal.valueOf(payType.totalPrice * payType.rate).divide(new BigDecimal(payType.period), 1).intValue();
                String fInsText = "含手续费 ¥" + PriceUtils.formatPrice(fprice) + "/期";
                holder.subTitleView.setText(fInsText);
                if (payType.recommend == 1) {
                    holder.subTitleView.setTextColor(PayTypeStyle.Selected.subtitleColor);
                } else {
                    holder.subTitleView.setTextColor(1711276032);
                }
            } else {
                // With no fee, the subtitle color is fixed and does not depend on recommend.
                holder.subTitleView.setText("免手续费");
                holder.subTitleView.setTextColor(-110509);
            }
        } else {
            holder.subTitleView.setText("不分期");
            holder.subTitleView.setTextColor(1711276032);
            if (payType.recommend == 1) {
                holder.subTitleView.setTextColor(PayTypeStyle.Selected.subtitleColor);
            } else {
                holder.subTitleView.setTextColor(1711276032);
            }
        }
    }

    private void bindClick(InstallmentViewHolder holder, final InstallmentPayType payType, final int position) {
        // The panel gradient follows the recommend flag; the click handler below captures this
        // bind's payType and position.
        if (payType.recommend == 1) {
            BackgroundUtils.setGradient(holder.backPanel, 1, PayTypeStyle.Selected.panelStartColor, PayTypeStyle.Selected.panelEndColor, 6);
        } else {
            BackgroundUtils.setGradient(holder.backPanel, 1, -1, -460292, 6);
        }

        holder.backPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected is ignored, so neither the listener
                // nor the click statistic fires for it.
                if (selectedPosition != position) {
                    selectedPosition = position;

                    // only the clicked item stays recommended
                    for (int i = 0; i < payTypes.size(); i++) {
                        if (i == position) {
                            payTypes.get(i).recommend = 1;
                        } else {
                            payTypes.get(i).recommend = 0;
                        }
                    }

                    // The listener runs after the flags change but before notifyDataSetChanged,
                    // which then repaints every panel and title color from the new flags.
                    if (listener != null) {
                        listener.onItemClick(payType, selectedPosition);
                    }

                    notifyDataSetChanged();
                    InstallmentStats.reportPeriodClick(payType.period);
                }
            }
        });
    }

    private void bindPromotion(InstallmentViewHolder holder, InstallmentPayType payType) {
        // The badge shows only for non-empty promotion text; visibility is set in both branches
        // because holders are recycled.
        if (!StringUtils.isEmpty(payType.promotion)) {
            holder.promotionView.setText(payType.promotion);
            holder.promotionView.setVisibility(View.VISIBLE);
            BackgroundUtils.setRoundBackground(holder.promotionView, -5966, 6.0f, 4.0f, 4.0f, 2.0f);
        } else {
            holder.promotionView.setVisibility(View.GONE);
        }
    }

    @Nullable
    public InstallmentPayType getPayType(int position) {
        // Returns null for a position outside 0 to getItemCount() - 1; for example, -1 or the list
        // size both give null.
        if (position >= 0 && position < getItemCount()) {
            return payTypes.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // payTypes must be set through setData before the size is asked for, since size() is
        // called without a null check.
        return payTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever its position changes.
        return (long) position;
    }

    /**
     * Resets hasReported so the next bind reports again for the new list. Nothing is notified
     * here, so callers refresh the RecyclerView themselves.
     */
    public void setData(List<InstallmentPayType> payTypes, OnItemClickListener listener) {
        this.listener = listener;
        this.payTypes = payTypes;
        this.hasReported = false;
    }

    public interface OnItemClickListener {
        void onItemClick(InstallmentPayType installmentPayType, int position);
    }
}
