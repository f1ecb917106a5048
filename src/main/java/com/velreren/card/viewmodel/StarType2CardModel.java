/*
 * Binds the first block of a star card into the "card_star_type2" layout: poster, a title line,
 * meta lines, a background or plain look, an optional circle button and an optional rank badge.
 * bindViewData reads the block's "other" map to decide whether the card is in star-coming mode,
 * which happens inside an active remind window or when a historyDate is present. In that mode the
 * background and special sign are cleared and the root, face and circle clicks go to the
 * "star_come" event when it exists. Background images load asynchronously through BgListener,
 * which writes to the holder only if the holder still wants the same URL. The four Bundles are
 * built once in the constructor and passed with the click bindings.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velreren.card.tool.TitleFlashLightTool;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarType2CardModel extends AbstractCardItem<StarType2CardModel.ViewHolder> {

    /**
     * Extra click parameters, built only when isInSearchPage is set and otherwise null: bundle1
     * goes with the root view, bundle2 with the face image, bundle3 with the rank layout and
     * bundle4 with the circle title.
     */
    Bundle bundle1 = null;
    Bundle bundle2 = null;
    Bundle bundle3 = null;
    Bundle bundle4 = null;

    public StarType2CardModel(CardStatistics mStatistics, List<_B> blocks, CardModelHolder modelHolder) {
        super(mStatistics, blocks, modelHolder);
        initExtra();
    }

    @Override
    protected void initClickData(){
        super.initClickData();
    }

    /**
     * Runs from the constructor after super, so isInSearchPage and ptype must already be set by
     * the base class; with ptype 5, bundle1 gets s_ptype "1-5-2".
     */
    protected void initExtra(){
        if(isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-1");
            bundle1.putString("s_ptype", "1-"+ptype+"-2");
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-1");
            bundle2.putString("CLICK_CPOS", "1");
            bundle2.putString("s_ptype", "1-"+ptype+"-1");
            bundle3 = new Bundle();
            bundle3.putString("CLICK_PTYPE", "8-8");
            bundle3.putString("s_ptype", "1-"+ptype+"-8");
            bundle4 = new Bundle();
            bundle4.putString("CLICK_PTYPE", "8-9");
            bundle4.putString("s_ptype", "1-"+ptype+"-9");
        }
    }

    @Override
    public int getModelType() {
        // Fixed type id for this model; StarType3CardModel returns 176.
        return 65;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        // The ids looked up in ViewHolder must exist in this layout.
        return inflateView(viewGroup, resourceTool, "card_star_type2");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        setPadding(context, holder.mRootView,
                12.0f, 0.0f, 12.0f, 0.0f);

        // Holders are reused, so views that a previous bind may have shown or filled are reset
        // before the block is read.
        if (holder.title4 != null) {
            holder.title4.setVisibility(View.GONE);
        }

        holder.mTitle3Common.setVisibility(View.GONE);
        holder.mBgImageUrl = null;


        // Set by an active remind window or by a non-empty historyDate. When true, the background
        // and special sign are cleared, and clicks go to "star_come" if that event exists.
        boolean toStarComming = false;
        // Only the first block is used; with an empty list nothing below runs and the views keep
        // only the resets above.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            setPoster(block, holder.faceImage);
            if (CollectionUtils.valid(block.meta)) {
                if (!StringUtils.isEmpty(block.meta.get(0).text)) {
                    String text = block.meta.get(0).text;
                    // Text containing "<<<" goes through TitleFlashLightTool to become a
                    // SpannableString; other text is set as is, and empty text leaves title1
                    // untouched.
                    if (text.contains("<<<")) {
                        SpannableString sp = TitleFlashLightTool.getTitleFlashLightSp(text);
                        holder.title1.setText(sp);
                    } else {
                        holder.title1.setText(text);
                    }
                }
            }

            // Both star-coming views start hidden and are shown only inside a valid remind window.
            holder.mStarComingText.setVisibility(View.GONE);
            holder.mStarComingIcon.setVisibility(View.GONE);
            if (block.other != null) {
                if (!TextUtils.isEmpty(block.other.get("remindBeginTime"))) {
                    // remind times are given in seconds
                    long currentTime = System.currentTimeMillis()/1000;
                    long begin = 0;
                    long end = 0;
                    try {
                        // A value that fails to parse leaves begin or end at 0, which fails the
                        // check at 141, so no window applies.
                        begin = Long.parseLong(block.other.get("remindBeginTime"));
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if (!TextUtils.isEmpty(block.other.get("remindEndTime"))) {
                        try {
                            end = Long.parseLong(block.other.get("remindEndTime"));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    CardLog.d("StarType2CardModel", "currentTime:" + currentTime + "  begin:" + begin + "   end:" + end);
                    // Example: begin 1000, end 2000 (seconds). At 900 the "star_coming" text
                    // shows; at 1500 the icon shows; at 2500 neither shows and this window does
                    // not turn on star-coming mode. A missing end stays 0 and also disables the
                    // window.
                    if (begin > 0 && end > 0 && end >= begin) {
                        if (currentTime < begin) {
                            toStarComming = true;
                            holder.mStarComingText.setVisibility(View.VISIBLE);
                            holder.mStarComingText.setText(context.getString(resourceTool.getResourceIdForString("star_coming")));
                            holder.mStarComingIcon.setVisibility(View.GONE);

                        } else if (currentTime <= end) {
                            toStarComming = true;
                            holder.mStarComingText.setVisibility(View.GONE);
                            holder.mStarComingIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // A non-empty historyDate turns on star-coming mode even with no remind window.
                if (!TextUtils.isEmpty(block.other.get("historyDate"))) {
                    toStarComming = true;
                }

                if (!toStarComming) {
                    // A non-empty URL is stored in the holder before loading so that BgListener
                    // can tell whether its result is still wanted.
                    String bgImageUrl = block.other.get("background_image_url");
                    if (!StringUtils.isEmpty(bgImageUrl)) {
                        holder.mBgImageUrl = bgImageUrl;
                        ImageLoader.loadImage(context, bgImageUrl, new BgListener(holder));
                    } else {
                        // Without an image the root becomes transparent. mutate() keeps the color
                        // change from spreading to other drawables that share the same state, and
                        // BgListener switches this fill to opaque white once an image arrives.
                        holder.mRootView.setBackgroundColor(0x0);
                        if (holder.mPaopaoRankLayout.getBackground() instanceof GradientDrawable) {
                            ((GradientDrawable) holder.mPaopaoRankLayout.getBackground().mutate()).setColor(0xfff7f7f7);
                        }
                    }

                    String iconUrl = block.other.get("icon_url");
                    if (!StringUtils.isEmpty(iconUrl)) {
                        holder.mStarSpecialSign.setVisibility(View.VISIBLE);
                        holder.mStarSpecialSign.setImageURI(Uri.parse(iconUrl));
                    } else {
                        holder.mStarSpecialSign.setVisibility(View.GONE);
                    }
                } else {
                    // Star-coming mode uses the same plain look as a missing background image and
                    // hides the special sign. mBgImageUrl stays null, so a late image from an
                    // earlier bind is dropped.
                    holder.mRootView.setBackgroundColor(0x0);
                    if (holder.mPaopaoRankLayout.getBackground() instanceof GradientDrawable) {
                        ((GradientDrawable) holder.mPaopaoRankLayout.getBackground().mutate()).setColor(0xfff7f7f7);
                    }
                    holder.mStarSpecialSign.setVisibility(View.GONE);
                }
            }

            EVENT event;
            EventData toStarComingTab = null;
            // The rank layout stays hidden unless a "rank" event with text or an icon is found
            // below; its visibility later decides which meta views are filled.
            holder.mPaopaoRankLayout.setVisibility(View.GONE);
            if (block.extra_events != null) {
                // toStarComingTab is created only in star-coming mode and only if a "star_come"
                // event exists; otherwise the normal click data is used everywhere.
                if(toStarComming){
                    if (block.extra_events.get("star_come") != null) {
                        event = block.extra_events.get("star_come");
                        toStarComingTab = new EventData(this, block, event);
                        toStarComingTab.setCardStatistics(mStatistics);
                    }
                }

                CardLog.d("StarType2CardModel", "isStarComming:" + toStarComming + "  toStarComingTab:" + toStarComingTab);

                if (block.extra_events.get("circle") != null) {
                    event = block.extra_events.get("circle");
                    EventData eventData = new EventData(this, block, event);
                    eventData.setCardStatistics(mStatistics);
                    holder.title4.setVisibility(View.VISIBLE);
                    holder.title4.setText(event.txt);
                    if(toStarComingTab != null){
                        // This writes into the shared "star_come" event object, so clicks reported
                        // through it carry the circle slot's show_order and statistics.
                        toStarComingTab.event.show_order = event.show_order;
                        toStarComingTab.event.eventStatistics = event.eventStatistics;
                    }
                    // Clicks on the circle title go to star_come when it is available, and
                    // otherwise to the circle event.
                    holder.bindClickData(holder.title4, toStarComingTab != null ? toStarComingTab : eventData, bundle4);
                } else {
                    holder.title4.setVisibility(View.GONE);
                }

                if (block.extra_events.get("rank") != null) {
                    event = block.extra_events.get("rank");
                    EventData eventData = new EventData(this, block, event);
                    eventData.setCardStatistics(mStatistics);

                    // If both the text and the icon are empty, the layout stays hidden and gets no
                    // click binding.
                    if(!TextUtils.isEmpty(event.txt) || !TextUtils.isEmpty(event.icon)) {
                        holder.mPaopaoRankLayout.setVisibility(View.VISIBLE);
                        holder.bindClickData(holder.mPaopaoRankLayout, eventData, bundle3);
                        if(!TextUtils.isEmpty(event.icon)) {
                            holder.mCupIcon.setVisibility(View.VISIBLE);
                            holder.mCupIcon.setImageURI(Uri.parse(event.icon));
                        } else {
                            holder.mCupIcon.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(event.txt)) {
                            holder.title3.setText(event.txt);
                            holder.title3.setVisibility(View.VISIBLE);
                        } else {
                            holder.title3.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // mTitle3Common receives meta only while the rank badge is hidden, since title3 shows
            // the rank text otherwise. The first slot is null because title1 was already filled
            // from meta 0 above.
            if(holder.mPaopaoRankLayout.getVisibility() == View.GONE){
                setMeta(block, resourceTool,new TextView[]{null, holder.title2, holder.mTitle3Common});
            } else {
                setMeta(block, resourceTool, new TextView[]{null, holder.title2});
            }

            // The root and the face image share the same target: star_come if it is available,
            // else click data 0.
            holder.bindClickData(holder.mRootView, toStarComingTab != null ? toStarComingTab : getClickData(0), bundle1);
            holder.bindClickData(holder.faceImage, toStarComingTab != null ? toStarComingTab : getClickData(0), bundle2);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new StarType2CardModel.ViewHolder(rootView, resourceTool);
    }

    /**
     * Caches the layout's views by resource name. mBgImageUrl records the background URL requested
     * by the latest bind, or null when none was requested.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView faceImage;
        TextView title1;
        TextView title2;
        TextView title3;
        OuterFrameTextView title4;
        LinearLayout mPaopaoRankLayout;
        QiyiDraweeView mCupIcon;


        OuterFrameTextView mStarComingText;
        QiyiDraweeView mStarComingIcon;

        QiyiDraweeView mStarSpecialSign;

        TextView mTitle3Common;

        String mBgImageUrl;

        ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            faceImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("faceimage"));
            title1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title1"));
            title2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title2"));
            title3 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title3"));
            title4 = (OuterFrameTextView) mRootView.findViewById(resourceTool.getResourceIdForID("title4"));
            mPaopaoRankLayout = (LinearLayout) mRootView.findViewById(resourceTool.getResourceIdForID("paopao_rank_layout"));
            mCupIcon = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("cup_icon"));
            mStarComingText = (OuterFrameTextView) mRootView.findViewById(resourceTool.getResourceIdForID("star_coming_text"));
            mStarComingIcon = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("star_coming_icon"));
            mStarSpecialSign = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("star_special_sign"));

            mTitle3Common = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title3_common"));
        }
    }

    /**
     * A weak reference keeps a pending load from holding a recycled holder. bgUrl is captured at
     * construction. Example: a holder bound to URL A and rebound to URL B before A finishes; A's
     * callback sees mBgImageUrl B and changes nothing.
     */
    private static class BgListener implements AbstractImageLoader.ImageListener {
        private WeakReference<ViewHolder> rootViewRef;
        private String bgUrl;

        private BgListener(ViewHolder holder) {
            this.rootViewRef = new WeakReference<>(holder);
            this.bgUrl = holder.mBgImageUrl;
        }

        /**
         * A failed load leaves the views as the bind set them.
         */
        @Override
        public void onErrorResponse(int code) {

        }
        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            ViewHolder holder = rootViewRef.get();
            if(holder != null && TextUtils.equals(bgUrl, holder.mBgImageUrl)) {
                // setBackground exists from API 16 (JELLY_BEAN); older devices use
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.mRootView.setBackground(new BitmapDrawable(bitmap));
                } else {
                    holder.mRootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }

                // Over an image the rank badge fill becomes opaque white, where the plain look
                // used 0xfff7f7f7.
                if (holder.mPaopaoRankLayout.getBackground() instanceof GradientDrawable) {
                    ((GradientDrawable) holder.mPaopaoRankLayout.getBackground().mutate()).setColor(0xffffffff);
                }
            }
        }
    }
}
