/*
 * Fills a list with product ads for the pause view point, one row per CupidAD, reusing rows
 * through ViewHolder. setViewPointAdsData supplies the list that getCount, getItem and getView
 * read. Each row shows a poster, a description, prices and a button whose text depends on the
 * shopping-badge flag. A button click saves the FV for the click URL and delivers a click event.
 * It then either jumps to a plugin or opens the detail URL in a webview, and records a statistics
 * event.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.viewpoint;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.norvabex.cupid.constant.AdEvent;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import org.teldetix.video.image.ImageLoaderListener;
import org.teldetix.video.image.PlayerImageConfig;
import org.teldetix.video.image.PlayerImageInfo;
import org.teldetix.video.image.PlayerDraweView;
import com.iqiyi.pushsdk.log.DebugLog;

public class ViewPointADAdapter extends BaseAdapter {

    private static final String VIEW_POINT_TAG = "ViewPointADAdapter";

    /**
     * Null until setViewPointAdsData is called; the adapter keeps the caller's list reference and
     * does not call notifyDataSetChanged itself.
     */
    private List<CupidAD<ViewPointAD>> mList;
    private Context mContext;
    private IPlayerStatisticsTool mPlayerStatisticsTool;

    public ViewPointADAdapter(Context context, IAdInvoker adManager) {
        // With a null context, every field stays null and no typeface is loaded.
        if (context == null) return;
        this.mContext = context;
        mPlayerStatisticsTool = new GPhoneStatisticsTool();
        initTypeFace();
    }

    public void setViewPointAdsData(List<CupidAD<ViewPointAD>> viewPointADList) {
        mList = viewPointADList;
    }

    private Typeface typeFace;

    /**
     * The typeface is loaded once from a system font file. If that fails, the error is logged,
     * typeFace stays null and the price views keep their default typeface.
     */
    private void initTypeFace() {
        if (typeFace == null) {
            try {
                typeFace = Typeface.createFromFile("/system/fonts/DroidSansFallback.ttf");
            } catch (Exception e) {
                DebugLog.d("PLAY_SDK", "ViewPointADAdapter Failed to create from file "
                        + e.getMessage());
            }
        }
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end of the list give null.
        if (mList != null && mList.size() > position)
            return mList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row with no ad returns the recycled view unchanged, which may be null.
        if (getItem(position) == null) return convertView;
        @SuppressWarnings({"unchecked"})
        CupidAD<ViewPointAD> data = (CupidAD<ViewPointAD>) getItem(position);
        if (data == null) return convertView;
        final ViewPointAD adItem = data.getCreativeObject();
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
        // stored in the view's tag is reused, so every field below must be set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.qiyi_sdk_player_module_ad_pause_view_point_tips, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mViewPointTipsImageView = (PlayerDraweView)convertView.findViewById(R.id.ad_pause_view_point_poster);
            viewHolder.mViewPointTipsDiscountPrice = (TextView) convertView.findViewById(R.id.ad_pause_view_point_discounted_price);
            viewHolder.mViewPointTipsPrice = (TextView) convertView.findViewById(R.id.ad_pause_view_point_price);
            viewHolder.mAdText = (ImageView)convertView.findViewById(R.id.ad_view_point_text);
            viewHolder.mViewPointTipsDescription = (TextView) convertView.findViewById(R.id.ad_pause_view_point_description);
            viewHolder.mShopingCartFont = (TextView) convertView.findViewById((R.id.shopingCartFont));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The typeface is applied on every bind because recycled rows may come from elsewhere.
        if(typeFace != null) {
            viewHolder.mViewPointTipsDiscountPrice.setTypeface(typeFace);
            viewHolder.mViewPointTipsPrice.setTypeface(typeFace);
        }
        if (null != adItem) {
            // Only the exact string "false" hides the prices and uses the ad's own button title.
            // Any other value, including null, shows the prices with the default cart text.
            if ("false".equals(adItem.getNeedShoppingBadge())) {
                viewHolder.mViewPointTipsDiscountPrice.setVisibility(View.GONE);
                viewHolder.mViewPointTipsPrice.setVisibility(View.GONE);
                viewHolder.mShopingCartFont.setText(adItem.getButtonTitle());
            } else {
                viewHolder.mViewPointTipsDiscountPrice.setVisibility(View.VISIBLE);
                viewHolder.mViewPointTipsPrice.setVisibility(View.VISIBLE);
                viewHolder.mShopingCartFont.setText(R.string.view_point_ad_shopping_cart_font);
            }
            // A final copy of the holder is needed so the anonymous listener can reference it.
            final ViewHolder finalViewHolder = viewHolder;
            // The poster loads with 10-radius corners. On success the background drawable is
            // cleared so it no longer shows behind the image; failures are ignored.
            viewHolder.mViewPointTipsImageView.setImageURI(adItem
                    .getPosterUrl(), new ImageLoaderListener() {
                        @Override
                        public void onSuccess(PlayerImageInfo info) {
                            if(null != finalViewHolder && null != finalViewHolder.mViewPointTipsImageView){
                                finalViewHolder.mViewPointTipsImageView.setBackgroundDrawable(null);
                            }
                        }
                        @Override
                        public void onFail(int errorCode) {
                        }
                    }, (new PlayerImageConfig.Builder()).cornersRadius(10).build());

            viewHolder.mAdText.setVisibility(adItem.isNeedAdBadge()? View.VISIBLE : View.GONE);
            viewHolder.mViewPointTipsDescription.setText(adItem.getDescription());
            // Example: with discounted "59" and price "99", the main text is "￥59" and the
            // struck-through text is "￥99". With only price "99", the main text is "￥99" and the
            // struck-through text is empty. With neither, both are empty.
            if (!StringUtils.isEmpty(adItem.getDiscountedPrice())) {
                viewHolder.mViewPointTipsDiscountPrice.setText("￥" + adItem.getDiscountedPrice());
            } else if (!StringUtils.isEmpty(adItem.getPrice())) {
                viewHolder.mViewPointTipsDiscountPrice.setText("￥"+adItem.getPrice());
            } else {
                viewHolder.mViewPointTipsDiscountPrice.setText("");
            }
            if (!StringUtils.isEmpty(adItem.getPrice()) && !StringUtils.isEmpty(adItem.getDiscountedPrice())) {
                viewHolder.mViewPointTipsPrice.setText("￥"+adItem.getPrice());
            } else {
                viewHolder.mViewPointTipsPrice.setText("");
            }
            // The strike-through flag is OR-ed into the existing flags, so binding the same row
            // again leaves them unchanged.
            viewHolder.mViewPointTipsPrice.getPaint().setFlags(viewHolder.mViewPointTipsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The listener reads the ad from the view tag, so each click acts on the ad last bound to
        // that row.
        viewHolder.mShopingCartFont.setTag(data);
        viewHolder.mShopingCartFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                @SuppressWarnings("unchecked")
                final CupidAD<ViewPointAD> adInfo = (CupidAD<ViewPointAD>) v.getTag();
                // A click with no ad in the tag does nothing, and no statistic is recorded.
                if (adInfo == null)
                    return;
                // The FV is saved and the click event is delivered before either navigation branch
                // runs.
                CupidAdUtils.getAndSaveFV(adInfo.getClickThroughUrl());
                CupidDeliver.deliverAd(adInfo.getAdId(), AdEvent.AD_EVENT_CLICK);
                // This uses the same "false" check as the display code, so rows without prices
                // jump to a plugin with type 4106 and the ad's tunnel when present.
                if (adInfo.getCreativeObject() != null && "false".equals(adInfo.getCreativeObject().getNeedShoppingBadge())) {
                    CupidRegistrationParams adParams = new CupidRegistrationParams();
                    if (adInfo.getClickThroughUrl() != null) {
                        DebugLog.i(VIEW_POINT_TAG, new Object[]{"onJumpToPlugin. clickThroughUrl: ", adInfo.getClickThroughUrl()});
                        adParams.setRegistrationUrl(adInfo.getClickThroughUrl());
                    }
                    adParams.setType(4106);
                    if (adInfo.getTunnel() != null) {
                        adParams.setTunnel(adInfo.getTunnel());
                    }
                    AdsUtilsHelper.onJumpToPlugin(adParams);
                } else {
                    // With no creative object, the webview is opened with an empty URL.
                    String url = "";
                    if (adInfo.getCreativeObject() != null)
                        url = adInfo.getCreativeObject().getDetailUrl();
                    DebugLog.i(VIEW_POINT_TAG, new Object[]{"openAdWebviewContainer. url:", url});
                    WebviewTool.openAdWebviewContainer(mContext, url, null);
                }
                // Recorded after either navigation branch.
                mPlayerStatisticsTool.onStatisticViewPointAdBuyClick();
            }
        });
        return convertView;
        }

    /**
     * Filled once when a row is inflated and stored as that row's tag for reuse.
     */
    public class ViewHolder {
        PlayerDraweView mViewPointTipsImageView;
        ImageView mAdText;
        TextView mViewPointTipsDiscountPrice;
        TextView mViewPointTipsPrice;
        TextView mViewPointTipsDescription;
        TextView mShopingCartFont;
    }
}
