/*
 * Shows products as selectable RecyclerView rows and tracks which row is selected. The constructor
 * picks the starting selection, and onBindViewHolder draws each row through showBack, showLeft,
 * showRight, showPrice and showBubble. A click on a different row moves the selection, tells the
 * ProductCallback and redraws every row, so only one row is highlighted. A row shows the vip
 * fields, the vod fields, or both; with both, the vod part moves to a second panel after a plus
 * sign. The price shown is always the sum of both prices. setOnProductCallback has to be called
 * before the first click, because the click handler calls the callback directly.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.view.RoundRectShadowDrawable;
import com.iqiyi.basepay.view.VerticalDashedLine;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ProductInfo;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class SingleProductAdapter extends RecyclerView.Adapter<SingleProductAdapter.ProductViewHolder2> {
    private List<ProductInfo>  mProductList;
    private Context            mContext;
    /**
     * Index of the highlighted row; it stays 0 when the constructor finds nothing else.
     */
    private int selectPostion;
    private ProductCallback mProductCallback;

    public SingleProductAdapter(Context context, List<ProductInfo> list, int select) {
        mContext = context;
        mProductList = list;

        // The constructor calls list.size() here, so it needs a non-null list. A valid select
        // argument wins; otherwise the first product whose selected is "1" is used. For example,
        // three products with select 5 and selected values "0", "1", "1" give a selection of 1.
        // With no "1" at all, the field keeps its default 0.
        if (select >= 0 && select < list.size()){
            selectPostion = select;
        } else {

            for (int index=0;index < list.size(); index++){
                String state = list.get(index).selected;
                if ("1".equals(state)) {
                    selectPostion = index;
                    break;
                }
            }
        }
    }

    @Nullable
    public ProductInfo getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mProductList.get(position);
        }
        return null;
    }

    @Override
    public ProductViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.p_single_product_unit, parent, false);
        return new ProductViewHolder2(itemView);
    }

    /**
     * Builds a report string: selected becomes "1" or "0", and productType keeps "3" or becomes
     * empty. Without a vipName the string is productCode_state, e.g. "A_1". With a vipName it is
     * productCode&vipCode_vipProductCode_type_state, e.g. "A&B_C_3_0", or "A&B_C__0" when the type
     * is not "3".
     */
    private String generatePingback(ProductInfo info)
    {
        String str = "";
        String state = info.selected;
        if ("1".equals(state))
            state = "1";
        else
            state = "0";

        String type = info.productType;
        if ("3".equals(type))
            type = "3";
        else
            type = "";

        if (StringUtils2.isEmpty(info.vipName)) {
            str = info.productCode+"_"+state;
        } else {
            str = info.productCode+"&"+info.vipCode+"_"+info.vipProductCode+"_"+type+"_"+state;
        }

        return str;
    }

    /**
     * 设置背景图
     */
    private void showBack(ProductViewHolder2 holder2, int position){

        // All sizes are converted from dp so the card scales with screen density.
        int elevation = StringUtils2.dpToPx(mContext,2);
        int offset_y = StringUtils2.dpToPx( mContext,5);
        int paddingLeft = StringUtils2.dpToPx( mContext,5);
        int paddingRight = StringUtils2.dpToPx( mContext,5);

        int height = StringUtils2.dpToPx( mContext,71);
        int cornerRadius = StringUtils2.dpToPx( mContext,6);

        RelativeLayout.LayoutParams layoutback = (RelativeLayout.LayoutParams) holder2.productBack.getLayoutParams();

        layoutback.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The back view is made taller than the 71dp card by offset_y on each side, 71 + 2×5 =
        // 81dp. Its bottom padding equals the shadow's y offset of 5dp.
        layoutback.height = height + 2*offset_y;
        holder2.productBack.setLayoutParams(layoutback);
        holder2.productBack.setGravity(Gravity.CENTER);

        holder2.productBack.setPadding(paddingLeft,0,paddingRight,offset_y);


        // Both gradient colors have zero alpha, so only the shadow set next is visible; initPaints
        // is called after the colors and the shadow are both set.
        RoundRectShadowDrawable rect = new RoundRectShadowDrawable();
        rect.setGradientColors(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"), cornerRadius);
        rect.setShadow(Color.parseColor("#14000000"), elevation, offset_y);
        rect.initPaints();
        rect.setPaintColor(0);
        ViewCompat.setBackground(holder2.productBack,rect);

        // Both views are switched to software layers, so their drawing does not go through
        // hardware acceleration.
        holder2.productBack.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        holder2.contentPanel.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        // The selected row gets a 2dp stroke around its content, with a different stroke color in
        // night mode, while the other rows get a plain background with 2dp corners. Each branch
        // also sets the dashed line's two colors.
        if (position == getSelectPostion()) {

            int titleAmountSelectColor = 0xFFE6B958;
            if (ThemeViews.isNightMode(mContext) ) {
               titleAmountSelectColor = 0xFF7A6C5B;
            }
            TextImageHelper.setStrokeBackground(holder2.contentPanel,0xFFFFFAF2,titleAmountSelectColor,StringUtils2.dpToPx( mContext,2));
            ThemeViews.setVerticalDashColor(holder2.dotLine,0xFFEFDFC5,0xFF7A6C5B);

        } else {

            TextImageHelper.setCornersBackground(holder2.contentPanel,0,0xFFFFFFFF,0xFFFFFFFF,StringUtils2.dpToPx( mContext,2),
                    StringUtils2.dpToPx( mContext,2),
                    StringUtils2.dpToPx( mContext,2),
                    StringUtils2.dpToPx( mContext,2));

            ThemeViews.setVerticalDashColor(holder2.dotLine,0xFFEAECEF,0xFF363A42);
        }
    }

    private void showBubble(ProductViewHolder2 holder2, ProductInfo product){

        String bubblestr = product.bubbleText;
        if (!StringUtils2.isEmpty(bubblestr)) {
            holder2.bubblePanel.setVisibility(View.VISIBLE);
            holder2.bubbleTitle.setText(bubblestr);
        } else {
            holder2.bubblePanel.setVisibility(View.GONE);
        }
    }

    private void showLeft(ProductViewHolder2 holder2, ProductInfo product){

       // A vipName takes the left side; otherwise the vod fields fill it, and when neither name is
       // set, both the name and hoVipSubName are hidden.
       if (!StringUtils2.isEmpty(product.vipName)){

           holder2.vipName.setText(product.vipName);
           holder2.vipName.setTextColor(CashierThemeConfig.colorTransparentDark);
           holder2.vipName.setVisibility(View.VISIBLE);

           if (!StringUtils2.isEmpty(product.vipPriceSuffix)){
               // Only the price part, the prefix plus the formatted vipPrice, is colored, because
               // the span ends at price_str.length(). With prefix "P", formatted price "15" and
               // suffix "/m", only "P15" gets the color and "/m" keeps the default.
               String price_str = product.pricePrefix+ MoneyFormat.formatFenWithDecimals(product.vipPrice);
               String vip_str = price_str+product.vipPriceSuffix;
               Spannable Word = new SpannableString(vip_str);
               ForegroundColorSpan color = new ForegroundColorSpan(0xFFA17435);
               Word.setSpan(color, 0, price_str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
               holder2.vipSubName.setText(Word);
               holder2.vipSubName.setVisibility(View.VISIBLE);
           } else {
               holder2.vipSubName.setVisibility(View.GONE);
           }

           // hoVipSubName is filled only in the vod-only layout, so it is hidden whenever a
           // vipName is shown.
           holder2.hoVipSubName.setVisibility(View.GONE);

       } else {

           if (!StringUtils2.isEmpty(product.vodName)){
               holder2.vipName.setText(product.vodName);
               holder2.vipName.setTextColor(CashierThemeConfig.colorTransparentDark);
               holder2.vipName.setVisibility(View.VISIBLE);

               if (!StringUtils2.isEmpty(product.vodDesc)) {

                   // Here vodDesc is plain text in its own view; in the two-part layout showRight
                   // appends it to the colored price instead.
                   holder2.hoVipSubName.setText(product.vodDesc);
                   holder2.hoVipSubName.setTextColor(0xFFA17435);
                   holder2.hoVipSubName.setVisibility(View.VISIBLE);

               } else {
                   holder2.hoVipSubName.setVisibility(View.GONE);
               }


               if (!StringUtils2.isEmpty(product.vodPriceSuffix)) {
                   String price_str = product.pricePrefix+MoneyFormat.formatFenWithDecimals(product.vodPrice);
                   String vip_str = price_str + product.vodPriceSuffix;
                   Spannable Word = new SpannableString(vip_str);
                   ForegroundColorSpan color = new ForegroundColorSpan(0xFFA17435);
                   Word.setSpan(color, 0, price_str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                   holder2.vipSubName.setText(Word);
                   holder2.vipSubName.setVisibility(View.VISIBLE);
               } else {
                   holder2.vipSubName.setVisibility(View.GONE);
               }

           } else {
               holder2.vipName.setVisibility(View.GONE);
               holder2.hoVipSubName.setVisibility(View.GONE);
           }

           holder2.vipSubName.setVisibility(View.GONE);
       }
    }

    private void showRight(ProductViewHolder2 holder2, ProductInfo product){

        // The second panel and plus sign appear only when the product has both a vipName and a
        // vodName; with just one of them, showLeft has already drawn it on the left.
        if (!StringUtils2.isEmpty(product.vipName) && !StringUtils2.isEmpty(product.vodName)){

            holder2.secondPanel.setVisibility(View.VISIBLE);
            holder2.plusIcon.setVisibility(View.VISIBLE);
            holder2.plusIcon.setTextColor(0xFF222222);
            holder2.vodName.setText(product.vodName);
            holder2.vodName.setTextColor(CashierThemeConfig.colorTransparentDark);
            holder2.vodName.setVisibility(View.VISIBLE);

                // vodDesc takes precedence over vodPriceSuffix as the text after the colored vod
                // price; both branches build the same colored-prefix string.
                if (!StringUtils2.isEmpty(product.vodDesc)) {
                    String price_str = product.pricePrefix+ MoneyFormat.formatFenWithDecimals(product.vodPrice);
                    String vip_str = price_str+product.vodDesc;
                    Spannable Word = new SpannableString(vip_str);
                    ForegroundColorSpan color = new ForegroundColorSpan(0xFFA17435);
                    Word.setSpan(color, 0, price_str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holder2.vodSubName.setText(Word);
                    holder2.vodSubName.setVisibility(View.VISIBLE);
                } else if (!StringUtils2.isEmpty(product.vodPriceSuffix))  {
                    String price_str = product.pricePrefix+ MoneyFormat.formatFenWithDecimals(product.vodPrice);
                    String vip_str = price_str+product.vodPriceSuffix;
                    Spannable Word = new SpannableString(vip_str);
                    ForegroundColorSpan color = new ForegroundColorSpan(0xFFA17435);
                    Word.setSpan(color, 0, price_str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holder2.vodSubName.setText(Word);
                    holder2.vodSubName.setVisibility(View.VISIBLE);
                }else {
                    holder2.vodSubName.setVisibility(View.GONE);
                }

        }else {

            holder2.secondPanel.setVisibility(View.GONE);
            holder2.plusIcon.setVisibility(View.GONE);
        }
    }

    private void showPrice(ProductViewHolder2 holder2, ProductInfo product){

        // The price shown is vipPrice plus vodPrice, and the sum is passed to
        // formatFenWithDecimals.
        int price = product.vipPrice + product.vodPrice;
        if (price >= 0){

            holder2.priceName.setVisibility(View.VISIBLE);

            String fuhao = mContext.getString( R.string.p_cny_fuhao);
            String fuhao_rmb = fuhao + MoneyFormat.formatFenWithDecimals(price);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fuhao_rmb);
            // The first character, the currency symbol from resources, is sized 14dp and the rest
            // 20dp. The true flag makes the sizes dip, and the 0..1 span assumes the symbol is one
            // character long.
            AbsoluteSizeSpan nSizeSpan = new AbsoluteSizeSpan(14,true);
            stringBuilder.setSpan(nSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            nSizeSpan = new AbsoluteSizeSpan(20,true);
            stringBuilder.setSpan(nSizeSpan, 1, fuhao_rmb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder2.priceName.setText(stringBuilder);
            holder2.priceName.setTextColor(0xFFA17435);
            FontHelper.setBoldFont(mContext,holder2.priceName);

        }else {
            holder2.priceName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ProductViewHolder2 holder2, final int position) {
        // Declared final so the click handler below acts on the product bound here.
        final ProductInfo product = getItem(position);

        showBack(holder2,position);
        showLeft(holder2,product);
        showRight(holder2,product);
        showPrice(holder2,product);
        showBubble(holder2,product);

        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the already selected row does nothing. Otherwise the selection moves,
                // the callback is told, and notifyDataSetChanged rebinds every row so showBack
                // redraws both the old and the new highlight.
                if (selectPostion != position) {

                    selectPostion = position;
                    mProductCallback.onProductClick(product,position);

                    notifyDataSetChanged();
                    generatePingback(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setData(null), counts as empty, which also makes getItem
        // return null.
        if (mProductList == null )
            return 0;
        return mProductList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list without notifying RecyclerView or resetting selectPostion, so rows refresh
     * only on a later notify call and the old index stays selected.
     */
    public void setData(List<ProductInfo> data){

        mProductList = data;
    }

    public void setOnProductCallback(ProductCallback productCallback){

        mProductCallback = productCallback;
    }

    public int getSelectPostion(){

        return selectPostion;
    }

    /**
     * Implemented by the host to learn which product was chosen; it is called only when the
     * selection actually changes.
     */
    public interface ProductCallback{

        void onProductClick(ProductInfo product,int position);
    }
    static class ProductViewHolder2 extends RecyclerView.ViewHolder {
        private RelativeLayout  productBack;
        private RelativeLayout  bubblePanel;
        private TextView bubbleTitle;
        private RelativeLayout contentPanel;

        private RelativeLayout  firstPanel;
        private TextView vipName;
        private TextView vipSubName;
        private TextView hoVipSubName;
        private TextView plusIcon;

        private LinearLayout    secondPanel;
        private TextView vodName;
        private TextView vodSubName;


        private LinearLayout    pricePanel;
        private TextView priceName;

        private VerticalDashedLine dotLine;

        /**
         * Views are found once per holder. showBack casts productBack's layout params to
         * RelativeLayout.LayoutParams, so productBack has to stay inside a RelativeLayout in the
         * layout.
         */
        ProductViewHolder2(View itemView) {
            super(itemView);
            productBack = (RelativeLayout) itemView.findViewById(R.id.prodcut_back);
            contentPanel = (RelativeLayout) itemView.findViewById(R.id.content_pannel);

            pricePanel = (LinearLayout) itemView.findViewById(R.id.pricePannel);
            priceName = (TextView) itemView.findViewById(R.id.priceName);

            secondPanel = (LinearLayout) itemView.findViewById(R.id.secondPannel);
            vodName = (TextView) itemView.findViewById(R.id.vodName);
            vodSubName = (TextView) itemView.findViewById(R.id.vodSubName);

            firstPanel = (RelativeLayout) itemView.findViewById(R.id.firstPannel);
            vipName = (TextView) itemView.findViewById(R.id.vipName);
            vipSubName = (TextView) itemView.findViewById(R.id.vipSubName);
            hoVipSubName = (TextView) itemView.findViewById(R.id.hoVipSubName);
            plusIcon = (TextView) itemView.findViewById(R.id.plusIcon);

            bubblePanel = (RelativeLayout) itemView.findViewById(R.id.bubble_pannel);
            bubbleTitle = (TextView) itemView.findViewById(R.id.bubble_title);
            dotLine = (VerticalDashedLine) itemView.findViewById(R.id.dotline);
        }
    }
}
