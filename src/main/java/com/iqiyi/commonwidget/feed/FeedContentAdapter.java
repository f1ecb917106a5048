/*
 * RecyclerView adapter that shows one feed image per item, sized to the screen width minus 32dp
 * with a height from the item's aspect ratio. addData swaps in a new list and refreshes
 * everything, and each bound image reports its position to an optional click listener.
 * onCreateViewHolder and onBindViewHolder go through createContentViewHolder and bindViewHolder,
 * which fix the holder type the cast relies on. Items with no image URL collapse their image view
 * instead of showing an empty slot.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class FeedContentAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<FeedContentsBean> contents;
    private Context mContext;
    private OnFeedContentClickListener listener;

    public FeedContentAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        contents = new ArrayList<>();
    }

    /**
     * Replaces the current items with a copy of beans.
     */
    public void addData(List<FeedContentsBean> beans) {
        // Re-creates the list if it was nulled, so clear and addAll never hit null.
        if (contents == null) {
            contents = new ArrayList<>();
        }
        contents.clear();
        // A null argument leaves the adapter empty rather than failing.
        if (beans != null) {
            contents.addAll(beans);
        }
        notifyDataSetChanged();
    }

    public void setOnFeedContentListener(OnFeedContentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createContentViewHolder builds a FeedContentViewHolder for every
        // view type.
        bindViewHolder((FeedContentViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent,viewType);
    }

    public FeedContentViewHolder createContentViewHolder(ViewGroup parent, int viewType){
        final View view = inflater.inflate(R.layout.feed_content_item_layout, parent, false);
        return new FeedContentViewHolder(view);
    }

    public void bindViewHolder(FeedContentViewHolder holder,int position){
        holder.bind(getContent(position),position);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    @Nullable
    private FeedContentsBean getContent(int index) {
        // Any index outside 0 to size-1 yields null, which bind handles by hiding the image.
        return (contents != null && contents.size() > 0 && index < contents.size() && index >= 0) ? contents.get(index) : null;
    }

    class FeedContentViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView imageView;
        public FeedContentViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.feed_image_view);
        }

        public void bind(@Nullable FeedContentsBean content, final int position){
            // Clearing the click listener stops a recycled holder from reporting the position it
            // was bound with before.
            if(content == null || TextUtils.isEmpty(content.imageUrl)){
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            }else{
                imageView.setVisibility(View.VISIBLE);

                int maxHeight;
                // For example a 1080px wide screen at density 3 gives 1080 - 96 = 984px.
                int maxWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext,32f);
                if(content.width != 0 && content.height != 0){
                    // Keeps the bean's aspect ratio: an 800x600 image at maxWidth 984 gives 600 *
                    // 984 / 800 = 738px.
                    maxHeight = (int) ((float) (content.height * maxWidth) / content.width);
                }else{
                    // 无尺寸时按 16:9 显示
                    maxHeight = (int) (0.5625 * maxWidth);
                }
                FeedImageUtils.loadResizedImage(maxWidth, maxHeight, content.imageUrl, content.imageSmallUrl, imageView);
                // The position is captured at bind time; a fresh listener on every bind keeps it
                // current as holders are reused.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onImageClick(position);
                        }
                    }
                });
            }
        }
    }



    public interface OnFeedContentClickListener {
        public void onImageClick(int position);
    }
}
