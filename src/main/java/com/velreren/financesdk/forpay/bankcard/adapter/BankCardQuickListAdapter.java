/*
 * Shows a RecyclerView list of quick-bind bank entries, each with a name, an optional description,
 * an icon, a divider and a background whose corners depend on its place in the list.
 * onCreateViewHolder inflates a row only for view type 2, and getItemViewType returns 2 when the
 * bean's type is 2. Tapping a row sends two pingbacks and then either calls the loading listener's
 * onShow (no UID) or opens BankCardNavigator in mode 2 or mode 1000. isDark is stored by
 * updateDarkState and read on each bind, so it only affects rows bound after it changes. A
 * separate request path fetches a redirect URL for an order and opens it in a webview, reporting
 * progress and errors to the same listener.
 */
package com.velreren.financesdk.forpay.bankcard.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickFinalUrlModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.bankcard.view.BankCardQuickListView;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickBaseItemViewBean;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickItemViewBean;
import com.velreren.financesdk.forpay.bankcard.viewholder.BankCardQuickListItemBaseViewHolder;
import com.velreren.financesdk.forpay.bankcard.viewholder.BankCardQuickListItemViewHolder;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.ThemeUtil;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

public class BankCardQuickListAdapter extends RecyclerView.Adapter<BankCardQuickListItemBaseViewHolder> {
    /**
     * Replaced by the constructor argument and may be null, which getItemCount treats as empty;
     * bound entries are cast to BankCardQuickItemViewBean.
     */
    private List<BankCardQuickBaseItemViewBean> datas = new ArrayList<>();
    /**
     * Activity and order code are only used when a row tap navigates; mode 2 passes the order code
     * on.
     */
    private FragmentActivity actvity;
    private String order_code;

    private boolean isDark = false;

    /**
     * Optional callback; each use in this class checks it for null first.
     */
    private BankCardQuickListView.ILoadingShowListener iLoadingShowListener;

    public BankCardQuickListAdapter(List<BankCardQuickBaseItemViewBean> datas, FragmentActivity actvity, String order_code) {
        this.datas = datas;
        this.actvity = actvity;
        this.order_code = order_code;
    }

