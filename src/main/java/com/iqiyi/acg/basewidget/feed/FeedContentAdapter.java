/*
 * Feeds a vertical RecyclerView with one image row per FeedContentsBean. addData replaces the
 * whole list and refreshes it. Each row hides its image when the bean is missing or has no image
 * URL. Otherwise it sizes the image to the screen width minus 20dp, sets its height from the
 * bean's aspect ratio, loads it through FeedImageLoader and reports taps to the listener with the
 * row position.
 */
package com.iqiyi.acg.basewidget.feed;

import com.iqiyi.commonwidget.feed.FeedImageLoader;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

public class FeedContentAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<FeedContentsBean> contents;
    private OnContentClickListener contentClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ContentViewHolder.
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createContentViewHolder(parent, position);
    }

    public interface OnContentClickListener{
        void onContentClicked(int position);
    }

    public FeedContentAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        contents = new ArrayList<>();
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int position) {
        View view = layoutInflater.inflate(R.layout.feed_content_item_layout, parent, false);
        return new ContentViewHolder(view);
    }

    public void bindContentViewHolder(ContentViewHolder holder, int position) {
        holder.bind(getContent(position), position);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    /**
     * Returns null for an empty list or an out-of-range index, and bind handles that by hiding the
     * image.
     */
    @Nullable
    private FeedContentsBean getContent(int position) {
        if (contents != null && contents.size() > 0 && position < contents.size() && position >= 0) {
            return contents.get(position);
        }
        return null;
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.contentClickListener = onContentClickListener;
    }

    /**
     * Notifies only when there was something to remove, but always drops the listener, so later
     * taps report nothing.
     */
    public void clearData() {
        if (contents != null && contents.size() > 0) {
            contents.clear();
            notifyDataSetChanged();
        }
        contentClickListener = null;
    }

    /**
     * Replaces rather than appends: the caller's beans are copied into this adapter's own list.
     */
    public void addData(@NonNull List<FeedContentsBean> beans) {
        if (contents == null) {
            contents = new ArrayList<>();
        }
        contents.clear();
        contents.addAll(beans);
        notifyDataSetChanged();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        public ContentViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.feed_image_view);
        }
        public void bind(@Nullable FeedContentsBean bean, final int position) {
            // The click listener is cleared too, because a recycled holder may still carry one
            // from an earlier binding.
            if (bean == null || TextUtils.isEmpty(bean.imageUrl)) {
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            } else {
                imageView.setVisibility(View.VISIBLE);
                int screenWidth = DisplayUtils.getScreenWidth(mContext);
                int imageWidth = screenWidth - DisplayUtils.dip2px(mContext, 20);
                // When either dimension is 0, the height is 16:9. Otherwise the bean's ratio is
                // kept: screen 1080 and 20dp = 60px gives width 1020, and an 800x600 bean gives
                // 1020*600/800 = 765.
                int imageHeight = bean.width == 0 || bean.height == 0 ? (int) (0.5625 * imageWidth) :
                        (int) ((float) (imageWidth *  bean.height) / bean.width);
                FeedImageLoader.loadImage(imageWidth, imageHeight, bean.imageUrl, bean.imageMiddleUrl, imageView);
                // The position captured at bind time is the one reported.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contentClickListener != null) {
                            contentClickListener.onContentClicked(position);
                        }
                    }
                });
            }
        }
    }
}
