/*
 * Shows media folders as list rows, each with a cover thumbnail, the folder name followed by a
 * formatted count of its images, and a gray background on the one selected row. The adapter holds
 * the folder list and a selected index; setFolders swaps or empties the list and
 * setSelectedPosition moves the highlight, and both trigger a full redraw through
 * notifyDataSetChanged. getView reuses recycled rows by reading back the holder that
 * FolderViewHolder stored in the view's tag.
 */
package com.iqiyi.acg.imagepicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.util.ImageLoaderUtil;
import com.iqiyi.acg.imagepicker.util.ImageSizeUtil;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Activity activity;
    private List<MediaFolder> folders;
    private LayoutInflater inflater;
    private int imageSize;

    /**
     * Starts at 0, so the first folder is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;//选中的位置

    public FolderAdapter(Activity activity, List<MediaFolder> folders) {
        this.activity = activity;
        // A null or empty argument is replaced by a fresh private list; a non-empty one is kept by
        // reference, not copied.
        if (folders == null || folders.isEmpty()) {
            this.folders = new ArrayList<>();
        } else {
            this.folders = folders;
        }
        imageSize = ImageSizeUtil.getImageSize(this.activity);
        // If the inflater cannot be obtained the failure is ignored and inflater stays null, so
        // getView then creates no holder and binds no data.
        try {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception exception) {

        }
    }

    public void setFolders(List<MediaFolder> folders) {
        if (folders == null || folders.isEmpty()) {
            // Clearing empties whatever list is currently held, which can be the non-empty list a
            // caller passed in earlier.
            this.folders.clear();
        } else {
            this.folders = folders;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public MediaFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            if (inflater != null) {
                view = inflater.inflate(R.layout.adapter_folder_list_item, parent, false);
                holder = new FolderViewHolder(view);
            }
        } else {
            // Recycled rows carry their holder in the tag set by the FolderViewHolder constructor,
            // so the child views are not looked up again.
            holder = (FolderViewHolder) view.getTag();
        }
        MediaFolder folder = getItem(position);
        // The name text is the folder name directly followed by the count string resource
        // formatted with the number of images in the folder.
        String name = folder.name + activity.getString(R.string.folder_image_count, folder.images.size());

        if (holder != null) {
            holder.nameView.setText(name);
            String path = TextUtils.isEmpty(folder.cover.thumbPath) ? folder.cover.path : folder.cover.thumbPath;
            ImageLoaderUtil.display(activity, holder.coverView, folder.cover, imageSize, imageSize);
            // Because every row's background is set on each bind, a recycled row never keeps the
            // highlight of the row it showed before.
            if (selectedPosition == position) {
                holder.rootView.setBackgroundColor(Color.parseColor("#F8F8F8"));
            } else {
                holder.rootView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        // Returning early on an unchanged position avoids a needless full redraw of the list.
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Looks up the row's views once and attaches itself to the row through setTag, which getView
     * relies on when reusing a row.
     */
    private class FolderViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        View rootView;

        FolderViewHolder(View view) {
            coverView = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
            nameView = (TextView) view.findViewById(R.id.tv_folder_name);
            rootView = view.findViewById(R.id.tv_folder_root);
            view.setTag(this);
        }
    }
}
