/*
 * Block model for layout block_type_156, a two-button block that shows an age label taken from a
 * stored selection. Binding keeps only the default button visible, then writes the label into both
 * buttons. The label is found by matching the stored age id against the blocks listed in the
 * second button's click_event data. The ViewHolder listens on the card event bus for
 * Block156MessageEvent and clicks the second button when the action is click. Its toggle method
 * swaps which of the two buttons is visible.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.eventBus.Block156MessageEvent;
import org.velreren.video.card.R;

public class Block156Model extends BlockModel<Block156Model.ViewHolder> {
	private static final String TAG = "Block156Model";

	public Block156Model(AbsRowModel parentModel, CardLayout.CardRow cardRow,
			Block block, BlockParams blockParams) {
		super(parentModel, cardRow, block, blockParams);
	}

	@Override
	public int getLayoutId(Block block) {
		return R.layout.block_type_156;
	}

	@Override
	public ViewHolder onCreateViewHolder(View view) {
		return new ViewHolder(view);
	}

	public static class ViewHolder extends BlockModel.ViewHolder {
		/**
		 * mBtn0 and mBtn1 are set in initButtons and then used by toggle, updateAge and the event
		 * handler.
		 */
		private ButtonView mBtn0;
		private ButtonView mBtn1;

		@Override
		protected boolean isRegisterCardEventBus() {
			return true;
		}

		/**
		 * Because the subscription is sticky, an event posted before this holder registered is
		 * still delivered once it registers. It runs on the main thread, where performClick can
		 * act on the view.
		 */
		@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
		public void handlePageEvent(Block156MessageEvent event) {
			// This acts only while the bound model is a Block156Model, and then clicks the second
			// button, btn_selected, as if it were tapped.
			if (event != null && event.getAction().equals("click") && blockModel instanceof Block156Model) {
				mBtn1.performClick();
			}
		}

		public ViewHolder(View view) {
			super(view);
		}

		@Override
		protected void initImages() {
		}

		@Override
		protected void initMetas() {
		}

		@Override
		protected void initButtons() {
			buttonViewList = new ArrayList<>(2);
			mBtn0 = (ButtonView) findViewById(R.id.btn_default);
			mBtn1 = (ButtonView) findViewById(R.id.btn_selected);

			buttonViewList.add(mBtn0);
			buttonViewList.add(mBtn1);
		}

		public void toggle() {
			// If mBtn0 is anything but VISIBLE (gone or invisible), the else branch shows mBtn0
			// and hides mBtn1; otherwise the visible one is swapped to mBtn1.
			if (mBtn0.getView().getVisibility() == View.VISIBLE) {
				goneView(mBtn0.getView());
				visibileView(mBtn1.getView());
			} else {
				goneView(mBtn1.getView());
				visibileView(mBtn0.getView());
			}
		}

		/**
		 * Both buttons get the same text, so the label stays the same whichever one toggle shows.
		 */
		public void updateAge(String age) {
			mBtn0.setText(age);
			mBtn1.setText(age);
		}
	}

	@Override
	public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView, ICardHelper mCardHelper,
						   boolean isReplacementButton) {
		super.bindButton(holder, button, buttonView, mCardHelper, isReplacementButton);

		//only the default button is shown in this block.
		if (!button.isDefault()) {
			ViewUtils.goneView(buttonView.getView());
		}
	}

	@Override
	public void onBindViewData(RowViewHolder rowViewHolder, Block156Model.ViewHolder holder, ICardHelper helpers) {
		super.onBindViewData(rowViewHolder, holder, helpers);
		// This must follow super.onBindViewData so the age text replaces any text the base binding
		// put on the buttons.
		bindAgeText(holder);
	}

	private void bindAgeText(BlockViewHolder holder) {
		String selectedAgeId = SharedPreferencesFactory.get(CardContext.getContext(), "key_selected_age_id", "");
		if (mBlock != null) {
			try {
				// The age options are the blocks in the second button's click_event data. If the
				// second button, the action or its data is missing, the lookup fails and the
				// failure is logged below.
				Button button = mBlock.buttonItemList.get(1);
				List<Block> blockList = button.actions.get("click_event").data.blockList;
				if (CollectionUtils.isNullOrEmpty(blockList)) {
					return;
				}
				int blockSize = blockList.size();
				for (int i = 0; i < blockSize; i++) {
					Block block = blockList.get(i);
					DebugLog.d(TAG, "BlockId [", Integer.valueOf(i), "].id = ", block.block_id);
					// A match needs block_type 13 and the stored id. The first match whose first
					// button has non-empty text sets the label and ends the search. With no match,
					// the button text is left as bound.
					if (block.block_type == 13 && TextUtils.equals(block.block_id, selectedAgeId)) {
						if (!CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
							Button btn = block.buttonItemList.get(0);
							if (!TextUtils.isEmpty(btn.text)) {
								ViewHolder vh = (ViewHolder) holder;
								vh.updateAge(btn.text);
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				CardLog.e(TAG, e);
			}
		}
	}
}
