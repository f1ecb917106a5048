/*
 * Binds a portrait feed card that shows a shared source: an image, a title and a description taken
 * from the first two meta entries of item, and up to two corner labels laid over the image. Both
 * bind entry points lead to bindShareHolder. It runs the parent feed binding first, then fills the
 * views, then attaches the click data. Corner labels are new TextViews created on each bind inside
 * the share layout. The layout keeps a tag pointing at each label, so the next bind on a recycled
 * holder can remove them before adding new ones.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedShareModel extends AbstractFeedCardModel {

    /**
     * Source of every value shown. When null, bindItem leaves the image, texts and labels as they
     * were, but bindClick still binds a click with a null item.
     */
    private _B item;

    /**
     * Casts to this model's ViewHolder, so the holder must have been built by this class's
     * onCreateViewHolder.
     */
    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder) abstractViewHolder;
        bindShareHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder) abstractViewHolder;
        bindShareHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // Type id that tells this model apart from the sibling feed models shown, which return
        // 270, 284 and 286.
        return 275;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // attachToRoot is false, so the returned view is the inflated root. It gets layout params
        // from the parent but is not yet added to it.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_pd_collection_feed_share_model, viewGroup, false);
    }

    public void bindShareHolder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Order is parent feed binding, then content, then click data.
        super.bindFeedData(context, holder, mResourceTool, dependence);
        bindItem(holder);
        bindClick(holder);
    }

    private void bindItem(ViewHolder holder) {
        if (item == null) {
            return;
        }

        loadImage(holder.shareImage, item);
        // Entry 0 of meta feeds the title and entry 1 the description. A missing list, a short
        // list or a null entry each clears the text, so a recycled holder never keeps an old
        // item's text. For example, a one-entry list sets the title and empties the description.
        if (item.meta != null) {
            int size = item.meta.size();
            if (size > 0) {
                holder.sourceTitle.setText(item.meta.get(0) == null ? "" : item.meta.get(0).text);
            } else {
                holder.sourceTitle.setText("");
            }

            if (size > 1) {
                holder.sourceDescription.setText(item.meta.get(1) == null ? "" : item.meta.get(1).text);
            } else {
                holder.sourceDescription.setText("");
            }
        } else {
            holder.sourceTitle.setText("");
            holder.sourceDescription.setText("");
        }

        addMarkViews(holder);
    }

    private void loadImage(PlayerDraweView img, _B item) {
        if (img == null) {
            return;
        }
        // An empty img string is passed on as null rather than as an empty URI.
        img.setImageURI(TextUtils.isEmpty(item.img) ? null : item.img);
    }

    /**
     * Finds the labels added by the previous addMarkViews through the layout's tags. A tag that is
     * missing or is not a TextView is skipped.
     */
    private void removeMarkViews(ViewHolder holder) {
        Object tr = holder.shareLayout.getTag(R.id.sw_feed_card_share_source_tr);
        if (tr instanceof TextView) {
            TextView tv_tr = (TextView) tr;
            holder.shareLayout.removeView(tv_tr);
        }

        Object br = holder.shareLayout.getTag(R.id.sw_feed_card_share_source_br);
        if (br instanceof TextView) {
            TextView tv_br = (TextView) br;
            holder.shareLayout.removeView(tv_br);
        }
    }

    private void addMarkViews(ViewHolder holder) {
        // Removing first keeps at most one label per corner, even when the same holder is bound
        // many times.
        removeMarkViews(holder);
        // Only the tr and br keys of marks are read. A null map leaves both corners empty after
        // the removal above.
        if (item.marks != null) {
            _MARK tr = item.marks.get("tr");
            _MARK br = item.marks.get("br");
            // The top-right label is aligned to the top and right edges of shareImage. This needs
            // shareImage to have an id inside the same RelativeLayout.
            if (tr != null && !TextUtils.isEmpty(tr.t)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.shareImage.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.shareImage.getId());

                TextView tv_tr = new TextView(holder.shareLayout.getContext());
                tv_tr.setBackgroundResource(R.color.player_pp_feed_share_soure_mark_bg);
                tv_tr.setGravity(Gravity.CENTER);
                tv_tr.setTextColor(Color.WHITE);
                tv_tr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // 3 dp of padding on every side, converted to pixels for the current density; for
                // example 9 px at density 3.
                int dip3 = UIUtils.dip2px(holder.shareLayout.getContext(), 3);
                tv_tr.setPadding(dip3, dip3, dip3, dip3);
                tv_tr.setText(tr.t);

                // This tag is what lets removeMarkViews find the label on the next bind.
                holder.shareLayout.setTag(R.id.sw_feed_card_share_source_tr, tv_tr);
                holder.shareLayout.addView(tv_tr, layoutParams);
            }

            // The bottom-right label uses the same text style but a different background and only
            // horizontal padding, so it sits flatter than the top-right one.
            if (br != null && !TextUtils.isEmpty(br.t)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.shareImage.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.shareImage.getId());

                TextView tv_br = new TextView(holder.shareLayout.getContext());
                tv_br.setBackgroundResource(R.color.share_feed_corner_bg_color);
                tv_br.setGravity(Gravity.CENTER);
                tv_br.setTextColor(Color.WHITE);
                tv_br.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                int dip3 = UIUtils.dip2px(holder.shareLayout.getContext(), 3);
                tv_br.setPadding(dip3, 0, dip3, 0);
                tv_br.setText(br.t);

                holder.shareLayout.setTag(R.id.sw_feed_card_share_source_br, tv_br);
                holder.shareLayout.addView(tv_br, layoutParams);
            }
        }
    }

    private void bindClick(ViewHolder holder) {
        // A new EventData is built on each bind, so the share layout's click always carries this
        // model and the item current at bind time.
        EventData photoData = new EventData(this, item);
        holder.shareLayout.setTag(CardTagKeys.EVENT_TYPE_TAG, 18);
        holder.bindClickData(holder.shareLayout, photoData, -99999);
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    /**
     * Holds the four views, looked up once per inflated layout. shareLayout must be a
     * RelativeLayout because the corner labels are added to it with RelativeLayout rules.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout shareLayout;
        public PlayerDraweView shareImage;
        public TextView sourceTitle;
        public TextView sourceDescription;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            shareLayout = (RelativeLayout)rootView.findViewById(R.id.sw_feed_share_layout);
            shareImage = (PlayerDraweView)rootView.findViewById(R.id.sw_feed_card_share_image);
            sourceTitle = (TextView)rootView.findViewById(R.id.sw_feed_card_source_title);
            sourceDescription = (TextView)rootView.findViewById(R.id.sw_feed_card_source_description);
        }
    }
}