    /**
     * GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left,
     * so firstOne rounds the top two corners by 16px and isLastOne the bottom two; a one-row list
     * has both flags and gets all eight set to 16.
     */
    private void dealItemBackgroundDrawable(View itemView, boolean firstOne, boolean isLastOne, boolean night) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (firstOne && isLastOne) {
            gradientDrawable.setCornerRadii(new float[]{16, 16, 16, 16, 16, 16, 16, 16});
        } else if (firstOne) {
            gradientDrawable.setCornerRadii(new float[]{16, 16, 16, 16, 0, 0, 0, 0});
        } else if (isLastOne) {
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 16, 16, 16, 16});
        } else {
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        }
        // Fill colour follows the night flag.
        int darkColorId = R.color.p_color_f9fafa;
        if (night) {
            darkColorId = R.color.p_color_f9fafa_night;
        }
        gradientDrawable.setColor(ContextCompat.getColor(itemView.getContext(), darkColorId));
        itemView.setBackground(gradientDrawable);
    }

    /**
     * Calls onHide before sending. On a response it calls onRetry first, then reports a null model
     * or a non-matching code through onError, and otherwise opens redirectUrl.
     */
    private void getFinalBankUrlFromServer(final Context context, String order_code, String is_ins) {
        if (iLoadingShowListener != null) {
            iLoadingShowListener.onHide();
        }

        WBankCardRequestBuilder.getBankCardQuickFinalUrlRequest(order_code, is_ins).sendRequest(new INetworkCallback<BankCardQuickFinalUrlModel>() {
            @Override
            public void onResponse(BankCardQuickFinalUrlModel bankCardQuickFinalUrlModel) {
                if (iLoadingShowListener != null) {
                    iLoadingShowListener.onRetry();
                }
                if (bankCardQuickFinalUrlModel == null) {
                    if (iLoadingShowListener == null) {
                        return;
                    }
                    iLoadingShowListener.onError("");
                    return;
                }
                // A non-matching code is reported with the server message, or an empty message
                // when that is blank.
                if (!"".equals(bankCardQuickFinalUrlModel.code)) {
                    if (iLoadingShowListener == null) {
                        return;
                    }
                    iLoadingShowListener.onError(TextUtils.isEmpty(bankCardQuickFinalUrlModel.message) ? "" : bankCardQuickFinalUrlModel.message);
                    return;
                }

                loadH5(context, bankCardQuickFinalUrlModel.redirectUrl);
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A network failure calls onRetry and then onError with an empty message, in that
                // order.
                if (iLoadingShowListener == null) {
                    return;
                }
                iLoadingShowListener.onRetry();
                iLoadingShowListener.onError("");
            }
        });
    }

    /**
     * Builds a webview bean for the URL with the more-options flag on and hands it to
     * PayBaseInfoUtils.toWebview.
     */
    private void loadH5(Context context, String url) {
        QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setUrl(url).setHaveMoreOpts(true).build();
        PayBaseInfoUtils.toWebview(context, bean);
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        BankCardQuickBaseItemViewBean tempViewBean = datas.get(position);
        // Any bean type other than 2 maps to 0.
        if (tempViewBean.type == 2) {
            return 2;
        }
        return 0;
    }

    public void setILoadingShowListener(BankCardQuickListView.ILoadingShowListener iLoadingShowListener) {
        this.iLoadingShowListener = iLoadingShowListener;
    }

    /**
     * Only stores the flag; rows already on screen keep their look until they are bound again.
     */
    public void updateDarkState(boolean isDark) {
        this.isDark = isDark;
    }

    @Override
    public void onBindViewHolder(@NonNull BankCardQuickListItemBaseViewHolder holder, int position) {
        if (holder instanceof BankCardQuickListItemViewHolder) {
            // The bean at this position is cast to the item type, so it must be a
            // BankCardQuickItemViewBean.
            onBindViewHolder((BankCardQuickListItemViewHolder) holder, (BankCardQuickItemViewBean) datas.get(position));
        }
    }

    @NonNull
    @Override
    public BankCardQuickListItemBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                // attachToRoot is false because the RecyclerView attaches the row itself.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(com.velreren.financesdk.forpay.R.layout.f_p_lay_sec_bank_card_quick_list_item, parent, false);
                return new BankCardQuickListItemViewHolder(itemView);
            default:
                return null;
        }
    }

    private void onBindViewHolder(BankCardQuickListItemViewHolder holder, final BankCardQuickItemViewBean item) {
        if (item == null) {
            return;
        }
        holder.bankName.setText(item.bankName);
        // An empty description is hidden so the row collapses to the name line.
        if (TextUtils.isEmpty(item.bankDesc)) {
            holder.bankDesc.setVisibility(View.GONE);
        } else {
            holder.bankDesc.setVisibility(View.VISIBLE);
            holder.bankDesc.setText(item.bankDesc);
        }
        // The icon address is set as the view's tag before the load call, which takes only the
        // view.
        holder.bankIcon.setTag(item.bankIcon);
        ImageLoader2.loadImage(holder.bankIcon);
        // The divider is hidden on the last row, which also gets the rounded bottom corners.
        holder.dividerLine.setVisibility(item.isLastOne ? View.GONE : View.VISIBLE);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pingback is sent before any check, so taps on entries without bankIns are
                // logged too.
                pingbackRseat(item.rpage, item.block, item.bankIns);
                if (TextUtils.isEmpty(item.bankIns)) {
                    return;
                }
                // Without a UID the listener's onShow is called and no navigation happens.
                if (TextUtils.isEmpty(PayBaseInfoUtils.getUID())) {
                    if (iLoadingShowListener != null) {
                        iLoadingShowListener.onShow();
                    }
                    return;
                }

                // When is_cert_set passes both checks, navigation uses mode 2 with order code,
                // item model and dialog info; otherwise mode 1000 with only the activity.
                if (!CommonUtils2.isEmptyOrNull(item.is_cert_set) && "".equals(item.is_cert_set)) {
                    BankCardNavigator.navigate(actvity, 2, order_code, item.itemModel, item.dialogInfo);
                } else {
                    BankCardNavigator.navigate(actvity, 1000);
                }
            }
        });

        // Theme, background, colours and arrow are applied on every bind because a recycled holder
        // still carries the look of the row it showed before.
        ThemeUtil.applyTextTheme(holder.rootView.getContext(), isDark, holder.bankName);

        dealItemBackgroundDrawable(holder.rootView, item.isFirstOne, item.isLastOne, isDark);

        holder.bankDesc.setTextColor(ContextCompat.getColor(holder.rootView.getContext(), isDark ? com.velreren.financesdk.forpay.R.color.f_col_sec_bank_card_quick_item_bank_desc_color : com.velreren.financesdk.forpay.R.color.f_col_sec_bank_card_quick_item_bank_desc_color_night));

        ThemeUtil.applyViewsTheme(holder.rootView.getContext(), isDark, new View[]{holder.dividerLine});


        holder.arrowIcon.setBackground(
                ContextCompat.getDrawable(
                        holder.rootView.getContext(),
                        isDark ? com.velreren.financesdk.forpay.R.drawable.f_drx_sec_bank_card_quick_jump_arrow_dark : com.velreren.financesdk.forpay.R.drawable.f_drx_sec_bank_card_quick_jump_arrow
                )
        );
    }

    /**
     * Sends the same rpage, block and rseat values through two channels: a Pingback2 with three
     * parameters and PingbackSender; the row tap passes bankIns as rseat.
     */
    private void pingbackRseat(String rpage, String block, String rseat) {
        Pingback2.create("", "")
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .send();
        com.velreren.financesdk.forpay.analytics.PingbackSender.sendPingbackWithTwoValues(rpage, block, rseat);
    }
}
