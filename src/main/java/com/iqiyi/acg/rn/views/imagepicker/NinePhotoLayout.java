package com.iqiyi.acg.rn.views.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.rn.R;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of up to nine chosen photos (local paths), three a row, with an add cell after them while
 * there is room. A photo's delete mark, a photo and the add cell are reported to the Delegate; a
 * long press drags a photo to another place. The images the picker returns arrive as
 * EventSelectedImages: appended to the grid, or in place of what it shows.
 */
public class NinePhotoLayout extends RecyclerView {
    public static final int MAX_ITEM_COUNT = 9;
    private static final int SPAN_COUNT = 3;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    public interface Delegate {
        void onClickNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickAddNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, ArrayList<String> models);

        void onNinePhotoItemChanged(NinePhotoLayout ninePhotoLayout, int fromPostion, int toPosition, ArrayList<String> models);
    }

    /** The images the picker returned; append: added after those shown, else shown in their place. */
    public static class EventSelectedImages {
        public final ArrayList<ImageItem> images;
        public final boolean append;

        public EventSelectedImages(ArrayList<ImageItem> images, boolean append) {
            this.images = images;
            this.append = append;
        }
    }

    private final ArrayList<String> mModels = new ArrayList<>();
    private final PhotoAdapter mAdapter = new PhotoAdapter();
    private Delegate mDelegate;

    public NinePhotoLayout(@NonNull Context context) {
        this(context, null);
    }

    public NinePhotoLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinePhotoLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setAdapter(mAdapter);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Shows these paths, at most the first nine. */
    public void setData(List<String> models) {
        mModels.clear();
        if (models != null) {
            mModels.addAll(models.subList(0, Math.min(models.size(), MAX_ITEM_COUNT)));
        }
        mAdapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return mModels;
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mModels.size()) {
            return;
        }
        mModels.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedImages(EventSelectedImages event) {
        List<String> models = event.append ? new ArrayList<>(mModels) : new ArrayList<>();
        if (event.images != null) {
            for (ImageItem item : event.images) {
                if (item != null && item.path != null) {
                    models.add(item.path);
                }
            }
        }
        setData(models);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return mModels.size() < MAX_ITEM_COUNT ? mModels.size() + 1 : MAX_ITEM_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mModels.size() ? TYPE_PHOTO : TYPE_ADD;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_PHOTO ? R.layout.rn_item_nine_photo : R.layout.rn_item_nine_photo_add;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View item = holder.itemView;
            if (getItemViewType(position) == TYPE_ADD) {
                item.setOnClickListener(v -> {
                    if (mDelegate != null) {
                        mDelegate.onClickAddNinePhotoItem(NinePhotoLayout.this, v, holder.getAdapterPosition(), mModels);
                    }
                });
                return;
            }
            String model = mModels.get(position);
            SimpleDraweeView image = item.findViewById(R.id.rn_nine_photo_image);
            image.setImageURI(Uri.fromFile(new File(model)));
            image.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (mDelegate != null && at >= 0 && at < mModels.size()) {
                    mDelegate.onClickNinePhotoItem(NinePhotoLayout.this, v, at, mModels.get(at), mModels);
                }
            });
            item.findViewById(R.id.rn_nine_photo_delete).setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (mDelegate != null && at >= 0 && at < mModels.size()) {
                    mDelegate.onClickDeleteNinePhotoItem(NinePhotoLayout.this, v, at, mModels.get(at), mModels);
                }
            });
        }
    }

    /** Photos move by a long-press drag; the add cell stays last. */
    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            if (viewHolder.getItemViewType() != TYPE_PHOTO) {
                return 0;
            }
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder from, @NonNull ViewHolder to) {
            int fromPosition = from.getAdapterPosition();
            int toPosition = to.getAdapterPosition();
            if (to.getItemViewType() != TYPE_PHOTO || fromPosition < 0 || toPosition < 0) {
                return false;
            }
            mModels.add(toPosition, mModels.remove(fromPosition));
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            if (mDelegate != null) {
                mDelegate.onNinePhotoItemChanged(NinePhotoLayout.this, fromPosition, toPosition, mModels);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }
    }
}
