/*
 * Builds and drives a horizontal strip of selectable views inside the given container.
 * setVisionModel rebuilds the strip from a MultiVisionInfo and leaves it hidden; showContainer and
 * onMovieStart reveal it only when a valid model is held. A tap on an item asks the room manager
 * to change vision, and the outcome comes back through onVisionChangeStatus, which moves each
 * item's state between unselected, selecting and selected and refreshes the affected rows. The
 * adapter reads the shared visionModel field directly, so a valid model must be set before status
 * callbacks arrive; reset drops both model and adapter.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class MultiVisionManager {
    private Context context = null;
    private SimpleLiveRoomManager roomManager = null;
    private FrameLayout container;

    private RecyclerView visionList;

    /**
     * Created only by setVisionModel with a valid model; reset sets it back to null, after which
     * onVisionChangeStatus must not be called.
     */
    private MultiVisionAdapter adapter;
    private MultiVisionInfo visionModel;

    public MultiVisionManager(Context context, SimpleLiveRoomManager roomManager, FrameLayout container) {
        this.context = context;
        this.roomManager = roomManager;
        this.container = container;
    }

    public void showContainer() {
        if (visionModel == null || !visionModel.isValid()) {
            return;
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Old views are removed first so repeated calls do not stack inflated layouts; with a null or
     * invalid model the container is left empty, and in every case it ends hidden until
     * showContainer.
     */
    public void setVisionModel(MultiVisionInfo visionModel) {
        container.removeAllViews();
        this.visionModel = visionModel;
        if (visionModel != null && visionModel.isValid()) {
            ViewUtils2.applyBackground(container, 0.0F);
            // With a root given, View.inflate attaches the layout to container and returns
            // container itself, so content is the container and the list is looked up inside it.
            ViewGroup content = (ViewGroup) View.inflate(context, R.layout.zt_layout_multi_vision, container);
            visionList = content.findViewById(R.id.vision_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            visionList.setLayoutManager(layoutManager);
            adapter = new MultiVisionAdapter();
            visionList.setAdapter(adapter);
        }
        container.setVisibility(View.GONE);
    }

    public void reset() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        adapter = null;
        this.visionModel = null;
    }

    /**
     * The request only starts the change; the item's visible state is updated later, when the room
     * manager reports back through onVisionChangeStatus.
     */
    public void switchVision(int id) {
        roomManager.changeVision(id, false);
    }

    /**
     * Any other status value is ignored and leaves every item's state as it is.
     */
    public void onVisionChangeStatus(VisionChangeStatus status, int visionId) {
        if (status == VisionChangeStatus.SUCCESS || status == VisionChangeStatus.PREPARING) {
            adapter.selectWithId(status, visionId);
        } else if (status == VisionChangeStatus.FAILED) {
            adapter.failSelect();
        }
    }

    /** The movie plays: the views' bar shows (nothing until a valid model is set). */
    public void onMovieStart() {
        showContainer();
    }

    public void hideContainer() {
        container.setVisibility(View.GONE);
    }

    class MultiVisionAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        /**
         * Index of the last item confirmed by SUCCESS, -1 before any; a tap on an item that is
         * still preparing is therefore not filtered out and requests the change again.
         */
        private int mCurSelection = -1;

        /**
         * Uses the smaller screen side so the width is the same in portrait and landscape, less
         * 12dp.
         */
        private int screenWidth = Math.min(CutoutUtil.getScreenWidth(context), CutoutUtil.getScreenHeight(context)) - DensityUtils.dpToPx(12.0F);
        private int itemMinimumWidth = DensityUtils.dpToPx(85.0F);
        private int itemMargin = DensityUtils.dpToPx(6.0F);

        public MultiVisionAdapter() {
        }

        /**
         * A tap on the confirmed item does nothing, and positions outside the list, such as the -1
         * that getAdapterPosition gives for a detached holder, are dropped; no state is changed
         * here.
         */
        public void changeSelection(int position) {
            if (position == mCurSelection) {
                return;
            }
            if (position >= 0 && position < visionModel.getVisionItems().size()) {
                MultiVisionInfo.VisionItem item = visionModel.getVisionItems().get(position);
                switchVision(item.getVisionId());
            }
        }

        /**
         * Only items stuck in the selecting state go back to unselected; a previously confirmed
         * selection keeps its selected look.
         */
        public void failSelect() {
            for (int i = 0; i < visionModel.getVisionItems().size(); i++) {
                MultiVisionInfo.VisionItem item = visionModel.getVisionItems().get(i);
                if (item.state == 1) {
                    item.state = 0;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return visionModel == null || visionModel.getVisionItems() == null ? 0 : visionModel.getVisionItems().size();
        }

        /**
         * Only the first item with a matching id is updated, then the loop stops.
         */
        public void selectWithId(VisionChangeStatus status, int visionId) {
            for (int i = 0; i < visionModel.getVisionItems().size(); i++) {
                MultiVisionInfo.VisionItem item = visionModel.getVisionItems().get(i);
                if (item.getVisionId() == visionId) {
                    if (status == VisionChangeStatus.PREPARING) {
                        item.state = 1;
                        notifyItemChanged(i);
                    } else if (status == VisionChangeStatus.SUCCESS) {
                        // On success every other item with a non-zero state, whether the old
                        // selection or a stale selecting one, is cleared, and just those rows plus
                        // this one are redrawn instead of the whole list.
                        item.state = 2;
                        List<Integer> changedPosition = new ArrayList<>();
                        for (int j = 0; j < visionModel.getVisionItems().size(); j++) {
                            MultiVisionInfo.VisionItem tmp = visionModel.getVisionItems().get(j);
                            if (i != j && tmp.state != 0) {
                                tmp.state = 0;
                                changedPosition.add(j);
                            }
                        }
                        this.mCurSelection = i;
                        for (Integer ind : changedPosition) {
                            notifyItemChanged(ind);
                        }
                        notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(visionModel.getVisionItems().get(position));
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_multi_vision, parent, false);
            // Items share the width when each gets more than 85dp: at density 3 with a 1080px
            // screen, screenWidth is 1044, so 4 items give 261 > 255 and each becomes 243px wide,
            // while 5 items give 208, keep the layout width and the strip scrolls. RecyclerView
            // creates holders only when there are items, so the count here is not zero.
            if (screenWidth / this.getItemCount() > itemMinimumWidth) {
                view.getLayoutParams().width = screenWidth / this.getItemCount() - itemMargin;
            }
            return new ItemViewHolder(view, this);
        }
    }

    /**
     * Static, so it reaches the adapter only through the reference passed in, which routes clicks
     * back to changeSelection.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MultiVisionAdapter adapter;

        private SimpleDraweeView imageView;
        private View maskView;
        private TextView titleView;
        private View statusView;
        private LottieAnimationView loadingView;

        public ItemViewHolder(@NonNull View itemView, MultiVisionAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            imageView = itemView.findViewById(R.id.imv_img);
            maskView = itemView.findViewById(R.id.imv_mask);
            titleView = itemView.findViewById(R.id.imv_text);
            statusView = itemView.findViewById(R.id.imv_status);
            loadingView = itemView.findViewById(R.id.lottie_loading);
            // The animation loops until cancelled; bind plays it only while the item is selecting.
            loadingView.setAnimation("lottie_vision_loading_portrait.json");
            loadingView.setRepeatCount(LottieDrawable.INFINITE);
        }

        // item state: 0 unselected, 1 selecting, 2 selected
        public void bind(MultiVisionInfo.VisionItem item) {
            // Every branch sets the cover, mask, title and status views, so a recycled holder
            // never keeps the previous item's look.
            if (item != null) {
                if (TextUtils.isEmpty(item.getCover())) {
                    ImageLoader.loadResourceImage(imageView, R.drawable.default_vision_bg);
                } else {
                    ImageLoader.loadImageWithDefault(imageView, item.getCover(), R.drawable.default_vision_bg);
                }
                if (item.state == 2) {
                    maskView.setBackgroundResource(R.drawable.zt_multi_vision_item_background_selected);
                } else {
                    maskView.setBackgroundResource(R.drawable.zt_multi_vision_item_background_unselected);
                }

                titleView.setText(item.getName());
                if (item.state == 2) {
                    ViewUtils2.setHighlightStyle(titleView);
                } else {
                    titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_white));
                }

                if (item.state == 0) {
                    statusView.setBackgroundResource(R.drawable.zt_multi_vision_item_foreground_unselected);
                    loadingView.setVisibility(View.GONE);
                    loadingView.cancelAnimation();

                } else if (item.state == 1) {
                    statusView.setBackgroundResource(R.drawable.zt_multi_vision_item_foreground_selecting);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.playAnimation();
                } else {
                    // The selected outline gets a 1dp stroke in the theme's button colour before
                    // being applied.
                    GradientDrawable drawable = (GradientDrawable) itemView.getContext().getResources().getDrawable(R.drawable.zt_multi_vision_item_foreground_selected);
                    drawable.setStroke(DensityUtils.dpToPx(1.0F), ViewUtils2.getTheme().getBtColor1());
                    statusView.setBackground(drawable);
                    loadingView.setVisibility(View.GONE);
                    loadingView.cancelAnimation();
                }

                itemView.setOnClickListener(this);
            } else {
                ImageLoader.loadResourceImage(imageView, R.drawable.default_vision_bg);
                maskView.setBackgroundResource(R.drawable.zt_multi_vision_item_background_unselected);
                titleView.setText("");
                statusView.setBackgroundResource(R.drawable.zt_multi_vision_item_foreground_unselected);
                itemView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            // The adapter position is looked up at click time, so it matches the item currently
            // bound to this holder.
            this.adapter.changeSelection(getAdapterPosition());
        }
    }

}
