/*
 * Shows an age picker as a dialog anchored to the top of the screen: a horizontal RecyclerView of
 * age labels with one description line, fed by a flat block list that the card event carries.
 * bindData stores that list and the current selection. The adapter works out the number of age
 * groups from the list and highlights the selected one. Tapping an item only changes the pending
 * selection. The choice takes effect only when the dialog is dismissed after its confirm button
 * was pressed: the block id is saved to shared preferences, the card's age label is updated and
 * the matching confirm block's click event is dispatched.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.card.v3.block.blockmodel.Block156Model;
import org.velreren.video.card.R;

public class AgeSelectorDialog extends AbsCardPopWindow {

    protected RecyclerView mRecyclerView;
    private View mConfirmButton;

    /**
     * Static, so every instance shares one flag. show resets it to false, the confirm button sets
     * it, and the dismiss listener reads it to tell a confirm from any other dismissal.
     */
    public static boolean mConfirmClicked = false;
    /**
     * Shared-preferences key for the confirmed block id; initViews reads it back to preselect the
     * last confirmed age.
     */
    public static final String KEY_SELECTED_AGE_ID = "key_selected_age_id";
    /**
     * block_id of the highlighted age; until the user confirms, it can differ from the saved one.
     */
    private String mCurrentSelectBlockId;

    /**
     * Laid out as three equal runs: ITEM_COUNT age blocks, then ITEM_COUNT description blocks,
     * then ITEM_COUNT confirm blocks, so entry i of each run belongs to the same age. For example,
     * 9 blocks give ages 0–2, descriptions 3–5 and confirms 6–8.
     */
    List<Block> mBlockList; // 年龄 + 描述 数据
    protected TextView mTextDescription;
    protected SimpleAdapter recyclerAdapter;

    private int BLOCK_SIZE_PER_ITEM = 3; //每个年龄段对应3个block：年龄、描述、确认事件
    /**
     * Number of age groups. Only getItemCount writes it, so it stays 0 until the adapter has been
     * asked for its count, and onItemClick rejects every index until then.
     */
    private int ITEM_COUNT = 0;

    private String TAG = "AgeSelectorDialog";

    private CustomDialog mCustomDialog;

    public AgeSelectorDialog(Context context, ICardAdapter adapter, AbsViewHolder holder,
                             EventData data, boolean fullScreen) {
        super(context, adapter, holder, data, fullScreen);
    }

    @Override
    public boolean show(View parent) {
        boolean result = false;
        // The dialog is built only for an Activity context; otherwise nothing is shown and false
        // is returned.
        if (mContext instanceof Activity) {
            // Anchored to the top, 44dp below the edge, full screen width and 156dp tall.
            mCustomDialog = new CustomDialog.Builder(((Activity)mContext)).setContentView(mContentView)
                .setGravity(Gravity.TOP).setMarginTop(UIUtils.dip2px(44.0F))
                .setContentViewSize(ScreenTool.getWidth(((Activity)mContext)), UIUtils.dip2px(156.0F))
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    //按了确定键
                    mConfirmClicked = true;
                }
            }).setBtnConfirmBlod(true)
                .showDialog();
            mConfirmButton = mCustomDialog.findViewById(R.id.confirm_btn);
            // Cleared after showDialog so that a value left over from an earlier showing, or from
            // another instance since the field is static, does not count as a confirm.
            mConfirmClicked = false;
            ((Block156Model.ViewHolder) mViewHolder).toggle();
            mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    if (mViewHolder != null && mViewHolder instanceof Block156Model.ViewHolder) {
                        // The selection is persisted first. The index is then taken, and updateAge
                        // and doClickEvent both resolve it again from mCurrentSelectBlockId.
                        if (mConfirmClicked) {
                            SharedPreferencesFactory.set(CardContext.getContext(), KEY_SELECTED_AGE_ID, mCurrentSelectBlockId);
                            int index = getSelectIndex();
                            updateAge();
                            doClickEvent(index);
                        }
                        ((Block156Model.ViewHolder) mViewHolder).toggle();
                    }
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * Maps the selected age index to its confirm block, which starts after the age and description
     * runs. With 9 blocks, (9 / 3) * 2 = 6, so index 1 dispatches block 7. The block's first
     * button click_event action is wrapped in fresh EventData and dispatched with the confirm
     * button as the source view. Exceptions raised inside the try, such as a missing button or
     * action, are logged instead of thrown.
     */
    private void doClickEvent(int index) {
        int mListSize = mBlockList.size(); //后端此处返回每3个block一组
        int onConfirmClickIndex = (mListSize / BLOCK_SIZE_PER_ITEM) * 2; //按按钮对应的block的index
        int confirmIdx = onConfirmClickIndex + index;
        Block block = mBlockList.get(confirmIdx);

        //EventData未必能取到card，这里强制取一下再设置到block上
        Card card = CardDataUtils.getCard(mEventData);
        if (block != null && card != null) {
            block.card = card;
        }

        //通过手动构造Event来分发点击事件
        try {
            if (block != null) {
                Event event = block.buttonItemList.get(0).actions.get("click_event");
                EventData data = EventData.obtain(mViewHolder);
                data.setData(block);
                data.setEvent(event);
                EventBinder.manualDispatchEvent(mConfirmButton, mViewHolder, mViewHolder.getAdapter(), data,
                    "click_event");
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    @Override protected int getLayoutIdInt() {
        return R.layout.card_pop_18_content;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // Null until show has built the dialog, so a dismiss before then does nothing.
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
        }
    }

    @Override protected void initViews(View contentView) {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.age_recycler_view);
        // Items start 12dp in from the left edge, and with clipping off they still scroll through
        // that padding instead of being cut at it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(UIUtils.dip2px(12.0F), 0, 0, 0);
        mTextDescription = (TextView) mContentView.findViewById(R.id.age_description);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);

        // Restores the last confirmed age. The value is empty when nothing was saved, and bindData
        // then falls back to the first block.
        mCurrentSelectBlockId = SharedPreferencesFactory.get(CardContext.getContext(),
            KEY_SELECTED_AGE_ID, "");

        recyclerAdapter =
            new SimpleAdapter(new IItemClickListener() {
                @Override public void onItemClick(int index) {
                    // Only taps on age items, index 0 to ITEM_COUNT - 1, are accepted. The
                    // description comes from the block ITEM_COUNT further on; with 3 ages, tapping
                    // 1 shows the first meta text of block 4.
                    if (!CollectionUtils.isNullOrEmpty(mBlockList)) {
                        if (index >= 0 && index < ITEM_COUNT) {
                            mCurrentSelectBlockId = mBlockList.get(index).block_id;
                            mTextDescription.setText(mBlockList.get(index + ITEM_COUNT).metaItemList.get(0).text);
                            // Rebinding every item moves the highlight, because setText compares
                            // each block id with the new selection.
                            recyclerAdapter.notifyDataSetChanged();
                            //RecyclerView滚动到选中项
                            mRecyclerView.postDelayed(new Runnable() {
                                @Override public void run() {
                                    int index = getSelectIndex();
                                    if (index >= 0) {
                                        mRecyclerView.scrollToPosition(index);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
            });
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Pushes the first button text of the selected block, which is the age label, into the card
     * holder.
     */
    private void updateAge() {
        int index = getSelectIndex();
        if (index >= 0) {
            String age = mBlockList.get(index).buttonItemList.get(0).text;
            ((Block156Model.ViewHolder) mViewHolder).updateAge(age);
        }
    }

    /**
     * Searches the whole block list, not just the age run, for the first block whose id equals the
     * current selection. It returns 0 when the list is null or empty or when no id matches, so
     * callers fall back to the first age.
     */
    private int getSelectIndex() {
        int idx = 0;
        if (!CollectionUtils.isNullOrEmpty(mBlockList)) {
            for (int i = 0; i < mBlockList.size(); i++ ) {
                Block temp = mBlockList.get(i);
                if (TextUtils.equals(temp.block_id, mCurrentSelectBlockId)) {
                    idx = i;
                    break;
                }
            }
        }
        DebugLog.d(TAG, "getSelectIndex index = " + idx);
        return idx;
    }

    /**
     * Accepts only an event whose data holds a non-empty block list, and returns false otherwise.
     * It keeps the holder and list, selects the first block when nothing is stored, and hands the
     * list to the adapter. It uses recyclerAdapter and mRecyclerView, so initViews must have run
     * first.
     */
    @Override protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        boolean result = false;
        if (data != null && data.getEvent() != null) {
            if (data.getEvent().data != null && !CollectionUtils.isNullOrEmpty(data.getEvent().data.blockList)) {
                mViewHolder = holder;
                mBlockList = data.getEvent().data.blockList;
                if (TextUtils.isEmpty(mCurrentSelectBlockId)) {
                    mCurrentSelectBlockId = mBlockList.get(0).block_id;
                }
                recyclerAdapter.setBlock(mBlockList);
                recyclerAdapter.notifyDataSetChanged();
                //RecyclerView滚动到选中项
                mRecyclerView.postDelayed(new Runnable() {
                    @Override public void run() {
                        int index = getSelectIndex();
                        if (index >= 0) {
                            // Reassigning the id replaces a stale selection: if the saved id is
                            // not in the new list, getSelectIndex yields 0 and the first block
                            // becomes selected.
                            mCurrentSelectBlockId = mBlockList.get(index).block_id;
                            mRecyclerView.scrollToPosition(index);
                        }
                    }
                }, 200);
                result = true;
            }
        }
        return result;
    }

    /**
     * Holds the same list as mBlockList once bindData has run, and shows only its age run; item
     * positions are indexes into that run.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {
        List<Block> blockList ;
        IItemClickListener itemClickListener;

        SimpleAdapter(IItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setBlock(List<Block> blocks) {
            this.blockList = blocks;
        }

        @Override public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextAge;
            public int mIndex;
            public IItemClickListener innerListener;

            /**
             * Records the position so that the click listener set once in the constructor reports
             * the item bound now. The selected item gets the highlight drawable and green text,
             * and it also writes its description into the shared description view. All other items
             * get a white background and black text.
             */
            public void setText(int index) {
                mIndex = index;
                innerListener = itemClickListener;
                mTextAge.setText(blockList.get(index).buttonItemList.get(0).text);
                int background = R.color.color_white;
                if (TextUtils.equals(blockList.get(index).block_id, mCurrentSelectBlockId)) {
                    background = R.drawable.age_select_item_bg;
                    mTextAge.setTextColor(Color.parseColor("#20bc22"));
                    String description = mBlockList.get(index + ITEM_COUNT).metaItemList.get(0).text;
                    mTextDescription.setText(description);
                } else {
                    mTextAge.setTextColor(Color.BLACK);
                }
                mTextAge.setBackgroundResource(background);
            }

            public View getView() {
                return itemView;
            }

            public TextView getText() {
                return mTextAge;
            }

            public BaseViewHolder(View view) {
                super(view);
                mTextAge = (TextView) view.findViewById(R.id.age_text);
                // The listener is only set on bind, so a tap on a holder that was never bound does
                // nothing.
                mTextAge.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (innerListener != null) {
                            innerListener.onItemClick(mIndex);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.age_pick_item, parent, false);
            BaseViewHolder holder = new BaseViewHolder(rootView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).setText(position);
        }

        /**
         * Also recomputes ITEM_COUNT. A size that is not a multiple of 3 logs an error and returns
         * 0, leaving ITEM_COUNT as it was. A null or empty list returns the previous ITEM_COUNT.
         * For example, 10 blocks show nothing, while 12 blocks show 4 ages.
         */
        @Override
        public int getItemCount() {
            if (!CollectionUtils.isNullOrEmpty(blockList)) {
                if (blockList.size() % BLOCK_SIZE_PER_ITEM == 0) {
                    ITEM_COUNT = blockList.size() / BLOCK_SIZE_PER_ITEM;
                } else {
                    //block的数量需为3的整数倍
                    DebugLog.e(TAG, "ERROR, blockSize % 3 != 0, 与后端约定，每个年龄段对应3个block");
                    return 0;
                }
            }
            return ITEM_COUNT;
        }
    }

    public interface IItemClickListener {
        void onItemClick(int index);
    }
}
