/*
 * Renders a row of tabs from the block's buttons, rebuilding every tab view on each bind. Which
 * buttons appear is decided by mBtnShowFlag, a per-button string list copied from each button's
 * is_default while mNeedReset is true; only entries equal to 1 get a tab. After each bind
 * mNeedReset goes back to true. A caller that edits the flag list through getBtnShowFlag must
 * therefore call setNeedReset(false) before the next bind, or its edits are overwritten. The index
 * of a shown button whose event_key is checked is kept for getCurrentBtnIndex.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

/**
 * Tab块模块
 */
public class Block36Model extends BlockModel<Block36Model.ViewHolder> {
    private int mCurrentBtnIndex = -1;
    private List<String> mBtnShowFlag = new ArrayList<>();
    private boolean mNeedReset = true;

    public Block36Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_36;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper adapter) {
        super.onBindViewData(rowViewHolder, viewHolder, adapter);
        if (viewHolder.mTabIndicator == null) return;
        // Old tabs are removed first because the tab views are recreated from scratch on every
        // bind.
        viewHolder.mTabIndicator.removeAllViews();
        List<Button> bothList = mBlock.buttonItemList;
        if (null != bothList) {
            if (isNeedReset()) {
                // Flags are rebuilt from is_default in button order, so flag i matches button i
                // right after a reset.
                mBtnShowFlag.clear();
                for (Button button : bothList) {
                    mBtnShowFlag.add(button.is_default);
                }
            }
            View tabView;
            if (CollectionUtils.valid(bothList) && CollectionUtils.valid(mBtnShowFlag)) {
                // i runs over all buttons, so mCurrentBtnIndex is a position in buttonItemList,
                // not among the visible tabs. With flags 1, 0, 1 and the third button checked it
                // becomes 2, although only two tabs show. If several shown buttons are checked the
                // last one wins; if none is, the earlier value stays, which is -1 at first.
                for (int i = 0; i < bothList.size(); i++) {
                    Context context = viewHolder.mRootView.getContext();
                    Button button = bothList.get(i);
                    String showFlag = mBtnShowFlag.get(i);
                    if (null != button && null != showFlag && showFlag.equals("1")) {
                        tabView = createTabView(context, viewHolder, button);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Weight 1 on every tab makes the tabs share the indicator's remaining
                        // width equally.
                        p.weight = 1;
                        viewHolder.mTabIndicator.addView(tabView, p);
                        if("checked".equals(button.event_key)){
                            mCurrentBtnIndex = i;
                        }
                    }
                }
            }
            setNeedReset(true);
        }
    }

    /**
     * Wraps the ButtonView in a RelativeLayout so it is centred within the weighted tab area, then
     * binds the button's content and event through the base helpers. The wrapper, not the button,
     * is what gets added to the indicator.
     */
    private View createTabView(final Context context, final AbsViewHolder viewHolder
            , Button button) {
        final ButtonView buttonView = new ButtonView(context);
        // 按钮在Tab内居中
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(buttonView, params);
        ICardHelper adapter = getCardHelper(viewHolder);
        bindButton(viewHolder, button, buttonView, adapter, false);
        bindElementEvent(viewHolder, buttonView, button);
        return relativeLayout;
    }

    public int getCurrentBtnIndex() {
        return mCurrentBtnIndex;
    }

    public List<String> getBtnShowFlag() {
        // Returns the live list rather than a copy, so a caller's changes show on the next bind if
        // mNeedReset was set to false.
        return mBtnShowFlag;
    }

    public boolean isNeedReset() {
        return mNeedReset;
    }

    public void setNeedReset(boolean needReset) {
        this.mNeedReset = needReset;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public LinearLayout mTabIndicator;

        public ViewHolder(View view) {
            super(view);
            mTabIndicator = (LinearLayout) findViewById(R.id.tabs);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }
}
