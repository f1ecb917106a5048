/*
 * Lists purchasable goods on a pay result page and lets the user start paying for one. Each holder
 * fills an image, title, subtitle with an optional tip icon, promotion tag, formatted price and
 * buy button. A tap on the button behaves in one of two ways. A good with one pay type goes
 * straight to OnPayTypeChosenListener. A good with several opens a dialog that lists them through
 * ResultPaytypeAdapter. In that dialog, tapping a row rewrites the recommend flags on the good's
 * own PayType list. The next button then hands the recommended entry, or the first one, to the
 * listener. Binds and taps are reported through PayResultPingback2.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.dialog.AutoRenewDialog;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;
import com.iqiyi.vipcashier.model.VipPayResultData;

import java.util.List;

public class ResultBuyAdapter extends RecyclerView.Adapter<ResultBuyAdapter.GoodHolder> {
    private Context mContext;
    /**
     * Bound positions index straight into this list, so any change to it must be followed by a
     * notify call before rows are rebound.
     */
    public List<VipPayResultData.Good> mGoodList;
    private String mVipType;
    /**
     * Receives the chosen pay type together with its good. Taps call it without a null check.
     */
    private OnPayTypeChosenListener mCallback;

    public ResultBuyAdapter(Context context, List<VipPayResultData.Good> data, String vipType,
                            OnPayTypeChosenListener callback) {
        mContext = context;
        mVipType = vipType;
        mGoodList = data;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mGoodList != null ? mGoodList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodHolder holder, int position) {
        holder.bindGood(mContext, mVipType, position, mGoodList.get(position), mCallback);
    }

    @NonNull
    @Override
    public GoodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_buy_unit, parent, false);
        return new GoodHolder(view);
    }

    static class GoodHolder extends RecyclerView.ViewHolder {
        ImageView goodImage;
        RelativeLayout buttonPanel;
        TextView titleView;
        TextView subtitleView;
        View buttonBack;
        TextView priceView;
        View dividerLine;
        TextView buttonTitleView;
        private RelativeLayout titlePanel;
        private TextView promotionView;
        private View rootLayout;
        /**
         * Adapter of the most recently opened pay type dialog. Each showPayTypeDialog call
         * replaces it, and selectRecommended refreshes whichever one is current.
         */
        private ResultPaytypeAdapter paytypeAdapter;

        public GoodHolder(@NonNull View view) {
            super(view);
            goodImage = view.findViewById(R.id.img);
            buttonPanel = view.findViewById(R.id.button_pannel);

            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            buttonBack = view.findViewById(R.id.button_back);
            priceView = view.findViewById(R.id.price);
            dividerLine = view.findViewById(R.id.divider_line);
            buttonTitleView = view.findViewById(R.id.button_title);
            titlePanel = view.findViewById(R.id.title_pannel);
            promotionView = view.findViewById(R.id.promotion);
            rootLayout = view.findViewById(R.id.root_layout);
        }

        /**
         * The image, promotion text and tip icon are shown only when their fields are non-empty, and cleared otherwise.
         * Title, subtitle, price and button state are written on every bind.
         */
        void bindGood(final Context context, final String vipType, final int position, final VipPayResultData.Good item,
                      final OnPayTypeChosenListener callback) {
            // A 4dp corner radius in pixels, shared by the title panel and the promotion tag
            // backgrounds.
            int r = StringUtils2.dipToPx(context, 4);
            // 正文区域
            int startColor = 0xFFFFFFFF;
            TextImageHelper.setCornerBackground(buttonPanel, startColor, 0f, 0f, 4f, 4f);
            TextImageHelper.setGradientBackground(titlePanel, 0xFFF0F0F0, 0xFFEBEBEB, r, r, 0, 0);

            titleView.setText(item.name);
            subtitleView.setText(item.subheading);
            // With tips present, the subtitle shows a trailing info icon and becomes tappable.
            // Otherwise the icon and the listener are cleared, so a recycled holder does not keep
            // the previous good's tip.
            if (!StringUtils2.isEmpty(item.tips)) {
                final Drawable question = context.getResources().getDrawable(R.drawable.p_info_2_light);
                question.setBounds(0, 0, question.getMinimumWidth(), question.getMinimumHeight());
                subtitleView.setCompoundDrawables(null, null, question, null);
                subtitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tipsType "0" opens a dialog only when the tips contain a newline. The
                        // text before the first newline becomes the title and the rest becomes the
                        // content. For example, "Rules\nRenews monthly" gives the title "Rules"
                        // and the content "Renews monthly". Tips of type "0" with no newline open
                        // nothing.
                        if ("0".equals(item.tipsType)) {
                            if (item.tips.contains("\n")) {
                                final String title;
                                final String content;
                                if (!StringUtils2.isEmpty(item.tips) && item.tips.contains("\n")) {
                                    int seperate = item.tips.indexOf("\n");
                                    title = item.tips.substring(0, seperate);
                                    content = item.tips.substring(seperate + 1);
                                } else {
                                    title = "";
                                    content = "";
                                }
                                AutoRenewDialog mDialog = new AutoRenewDialog();
                                mDialog.showOneButtonDialog(context, title, content, "", false, null);
                            }
                        } else if ("1".equals(item.tipsType)) {
                            JumpAction action = new JumpAction();
                            action.url = item.tips;
                            ActionDispatcher.dispatch(itemView.getContext(), 6, action);
                        }
                        PayResultPingback2.sendPayResultDetailRseat(vipType, item.productCode,
                                String.valueOf(item.index));
                    }
                });
            } else {
                subtitleView.setCompoundDrawables(null, null, null, null);
                subtitleView.setOnClickListener(null);
            }
            // 主图
            if (!StringUtils2.isEmpty(item.pictureUrl)) {
                // The picture URL goes into the view tag before loading. When the URL is empty,
                // the tag and the drawable are both cleared so a recycled holder shows no stale
                // picture.
                goodImage.setTag(item.pictureUrl);
                ImageLoader2.loadImage(goodImage);
            } else {
                goodImage.setTag(null);
                goodImage.setImageDrawable(null);
            }
            // An empty adwordText clears and hides the tag, so the tag only appears for goods that
            // have promotion text.
            if (!StringUtils2.isEmpty(item.adwordText)) {
                promotionView.setText(item.adwordText);
                promotionView.setVisibility(View.VISIBLE);
                int color = 0xFF696969;
                int bgColor = 0xFF404040;
                TextImageHelper.setGradientBackground(promotionView, color, bgColor, r, r, r, 0);
            } else {
                promotionView.setText("");
                promotionView.setVisibility(View.GONE);
            }

            // item.price is formatted by formatFenWithDecimals. The first span covers only the
            // one-character ¥ sign at 11dp. Everything after it, the formatted amount, is 16dp.
            String price = "¥" + MoneyFormat.formatFenWithDecimals(item.price);
            SpannableStringBuilder priceStr = new SpannableStringBuilder(price);
            priceStr.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStr.setSpan(new AbsoluteSizeSpan(16, true), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(priceStr);
            FontHelper.setBoldFont(context, priceView);
            // 按钮区域
            int cornerColor = 0xFFFAEDDC;
            int buttonColor = 0xFFF2CF9D;
            TextImageHelper.setGradientBackground(buttonBack, cornerColor, buttonColor, 4);
            // Without buttonText, the title and divider are hidden and the tap listener is
            // removed, so the button area does nothing.
            if (!StringUtils2.isEmpty(item.buttonText)) {
                buttonTitleView.setText(item.buttonText);
                buttonTitleView.setVisibility(View.VISIBLE);
                buttonBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null payTypeList makes the tap do nothing at all, not even report it.
                        // An empty list reports the tap but chooses nothing.
                        if (item.payTypeList != null) {
                            // A single pay type skips the dialog and goes straight to the
                            // callback.
                            if (item.payTypeList.size() == 1) {
                                callback.onPayTypeChosen(item.payTypeList.get(0), item);
                                PayResultPingback2.sendPaymentShowRseat(vipType, item.payTypeList.get(0).payType);
                            } else if (item.payTypeList.size() > 1){
                                showPayTypeDialog(context, item, item.payTypeList, vipType, callback);
                            }
                            PayResultPingback2.sendPayResultRseat(vipType, item.productCode,
                                    String.valueOf(item.index));
                        }
                    }
                });
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                buttonBack.setOnClickListener(null);
                buttonTitleView.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
            // Sent on every bind, not on a tap.
            PayResultPingback2.sendPayResultButtonClick(vipType, item.productCode, String.valueOf(item.index));
        }

        /**
         * Inflates the dialog, shows it through LoadingDialogFactory, and backs its list with a
         * new ResultPaytypeAdapter over the same payTypes list object. Because of that, flag
         * changes made by selectRecommended land in the good's own pay types and are still there
         * the next time the dialog opens for that good.
         */
        private void showPayTypeDialog(final Context context, final VipPayResultData.Good good,
                                       final List<PayType> payTypes, final String vipType,
                                       final OnPayTypeChosenListener callback) {
            View view = View.inflate(context, R.layout.p_result_paytype_list_dialog, null);
            if (view == null) return;
            final LoadingDialogFactory dialog = LoadingDialogFactory.create(context, view);
            dialog.show();

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView recyclerView = view.findViewById(R.id.paytype_list);
            recyclerView.setLayoutManager(manager);
            paytypeAdapter = new ResultPaytypeAdapter(context, payTypes, new ResultPaytypeAdapter
                    .OnPayTypeClickListener() {
                @Override
                public void onPayTypeClicked(String payType) {
                    selectRecommended(payTypes, payType);
                }
            });
            recyclerView.setAdapter(paytypeAdapter);

            ImageView closeButton = view.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // getRecommendedPayType needs a non-empty list. The dialog only opens for lists with
            // more than one entry, so this holds here.
            TextView nextButton = view.findViewById(R.id.next_button);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PayType recPayType = getRecommendedPayType(payTypes);
                    callback.onPayTypeChosen(recPayType, good);
                    PayResultPingback2.sendPaymentShowRseat(vipType, recPayType.payType);
                }
            });
            // Reported each time the dialog opens.
            PayResultPingback2.sendPaymentShow(vipType);
        }

        /**
         * Sets recommend to "1" on every entry whose payType equals the tapped one and to "0" on
         * the rest. payType must be non-null because equals is called on it. The same list goes
         * back through setData, and notifyDataSetChanged rebinds every row so the check icons
         * follow the new flags.
         */
        private void selectRecommended(List<PayType> list, String payType) {
            for (int i = 0; i < list.size(); ++i) {
                if (payType.equals(list.get(i).payType)) {
                    list.get(i).recommend = "1";
                } else {
                    list.get(i).recommend = "0";
                }
            }
            paytypeAdapter.setData(list);
            paytypeAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the first entry flagged "1", or the first entry when none is flagged. For
         * example, flags "0","1","1" give index 1, and "0","0" give index 0. An empty list throws
         * IndexOutOfBoundsException.
         */
        private PayType getRecommendedPayType(@NonNull List<PayType> list) {
            for (int i = 0; i < list.size(); ++i) {
                if ("1".equals(list.get(i).recommend)) {
                    return list.get(i);
                }
            }
            return list.get(0);
        }
    }

    public interface OnPayTypeChosenListener {
        void onPayTypeChosen(PayType payType, VipPayResultData.Good good);
    }
}
