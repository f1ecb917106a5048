/*
 * Bottom sheet that lists the room's vision items in a horizontal row, each showing a cover, a
 * name and one of three states: unselected, switching or selected. show stores the list and the
 * current vision id, and initView marks that id as selected. A tap on an item that is not selected
 * asks the activity to switch. The activity's progress comes back through updateStatus, which the
 * adapter turns into state changes on the VisionItem objects themselves. show sends a show
 * pingback and each switching tap sends a click pingback.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo.VisionItem;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiVisionDialog extends BaseDialogFragment {

	/**
	 * Supplies the fragment manager, the layout manager context and the target of switch requests.
	 */
	private final SimpleLiveRoomActivity activity;
	private       RecyclerView          recyclerView;
	private       View                  closeButton;
	/**
	 * Holds the vision id passed to show, not a list position; initView applies it once the list
	 * exists.
	 */
	private       int                   selectedIndex = -1;

	/**
	 * Status applied by initView; show sets SUCCESS so that the given id is marked selected, while
	 * with FAILED selectWithId would change nothing.
	 */
	private VisionChangeStatus visionStatus = VisionChangeStatus.FAILED;

	public MultiVisionDialog(SimpleLiveRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void findViews(View view) {
		closeButton = findViewById(R.id.md_close_btn);
		recyclerView = (RecyclerView) findViewById(R.id.md_rlv);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.zt_layout_multi_vision_dialog;
	}

	@Override
	protected void initView() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Horizontal, not reversed, so items appear in list order from left to right.
		LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
		recyclerView.setLayoutManager(manager);
		adapter = new MultiVisionAdapter();
		recyclerView.setAdapter(adapter);
		// Needs visions set by show, since selectWithId iterates the list; it marks the given id
		// as state 2 and clears every other item's state.
		adapter.selectWithId(visionStatus, selectedIndex);
	}

	@Override
	protected void onConfigWindow(WindowManager.LayoutParams params) {
		// Anchored at the bottom with the keyboard-style slide animation, and the video behind is
		// not dimmed.
		params.gravity = Gravity.BOTTOM;
		// Full width, height fitting the list.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.windowAnimations = android.R.style.Animation_InputMethod;
		params.dimAmount = 0;
		params.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frameless style; theme 0 lets DialogFragment pick its default theme for that style.
		setStyle(STYLE_NO_FRAME, 0);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Tapping outside the sheet dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	private List<VisionItem> visions;

	/**
	 * The list reference is kept, not copied here, so later state changes land in the caller's
	 * items too.
	 */
	public void show(List<VisionItem> visions, int visionId) {
		this.visions = visions;
		selectedIndex = visionId;
		// SUCCESS makes initView mark the given id as selected.
		visionStatus = VisionChangeStatus.SUCCESS;
		super.show(activity.getSupportFragmentManager(), "multi_vision_dialog");

        Analytics.PingbackBuilder pingbackBuilder = new Analytics.PingbackBuilder();
        pingbackBuilder.setPage("full_screen");
        pingbackBuilder.setBlock("multi_camera");
        Analytics.sendShowPingback(pingbackBuilder.build());
	}

	@Override
	public boolean hideSystemUI() {
		return false;
	}

	/**
	 * Binds one VisionItem and handles its tap; vision keeps the item last bound, so onClick acts
	 * on the item currently shown in that row.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		SimpleDraweeView  imageView;
		TextView          nameView;
		VisionItem        vision;
		FrameLayout       selectIndicator;
		FrameLayout       selectingIndicator;
		LottieAnimationView lottieView;

		ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.im_item_img);
			nameView = itemView.findViewById(R.id.im_item_text);
			selectIndicator = itemView.findViewById(R.id.im_select_indicator);
			selectingIndicator = itemView.findViewById(R.id.im_selecting_indicator);
			lottieView = itemView.findViewById(R.id.im_item_lottie);
			// The switching animation loops until bind cancels it.
			lottieView.setAnimation("multi_vision_change_dialog.json");
			lottieView.setRepeatCount(ValueAnimator.INFINITE);
			itemView.setOnClickListener(this);
		}

		public void bind(VisionItem item) {
			vision = item;
            ImageLoader.loadImageWithDefault(imageView, item.getCover(), R.drawable.zt_ic_default_head);
			nameView.setText(item.getName());
			// state：0 未选中，1 切换中，2 已选中
			if (vision.state == 0) {
				selectIndicator.setBackground(null);
				selectingIndicator.setVisibility(View.GONE);
				lottieView.cancelAnimation();
			} else if (vision.state == 1) {
				selectIndicator.setBackground(null);
				selectingIndicator.setVisibility(View.VISIBLE);
				lottieView.playAnimation();
			} else {
				//Selected
				selectIndicator.setBackgroundResource(R.drawable.bg_multi_vision_dialog_item_selected);
				selectingIndicator.setVisibility(View.GONE);
				lottieView.cancelAnimation();
			}
		}

		@Override
		public void onClick(View v) {
			// Tapping the selected item does nothing; tapping an idle or already switching item
			// sends the request again.
			if (vision.state != 2) {
				// The item's state is not changed here; the row only changes when updateStatus
				// reaches the adapter.
				activity.setVisionMode(vision.getVisionId(), false);

                Analytics.PingbackBuilder2 pingbackBuilder2 = new Analytics.PingbackBuilder2();
                pingbackBuilder2.setPage("full_screen");
                pingbackBuilder2.setBlock("multi_camera");
                pingbackBuilder2.setItemId(String.valueOf(vision.getVisionId()));
                pingbackBuilder2.setName(vision.getName());
                Analytics.sendClickPingback(pingbackBuilder2.build());
			}
		}
	}

	private MultiVisionAdapter adapter;

	/**
	 * SUCCESS and PREPARING target the given id, FAILED resets every switching item, and other
	 * statuses are ignored; the adapter exists only after initView, so this must not be called
	 * earlier.
	 */
	public void updateStatus(VisionChangeStatus status, int visionId) {
		if (status == VisionChangeStatus.SUCCESS || status == VisionChangeStatus.PREPARING) {
			adapter.selectWithId(status, visionId);
		} else if (status == VisionChangeStatus.FAILED) {
			adapter.failSelect();
		}
	}

	class MultiVisionAdapter extends RecyclerView.Adapter<ItemViewHolder> {
		@Override
		public int getItemCount() {
			// A null list shows no rows.
			return visions == null ? 0 : visions.size();
		}

		/**
		 * Resets every switching item and leaves the selected one alone, e.g. states [2,1,0]
		 * become [2,0,0].
		 */
		void failSelect() {
			for (int i = 0; i < visions.size(); i++) {
				VisionItem vision = visions.get(i);
				if (vision.state == 1) {
					vision.state = 0;
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Acts on the first item with this id; for example, states [2,0,1] with SUCCESS for the
		 * third item become [0,0,2], and positions 0 and then 2 are refreshed.
		 */
		void selectWithId(VisionChangeStatus status, int visionId) {
			for (int i = 0; i < visions.size(); i++) {
				VisionItem vision = visions.get(i);
				if (vision.getVisionId() != visionId) {
					continue;
				}
				// Only this row is refreshed; the previously selected item keeps state 2 until
				// SUCCESS arrives.
				if (status == VisionChangeStatus.PREPARING) {
					vision.state = 1;
					notifyItemChanged(i);
				} else if (status == VisionChangeStatus.SUCCESS) {
					vision.state = 2;
					List<Integer> changedIndices = new ArrayList<>();
					for (int j = 0; j < visions.size(); j++) {
						VisionItem other = visions.get(j);
						// Only rows whose state actually changes are collected, so unaffected rows
						// are not rebound.
						if (i != j && other.state != 0) {
							other.state = 0;
							changedIndices.add(j);
						}
					}
					for (Integer integer : changedIndices) {
						notifyItemChanged(integer);
					}
					notifyItemChanged(i);
				}
				// Stops after the first match; an id that is not in the list changes nothing.
				break;
			}
		}

		@Override
		public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
			holder.bind(visions.get(position));
		}

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Inflated against the parent for layout params but not attached, since RecyclerView
			// attaches the row itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_layout_multi_vision_dialog_item, parent, false);
			return new ItemViewHolder(view);
		}
	}


}
