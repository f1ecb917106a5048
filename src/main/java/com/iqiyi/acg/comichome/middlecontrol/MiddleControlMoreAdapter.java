/*
 * RecyclerView adapter that shows recommendation items as rows with cover, tag icon, title,
 * subtitle, tags and a count line. setData replaces the list and addData appends to it with a
 * range-insert notice. Binding a row sends a show pingback (code "36"), and a tap opens the item's
 * default-area click event and then sends a click pingback (code "20"). Pingback extras come from
 * each item's pingback and uPingBack, and MiddleControlMorePresenter fills uPingBack.
 */
package com.iqiyi.acg.comichome.middlecontrol;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ChannelTypeResolver;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MiddleControlMoreAdapter extends RecyclerView.Adapter<MiddleControlMoreAdapter.MoreViewHolder> {

    /**
     * Backing list; it is only changed through setData and addData, so each change is followed by
     * a notify call.
     */
    List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBodyDataBeans = new ArrayList<>();
    LayoutInflater mInflater;

    public MiddleControlMoreAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Example: with 10 items, appending 5 calls notifyItemRangeInserted(10, 5).
     */
    public void addData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list) {
        int lastSize = mBodyDataBeans.size();
        if (!CollectionUtils.isNullOrEmpty(list)) {
            mBodyDataBeans.addAll(list);
        }

        // The size only changes when the list was non-empty, so list.size() is not reached with a
        // null list.
        if (mBodyDataBeans.size() != lastSize) {
            notifyItemRangeInserted(lastSize, list.size());
        }
    }

    @Override
    public int getItemCount() {
        return mBodyDataBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, int position) {
        holder.bind(position, mBodyDataBeans.get(position));
    }

    @NonNull
    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.home_middle_control_more_item, parent, false);
        return new MoreViewHolder(view);
    }

    /**
     * Clears the list and copies records into it; ArrayList.addAll throws on a null argument.
     */
    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> records) {
        mBodyDataBeans.clear();
        mBodyDataBeans.addAll(records);
        notifyDataSetChanged();
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        CommonItemCoverView coverView;
        SimpleDraweeView tagIcon;
        TextView titleView;
        TextView subtitleView;
        TextView tagsView;
        TextView collectionView;

        /**
         * An empty URL hides the icon and skips loading; otherwise the icon is shown before the
         * image arrives.
         */
        private void loadTagIcon(String url) {
            if (TextUtils.isEmpty(url)) {
                tagIcon.setVisibility(View.GONE);
                return;
            } else {
                tagIcon.setVisibility(View.VISIBLE);
            }

            // Passing the old controller lets Fresco reuse it when a recycled holder is bound
            // again.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                    setOldController(tagIcon.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            ViewGroup.LayoutParams layoutParams = tagIcon.getLayoutParams();
                            layoutParams.width = DisplayUtils.dpToPxSafe(itemView.getContext(), 32f);
                            // Width is fixed at 32dp and the height keeps the image ratio.
                            // Example: at 3x density the width is 96px, and a 60x30 image gives a
                            // height of 48px.
                            layoutParams.height = (int) (layoutParams.width * (((float) imageInfo.getHeight()) / imageInfo.getWidth()));
                            tagIcon.setLayoutParams(layoutParams);
                        }
                    })
                    .setUri(url)
                    .build();
            tagIcon.setController(controller);
        }

        public MoreViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            tagsView = itemView.findViewById(R.id.tags);
            collectionView = itemView.findViewById(R.id.collection);
        }

        /**
         * Returns without touching the views when the item or its blockData is null.
         */
        void bind(final int position, CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item) {
            if (item == null || item.blockData == null) {
                return;
            }

            final CHCardBean.PageBodyBean.BlockDataBean blockData = item.blockData;
            coverView.setCoverImageUrl(blockData.image);
            loadTagIcon(blockData.rightTopIcon);

            titleView.setText(TextUtils.isEmpty(blockData.title) ? "" : blockData.title);
            subtitleView.setText(!TextUtils.isEmpty(blockData.subTitle) ? blockData.subTitle : "");
            if (!TextUtils.isEmpty(blockData.tag)) {
                // Example: a tag value of "a,b" is shown as "a · b".
                tagsView.setText(blockData.tag.replaceAll(",", " · "));
            }
            collectionView.setText(buildCountText(blockData));
            itemView.setOnClickListener(view -> {
                // Taps with no "defaultArea" event, or with an event type ActionManager rejects,
                // do nothing and send no pingback.
                ClickEventBean clickEvent = CardDataUtils.findClickEventByPos(blockData.clickEvents, "defaultArea");
                if (clickEvent == null || ActionManager.getInstance().isNotValidType(clickEvent.eventType)) {
                    return;
                }
                ActionManager.getInstance().execRouter(view.getContext(), clickEvent);
                // The click pingback is sent only after the route has been run.
                sendPingback(position, blockData, "20", false);
            });
            // Sent on every bind, so a row that scrolls back into view reports again.
            sendPingback(position, blockData, "36", true);
        }

        private String buildCountText(CHCardBean.PageBodyBean.BlockDataBean blockData) {
            if (blockData == null) {
                return "";
            }
            // Items whose id resolves to ChannelTypeResolver.typeOne show popularity with "热度".
            // All other items, and those with an empty id, show collectionSum with "关注".
            if (!TextUtils.isEmpty(blockData.id) && ChannelTypeResolver.resolveType(blockData.id).equals(ChannelTypeResolver.typeOne)) {
                return CountFormatUtils.formatCountOneDecimal(blockData.popularity) + "热度";
            } else {
                return CountFormatUtils.formatCountOneDecimal(blockData.collectionSum) + "关注";
            }
        }

        /**
         * Every pingback uses block "bt_i2i_list" and rpage "first_page_i2i_list", the same rpage
         * the activity returns from getOriginRpage.
         */
        private void sendPingback(int position, CHCardBean.PageBodyBean.BlockDataBean blockData, String eventCode, boolean isShow) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setBlock("bt_i2i_list");
            builder.setContext(itemView.getContext());
            builder.setRseat("0");
            builder.setItemId(blockData.id);
            builder.setRpage("first_page_i2i_list");
            // The reported position is 1-based: adapter position 0 is sent as "1".
            builder.setPosition(String.valueOf(position + 1));
            if (isShow) {
                builder.markAsShow();
            }
            if (blockData.pingback != null) {
                builder.addParam("reasonid", blockData.pingback.reasonid);
                builder.addParam("stype", blockData.pingback.stype);
                builder.addParam("r_source", blockData.pingback.r_source);
                builder.addParam("r_originl", blockData.pingback.r_originl);
                builder.addBstp(blockData.pingback.getBstp());
            }
            // uPingBack is the response-level pingback that the presenter copies onto each item.
            if (blockData.uPingBack != null) {
                builder.addParam("bkt", blockData.uPingBack.bkt);
                builder.addParam("e", blockData.uPingBack.e);
                builder.addParam("abtest", blockData.uPingBack.abtest);
                builder.addParam("ext", blockData.uPingBack.ext);
                builder.addParam("r_area", blockData.uPingBack.r_area);
            }
            builder.sendBehavior(eventCode);
        }
    }

}
