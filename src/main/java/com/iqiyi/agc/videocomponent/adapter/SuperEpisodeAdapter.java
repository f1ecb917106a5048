/*
 * Horizontal list of related albums. setSuperAlbums stores the list and the playing anime id.
 * Binding fills the title, cover, badge and update text, and colours the title pink only for the
 * album whose animeId matches. findCurrentPosition locates that album. Clicks go to
 * OnSuperEpisodeClickListener. clearSuperAlbums empties the list and drops the context.
 */
package com.iqiyi.agc.videocomponent.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.model.VideoDetailBean;
import com.iqiyi.agc.videocomponent.widget.SuperEpisodeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的专辑列表
 */

public class SuperEpisodeAdapter extends RecyclerView.Adapter {

    /**
     * Application context, used only for colour lookups while binding.
     */
    private Context mContext;
    private List<VideoDetailBean.SuperAlbumListBean> superAlbums = new ArrayList<>();
    private OnSuperEpisodeClickListener itemClickListener;
    /**
     * Defaults to 0 until setSuperAlbums sets it, so an album with animeId 0 would be highlighted
     * before that.
     */
    private long currentAnimeId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuperEpisodeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuperEpisodeViewHolder((SuperEpisodeViewHolder)holder, position);
    }

    public SuperEpisodeAdapter(Context context){
        mContext = context.getApplicationContext();
    }

    public void setOnItemClickListener(OnSuperEpisodeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class SuperEpisodeViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;//标题
        SuperEpisodeItemView itemWidget;
        LinearLayout container;

        public SuperEpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_name);
            itemWidget = itemView.findViewById(R.id.itemView);
            container = itemView.findViewById(R.id.plyer_push_item_layout);
        }
    }

    public interface OnSuperEpisodeClickListener{
        void onItemClick(View view, VideoDetailBean.SuperAlbumListBean superAlbumListBean);
    }

    /**
     * A null list is ignored and then the id is not updated either. The list is emptied and
     * notified, then the new list and id are set and notified again.
     */
    public void setSuperAlbums(List<VideoDetailBean.SuperAlbumListBean> superAlbums, long animeId){
        if(superAlbums != null) {
            this.superAlbums = new ArrayList<>();
            notifyDataSetChanged();
            this.superAlbums = superAlbums;
            this.currentAnimeId = animeId;
            notifyDataSetChanged();
        }
    }

    public SuperEpisodeViewHolder createSuperEpisodeViewHolder(ViewGroup parent, int viewType){
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_layout_push_item,parent, false);
        return new SuperEpisodeViewHolder(root);
    }

    /**
     * Each bind sets the title colour on both branches, so recycled rows never keep a stale pink.
     */
    public void bindSuperEpisodeViewHolder(SuperEpisodeViewHolder holder, final int position) {

        final VideoDetailBean.SuperAlbumListBean superAlbumListBean = superAlbums.get(position);
        holder.titleView.setText(superAlbumListBean.getTitle());
        holder.itemWidget.setCoverImageUrl(superAlbumListBean.getImage_url());
        holder.itemWidget.setBadgeTag(superAlbumListBean.getImage_tag());
        holder.itemWidget.setPlayInfo(superAlbumListBean.getUpdate_title());
        if(currentAnimeId == superAlbumListBean.getAnimeId()){
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.acg_pink));
        } else {
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, superAlbumListBean);
                }
            }
        });

    }

    //查找当前播放的视频对应的位置
    public int findCurrentPosition(){
        // Returns the index of the first album whose animeId equals currentAnimeId. It returns 0
        // for an empty list or no match, so no-match looks the same as the first item. Example:
        // ids [5, 9, 9] with current 9 gives 1.
        int currentPosition = 0;
        if(superAlbums == null || superAlbums.size() == 0){
            return currentPosition;
        }
        for(int i=0;i<superAlbums.size();i++){
            if(superAlbums.get(i).getAnimeId() == currentAnimeId){
                currentPosition = i;
                return i;
            }
        }
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        return superAlbums.size();
    }

    /**
     * Binding reads mContext for colours, so setSuperAlbums must not be called after this.
     */
    public void clearSuperAlbums(){
        if(superAlbums != null) {
            superAlbums = new ArrayList<>();
            notifyDataSetChanged();
        }
        mContext = null;
    }
}
