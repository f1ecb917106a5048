/*
 * Horizontal scrolling row whose last block is taken out of the scrolling list and shown as a
 * fixed view on the right edge. extractDisplayBlocks moves that block into rightModel.
 * onBindBlocksViewData creates its view and holder once per row holder, optionally next to a
 * shadow image, and rebinds it on every call. Creating a holder also writes to shared preferences
 * the uids of blocks whose default user button signals an update.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.R;

public class HorizontalScrollWithRightFloatRowModel extends HorizontalScrollRowModel<HorizontalScrollWithRightFloatRowModel.ViewHolder> {

	public HorizontalScrollWithRightFloatRowModel(CardModelHolder modelHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int index, RowModelType rowType, List blockList, CardLayout.CardRow row) {
		super(modelHolder, cardMode, builderFactory, index, rowType, blockList,row);
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		return CollectionUtils.isNullOrEmpty(mBlockList) ? null : createViewFromLayoutFile(parent, getViewLayoutId());
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.row_horizontal_scroll_with_right_float;
	}

	@Override
	public HorizontalScrollWithRightFloatRowModel.ViewHolder onCreateViewHolder(View itemView) {
		// The preference write runs every time a holder is created, before the holder is built.
		initUpdateUid(itemView.getContext());
		return new HorizontalScrollWithRightFloatRowModel.ViewHolder(itemView);
	}

	@Override
	protected void onBindBlocksViewData(ViewHolder holder, ICardHelper cardHelper) {
		super.onBindBlocksViewData(holder, cardHelper);
		// The right view is built once per holder, and later binds reuse rightViewholder.
		if(holder.rightViewholder == null){
			View rightView = rightModel.createView((ViewGroup)holder.mRootView);
			// The cast requires RelativeLayout params. When the params are null, no rules or width
			// are applied.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
			if(layoutParams!=null){
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.width = UIUtils.dip2px(47);
			}
			Card card = null;
			CardModelHolder cardModelHolder = getCardHolder();
			if(cardModelHolder !=null){
				card = cardModelHolder.getCard();
			}
			// With show_shadow set to "1", the right view and a shadow image share a container
			// 53dp (47+6) wide, aligned right. The shadow sits at its left and the 47dp view sits
			// to the right of the shadow.
			if(card !=null && card.kvPair !=null && "1".equals(card.kvPair.get("show_shadow"))){
				RelativeLayout relativeLayout = new RelativeLayout(holder.mRootView.getContext());
				RelativeLayout.LayoutParams relativeLayoutParams= new RelativeLayout.LayoutParams( UIUtils.dip2px(47+6),ViewGroup.LayoutParams.MATCH_PARENT);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				ImageView imageView = new ImageView(holder.mRootView.getContext());
				imageView.setId(R.id.left_shadow);
				imageView.setImageResource(R.drawable.left_shadow);
				RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				shadowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				shadowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				relativeLayout.addView(imageView,shadowLayoutParams);
				if(layoutParams != null) {
					layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_shadow);
				}
				relativeLayout.addView(rightView);
				// Pads the recycler view on the right by the container's width, so its content
				// area ends where the container begins.
				holder.recyclerView.setPadding(0,0,UIUtils.dip2px(47+6),0);
				((ViewGroup) holder.mRootView).addView(relativeLayout,relativeLayoutParams);
			}else {
				((ViewGroup) holder.mRootView).addView(rightView);
			}
			// The right block holder uses the same adapter as the row.
			holder.rightViewholder = (BlockViewHolder) rightModel.createViewHolder(rightView);
			holder.rightViewholder.setAdapter(holder.getAdapter());
		}

		// Runs on every bind, so the right block is refreshed even when its view is reused.
		rightModel.onBindViewData(holder, holder.rightViewholder, cardHelper);
	}

	/**
	 * The last block model detached from mAbsBlockModelList. It is null until extractDisplayBlocks
	 * first runs.
	 */
	AbsBlockModel rightModel;

	/**
	 * Removes the last model only on the first call, so later calls do not keep shrinking the
	 * list. The list must then hold at least one model, because remove(count - 1) throws when
	 * count is 0.
	 */
	@Override
	protected List<AbsBlockModel> extractDisplayBlocks() {
		if (rightModel == null){
			int count = mAbsBlockModelList.size();
			rightModel = mAbsBlockModelList.remove(count -1);
		}
		return mAbsBlockModelList;
	}

	/**
	 * Collects the uids of blocks whose default user button has event key has_update and stores
	 * them comma-joined under circle_sub_update_uid.
	 */
	private void initUpdateUid(Context context) {
		if (mBlockList != null) {
			List<Block> blockList = mBlockList;
			List<String> subUidList = new ArrayList<>();
			for (Block block : blockList) {
				if (block.buttonItemMap != null) {
					List<Button> buttons = block.buttonItemMap.get("user");
					// If no button is marked default, the event key check runs against this
					// freshly built Button.
					Button defaultButton = new Button();
					boolean hasUpdate = false;
					if (defaultButton != null && buttons != null) {
						// When several buttons are marked default, the last one wins.
						for (Button btn:buttons) {
							if("1".equals(btn.is_default)){
								defaultButton = btn;
							}
						}
						if("has_update".equals(defaultButton.event_key)){
							hasUpdate = true;
						}
					}
					if (block.other != null && block.other.get("uid") != null && hasUpdate) {
						subUidList.add((String) block.other.get("uid"));
					}
					// The write is inside the block loop. It repeats for each block with a button
					// map, and the last write holds every uid gathered. When no block has a button
					// map, nothing is written.
					if (!CollectionUtils.isNullOrEmpty(subUidList) && subUidList.size() > 0) {
						StringBuilder sb = new StringBuilder();
						for (String uid : subUidList) {
							sb.append(uid).append(",");
						}
						String strUid = sb.toString();
						// Drops the trailing comma, so uids a and b give "a,b," and then "a,b".
						if (strUid.length() > 0) {
							strUid = strUid.substring(0, strUid.length() - 1);
						}
						SharedPreferencesFactory.set(context, "circle_sub_update_uid", strUid);
					} else {
						SharedPreferencesFactory.set(context, "circle_sub_update_uid", "");
					}
				}
			}
		}
	}

	@Override
	protected void setBackgroundColor(HorizontalScrollWithRightFloatRowModel.ViewHolder holder) {
		setRowBackground(holder,mBackColor);
	}

	/**
	 * rightViewholder stays null until this holder's first onBindBlocksViewData.
	 */
	public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

		BlockViewHolder rightViewholder;

		public ViewHolder(View itemView) {
			super(itemView);
			layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(layoutManager);
		}
	}

}
