/*
 * Shows a clickable header cell followed by video choice covers, either a short list of at most
 * nine covers or the full list. setData fills two lists that both start with the same header bean.
 * One list is truncated and the other is complete, and showAllData only switches which list's size
 * is reported. Clicking the header opens a VideoChoiceUploadDialog, and confirming it calls the
 * listener's onHeadClicked. Clicking a cover reports its bean through onItemClicked.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.dataloader.beans.task.VideoChoiceBean;

import java.util.ArrayList;
import java.util.List;

public class VideoChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Short list: the header plus at most the first nine beans.
     */
    private List<VideoChoiceBean> data = new ArrayList<VideoChoiceBean>();
    /**
     * Full list: the header plus every bean. Its first entries match data, so positions can always
     * be read from here.
     */
    private List<VideoChoiceBean> dataAll = new ArrayList<VideoChoiceBean>();
    private boolean showAllData = false;

    public void setDataAllModel(boolean models) {
        showAllData = models;
        notifyDataSetChanged();
    }

    /**
     * True only when the full list has more than nine beans. For example, 12 beans give dataAll 13
     * entries, so this returns true, while 9 beans give 10 entries and it returns false.
     */
    public boolean canShowMore() {
        return dataAll.size() > 10;
    }

    public void setData(List<VideoChoiceBean> data) {
        // A null list is treated as empty, which leaves only the header.
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data.clear();
        if (data.size() > 9) {
            this.data.addAll(data.subList(0, 9));
        } else {
            this.data.addAll(data);
        }
        this.dataAll.clear();
        dataAll.addAll(data);
        // The header is added after both lists are filled so it lands at position 0 in each of
        // them.
        addHeadViewHolder();
    }

    /**
     * Each call inserts another header at position 0 of both lists.
     */
    public void addHeadViewHolder() {
        VideoChoiceBean videoChoiceBean = new VideoChoiceBean();
        // The localType of 0 is what getItemViewType reports, and onCreateViewHolder builds a
        // HeadViewHolder for it.
        videoChoiceBean.localType = 0;
        data.add(0, videoChoiceBean);
        dataAll.add(0, videoChoiceBean);
        notifyDataSetChanged();
    }

    public VideoChoiceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // This reads dataAll even in short mode, which works because data is a prefix of dataAll.
        VideoChoiceBean videoChoiceBean = dataAll.get(position);
        if (videoChoiceBean == null) {
            // A null entry is given type 1, so it gets an ItemViewHolder rather than the header.
            return 1;
        } else {
            return videoChoiceBean.localType;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.video_choice_list_head_layout, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.video_choice_list_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(dataAll.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (showAllData) {
            return dataAll.size();
        } else {
            return data.size();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private VideoChoiceBean bean;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.video_choice_list_item_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after views
                    // are created.
                    if (bean != null && listener != null) {
                        listener.onItemClicked(bean);
                    }
                }
            });
        }

        public void bind(VideoChoiceBean bean) {
            // A recycled holder given a null bean keeps its previous bean and image.
            if (bean == null) {
                return;
            }
            this.bean = bean;
            imageView.setImageURI(bean.coverImage);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoChoiceUploadDialog uploadDialog = new VideoChoiceUploadDialog();
                    uploadDialog.setConfirmCallback(new Runnable() {
                        @Override
                        public void run() {
                            // This callback runs only after the dialog's confirm button is
                            // pressed.
                            if (listener != null) {
                                listener.onHeadClicked();
                            }
                        }
                    });
                    uploadDialog.show();
                }
            });
        }
    }
    private OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemClicked(VideoChoiceBean bean);
        void onHeadClicked();
    }
}
