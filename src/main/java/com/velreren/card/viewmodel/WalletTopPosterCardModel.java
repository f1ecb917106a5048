/*
 * Binds a single-poster wallet card in which the first block item supplies the background image,
 * the marks, an optional title with a subtitle, and the click target. bindViewData stops early
 * when there is no usable first item or image URL, leaving the views as they were. Otherwise it
 * loads the image and lays marks over the root layout. It then shows or hides the text container
 * depending on whether the first meta entry has text.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class WalletTopPosterCardModel extends AbstractCardItem<WalletTopPosterCardModel.ViewHolder> {

    public WalletTopPosterCardModel(CardStatistics mCardStatistics, List<_B> mBList, CardModelHolder mCardModelHolder) {
        super(mCardStatistics, mBList, mCardModelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceManager) {
        return inflateView(parent, resourceManager, "wallet_top_poster_model");
    }

    @Override
    public int getModelType() {
        return 209;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        // Only the first item is read; any further items in the list are ignored.
        _B itemModel = mBList.get(0);
        if (itemModel == null || StringUtils.isEmptyStr(itemModel.img)) {
            return;
        }

        setImageForView(holder.bg, itemModel.img);
        // The root view is cast to RelativeLayout, so the inflated layout's root must be one for
        // this cast to succeed.
        setMarks(this, holder, itemModel, (RelativeLayout) holder.mRootView, holder.bg, resourcesTool, dependence);
        boolean hasMetaText = false;
        // Text counts as present only when the first meta entry exists and its text is non-empty;
        // later entries are not checked.
        if (CollectionUtils.valid(itemModel.meta)) {
            if (itemModel.meta.get(0) != null && !TextUtils.isEmpty(itemModel.meta.get(0).text)) {
                hasMetaText = true;
            }
        }

        if (hasMetaText) {
            setTitleAndSubTitle(itemModel, resourcesTool, holder);
        } else {
            holder.metaContainer.setVisibility(View.GONE);
        }

        // The click target is the background image, bound to the first item's click data.
        holder.bindClickData(holder.bg, getClickData(0));


    }

    private void setTitleAndSubTitle(_B itemModel, ResourcesToolForPlugin resourcesTool, ViewHolder holder) {
        holder.metaContainer.setVisibility(View.VISIBLE);
        setMeta(itemModel, resourcesTool, new TextView[]{holder.mMetaTitle});
        // The subtitle is hidden first so a value from an earlier bind does not stay visible; it
        // reappears only when a br mark with non-empty text exists.
        holder.mMetaSubTitle.setVisibility(View.GONE);
        //optional
        if (itemModel.marks != null && itemModel.marks.containsKey("br")) {
            _MARK mark = itemModel.marks.get("br");
            if (mark != null && !TextUtils.isEmpty(mark.t)) {
                holder.mMetaSubTitle.setVisibility(View.VISIBLE);
                holder.mMetaSubTitle.setText(mark.t);
            }
        }
    }

    private void setImageForView(final ImageView imageView, @NonNull String imgUrl) {
        // The URL travels on the view's tag because ImageLoader.loadImage takes only the view, so
        // the tag must be set before the call.
        imageView.setTag(imgUrl);
        ImageLoader.loadImage(imageView);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        final QiyiDraweeView bg;
        TextView mMetaTitle, mMetaSubTitle;
        ViewGroup metaContainer;
        ImageView mVideoIco;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            bg = (QiyiDraweeView) view.findViewById(resourcesTool.getResourceIdForID("img"));
            mMetaTitle = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("meta_title"));
            mMetaSubTitle = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("meta_sub_title"));
            metaContainer = (ViewGroup) mRootView.findViewById(resourcesTool.getResourceIdForID("meta_container"));
        }
    }

}
