/*
 * Binds a share card: a poster image, a title and description from the first two meta entries,
 * corner marks laid over the image, and a click on the whole share layout. Both base binding entry
 * points end in bindShareData, which first runs the feed-base binding and then fills the content
 * and click data. The corner marks are views created at bind time and added to shareLayout. The
 * layout's tags remember them so the next bind of a recycled holder can remove them before adding
 * new ones. Nothing is bound to the views when feedData is null.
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
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCollectionFeedShareModel extends AbstractFeedCardModel {

    private _B feedData;

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        // Fixed type 276 tells this card's layout apart from the other model types.
        return 276;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        // attachToRoot is false, so the caller that asked for the view adds it to the parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_pd_collection_feed_share_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Both binding entry points go through bindShareData, so the card binds the same way
        // whichever one the base calls.
        bindShareData(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        bindShareData(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    public void bindShareData(Context context, ViewHolder collectionHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Calls the parent's bindFeedData directly, because this class's own override leads back
        // into bindShareData and would recurse without end.
        super.bindFeedData(context, collectionHolder, mResourceTool, dependence);
        bindContent(collectionHolder);
        bindClickEvent(collectionHolder);
    }

    private void bindContent(ViewHolder holder) {
        // With no data, the holder keeps whatever a previous bind left, including its marks.
        if (feedData == null) {
            return;
        }
        bindImage(holder.shareImage, feedData);
        // A null meta list leaves both texts untouched, while a short list clears what is missing:
        // for example, meta [A] gives title "A" and an empty description, and a null entry also
        // gives "".
        if (feedData.meta != null) {
            int metasize = feedData.meta.size();
            if (metasize > 0) {
                holder.sourceTitle.setText(feedData.meta.get(0) == null ? "" : feedData.meta.get(0).text);
            } else {
                holder.sourceTitle.setText("");
            }
            if (metasize > 1) {
                holder.sourceDescription.setText(feedData.meta.get(1) == null ? "" : feedData.meta.get(1).text);
            } else {
                holder.sourceDescription.setText("");
            }
        }
        addMarkViews(holder);
    }

    private void bindImage(PlayerDraweView imageView, _B poster) {
        // An empty image URL leaves the previous image in place instead of clearing it.
        if (imageView == null || TextUtils.isEmpty(poster.img)) {
            return;
        }
        imageView.setImageURI(poster.img);
    }

    private void removeMarkViews(ViewHolder holder) {
        // The tags hold the mark views added by the last bind; removing a view that is no longer a
        // child does nothing, so the stale tags left behind cause no harm.
        Object tl = holder.shareLayout.getTag(R.id.sw_feed_card_share_source_tl);
        if (tl instanceof QiyiDraweeView) {
            QiyiDraweeView tlImage = (QiyiDraweeView) tl;
            holder.shareLayout.removeView(tlImage);
        }
        Object br = holder.shareLayout.getTag(R.id.sw_feed_card_share_source_br);
        if (br instanceof TextView) {
            TextView textView = (TextView) br;
            holder.shareLayout.removeView(textView);
        }
    }

    private void addMarkViews(ViewHolder holder) {
        // Old marks are removed first so a recycled holder does not pile up overlays across binds.
        removeMarkViews(holder);
        if (feedData.marks == null) {
            return;
        }
        _MARK tlmark = feedData.marks.get("tl");
        _MARK brmark = feedData.marks.get("br");
        if (tlmark != null) {
            // A top-left mark is shown when img is set, or when t ends in an image suffix; img
            // wins when both are set. For example, img "" with t "x.png" loads t, while img
            // "a.webp" loads img whatever t holds.
            if ((!StringUtils.isEmpty(tlmark.t) && isImageUrl(tlmark.t)) || !StringUtils.isEmpty(tlmark.img)) {
                String tmpUrl = StringUtils.isEmpty(tlmark.img) ? tlmark.t : tlmark.img;
                RelativeLayout.LayoutParams lpTL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Both rules pin the mark to shareImage's top-left corner, using the id the holder
                // found it by.
                lpTL.addRule(RelativeLayout.ALIGN_TOP, holder.shareImage.getId());
                lpTL.addRule(RelativeLayout.ALIGN_LEFT, holder.shareImage.getId());
                QiyiDraweeView tl = new QiyiDraweeView(holder.shareLayout.getContext());
                tl.setImageURI(tmpUrl);
                holder.shareLayout.setTag(R.id.sw_feed_card_share_source_tl, tl);
                holder.shareLayout.addView(tl, lpTL);
            }
        }
        if (brmark != null) {
            // Only the bottom-right text is used; it becomes a small white label with a background
            // colour, aligned to the image's bottom-right corner.
            if (!TextUtils.isEmpty(brmark.t)) {
                RelativeLayout.LayoutParams lpBR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpBR.addRule(RelativeLayout.ALIGN_BOTTOM, holder.shareImage.getId());
                lpBR.addRule(RelativeLayout.ALIGN_RIGHT, holder.shareImage.getId());
                TextView text = new TextView(holder.shareLayout.getContext());
                text.setBackgroundResource(R.color.share_feed_corner_bg_color);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // A 3dp side padding converted to pixels for this screen's density.
                int padding = UIUtils.dip2px(holder.shareLayout.getContext(), 3);
                text.setPadding(padding, 0, padding, 0);
                text.setText(brmark.t);
                holder.shareLayout.setTag(R.id.sw_feed_card_share_source_br, text);
                holder.shareLayout.addView(text, lpBR);
            }
        }
    }

    private boolean isImageUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // The suffix check is case-sensitive and sees the whole string, so "a.PNG" and "a.png?x=1"
        // both return false.
        return url.endsWith(".png") || url.endsWith(".jpg")
                || url.endsWith(".jpeg") || url.endsWith(".gif");
    }

    private void bindClickEvent(ViewHolder collectionHolder) {
        EventData eventData = new EventData(this, feedData);
        // The feed click type 18 is stored on the layout as its own tag, apart from the -99999
        // type that bindClickData records.
        collectionHolder.shareLayout.setTag(CardTagKeys.FEED_CLICK_TYPE_TAG, 18);
        collectionHolder.bindClickData(collectionHolder.shareLayout, eventData, -99999);
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public RelativeLayout shareLayout;

        public PlayerDraweView shareImage;

        public TextView sourceTitle;

        public TextView sourceDescription;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            // Views are looked up once per holder; the inflated layout must contain these ids,
            // because findViewById returns null for a missing id.
            shareLayout = (RelativeLayout) rootView.findViewById(R.id.sw_feed_share_layout);
            shareImage = (PlayerDraweView) rootView.findViewById(R.id.sw_feed_card_share_image);
            sourceTitle = (TextView) rootView.findViewById(R.id.sw_feed_card_source_title);
            sourceDescription = (TextView) rootView.findViewById(R.id.sw_feed_card_source_description);
        }
    }
}
