package com.iqiyi.acg.biz.cartoon.more;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.biz.cartoon.model.ComicHomeComic;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of {@link MoreComicListActivity}: cover, title and update prompt of each comic
 * (item_list_comic); a tap is handed to the {@link ComicClickListener} with the row's comic.
 */
public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ComicViewHolder> {

    public interface ComicClickListener {
        void onComicClick(int position, ComicHomeComic bean);
    }

    private final Context mContext;
    private final List<ComicHomeComic> comics = new ArrayList<>();
    private ComicClickListener comicClickListener;

    public ComicListAdapter(Context context) {
        mContext = context;
    }

    public void setComicClickListener(ComicClickListener listener) {
        comicClickListener = listener;
    }

    /** Replaces the rows; a null list leaves none. */
    public void setData(List<ComicHomeComic> data) {
        comics.clear();
        if (data != null) {
            comics.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ComicHomeComic> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = comics.size();
        comics.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_comic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
        final ComicHomeComic comic = comics.get(position);
        holder.coverView.setCoverImageUrl(comic.pic);
        holder.titleView.setText(comic.title);
        holder.updateView.setText(TextUtils.isEmpty(comic.prompt) ? "" : comic.prompt);
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comicClickListener != null) {
                    comicClickListener.onComicClick(index, comic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    static class ComicViewHolder extends RecyclerView.ViewHolder {
        final CommonItemCoverView coverView;
        final TextView titleView;
        final TextView updateView;

        ComicViewHolder(View itemView) {
            super(itemView);
            coverView = (CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist);
            titleView = (TextView) itemView.findViewById(R.id.title_item_comiclist);
            updateView = (TextView) itemView.findViewById(R.id.tv_update_item_comiclist);
        }
    }
}
