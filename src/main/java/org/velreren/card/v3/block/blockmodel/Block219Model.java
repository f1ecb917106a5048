/*
 * Builds a row of tabs from a block whose buttons come in groups of four per tab and whose images
 * give each tab's bottom line. Each bind clears the container, inflates one sub view per group,
 * binds the icon and text buttons flagged default, and shows the bottom line only on the tab whose
 * icon has event key "selected", storing that index. setSelectedIndex flips the default flags in
 * the button map for the new and the previous tab.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block219Model extends BlockModel<Block219Model.ViewHolder> {

    /**
     * Index of the selected tab, the part before the underscore; starts at "0".
     */
    private String mCurrentSelectedIndex = "0";
    private ResourcesToolForPlugin mResourcesToolForPlugin;

    public Block219Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    /**
     * For tab layout model set index from outside
     *
     * @param indexStr: index format is 0_0, 1_1, 2_0...
     */
    public void setSelectedIndex(String indexStr) {
        // "2_0" gives "2": the buttons under "2_0" and "2_1" are toggled, then those of the
        // previous index, and "2" is stored. Passing the current index toggles the same buttons
        // twice, leaving them unchanged; "_1" gives an empty index and does nothing.
        if (!TextUtils.isEmpty(indexStr)) {
            String[] split = indexStr.split("_");
            if (split.length > 0) {
                String index = split[0];
                if (!TextUtils.isEmpty(index)) {
                    updateButtonStatus(index);
                    updateButtonStatus(mCurrentSelectedIndex);
                    mCurrentSelectedIndex = index;
                }
            }
        }
    }

    /**
     * Inverts isDefault on every button under index_0 (icons) and index_1 (texts), so the two
     * variants swap roles; both map entries must exist.
     */
    private void updateButtonStatus(String index) {
        List<Button> iconList = mBlock.buttonItemMap.get(index + "_0");
        List<Button> textList = mBlock.buttonItemMap.get(index + "_1");
        for (Button icon : iconList) {
            icon.makeDefault(!icon.isDefault());
        }

        for (Button text : textList) {
            text.makeDefault(!text.isDefault());
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View itemView = super.onCreateView(parent);
        return itemView;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);

        // The divider shows only for two specific card ids.
        if ("R:4517704612-tab".equals(mBlock.card.id) || "R:487906012-tab".equals(mBlock.card.id)) {//4517704612,R:487906012
            holder.mDivideLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLine.setVisibility(View.GONE);
        }
        if (holder.mTabIndicator != null) {
            // Old tab views are removed first, so a rebind never leaves extra tabs; with no
            // buttons or no images the container stays empty.
            holder.mTabIndicator.removeAllViews();

            Context context = holder.mRootView.getContext();
            List<Button> buttonList = mBlock.buttonItemList;
            List<Image> imageList = mBlock.imageItemList;

            if (!CollectionUtils.valid(buttonList) || !CollectionUtils.valid(imageList)) {
                return;
            }
            //按钮的每4个代表一个tab项
            int tabCount = buttonList.size() / 4;
            // tabCount rounds down: 10 buttons give 2 tabs and the last 2 buttons are unused.
            for (int i = 0; i < tabCount; i++) {
                createTabView(context, holder.mTabIndicator);
            }

            Button iconDefaultBtn, textDefaultBtn, iconSelectedBtn, textSelectedBtn;
            Image currentImage = imageList.size() > 0 ? imageList.get(0) : null;
            for (int i = 0; i < tabCount; i++) {
                // Group i holds an icon pair at 4i and 4i+1 and a text pair at 4i+2 and 4i+3. A
                // pair is swapped when its first member is not default, so the second member is
                // used whenever the first lacks the flag.
                int baseIndex = i * 4;
                iconDefaultBtn = buttonList.get(baseIndex);
                iconSelectedBtn = buttonList.get(baseIndex + 1);
                textDefaultBtn = buttonList.get(baseIndex + 2);
                textSelectedBtn = buttonList.get(baseIndex + 3);

                if (!iconDefaultBtn.isDefault()) {
                    Button temp = iconDefaultBtn;
                    iconDefaultBtn = iconSelectedBtn;
                    iconSelectedBtn = temp;
                }
                if (!textDefaultBtn.isDefault()) {
                    Button temp = textDefaultBtn;
                    textDefaultBtn = textSelectedBtn;
                    textSelectedBtn = temp;
                }

                // If several tabs say "selected", the last one sets the stored index.
                boolean isSelected = "selected".equals(iconDefaultBtn.event_key);
                if (isSelected) {
                    mCurrentSelectedIndex = String.valueOf(i);
                }

                // Tab i uses image i, or the last image when the list runs out: with 3 tabs and 2
                // images, the third tab reuses the second.
                currentImage = imageList.size() > i ? imageList.get(i) : currentImage;
                if(holder.mTabIndicator.getChildCount() > i) {
                    View tabItem = holder.mTabIndicator.getChildAt(i);
                    refreshButton(holder, cardHelper, tabItem, iconDefaultBtn, textDefaultBtn, currentImage, isSelected);
                }
            }
        }
    }

    private void createTabView(Context context, LinearLayout parent) {
        if (mResourcesToolForPlugin == null) {
            mResourcesToolForPlugin = CardContext.getResourcesTool();
        }
        View tabView = createViewFromLayoutFile(context, R.layout.block_type_219_sub);

        parent.addView(tabView);
    }

    /**
     * The bottom line is INVISIBLE rather than gone on unselected tabs, so every tab keeps the
     * same height.
     */
    private void refreshButton(AbsViewHolder holder, ICardHelper helper, View container, Button iconBtn, Button textBtn, Image bottomLineImg, boolean isSelected) {
        ButtonView iconButton = (ButtonView) container.findViewById(R.id.block_219_icon);
        ButtonView textButton = (ButtonView) container.findViewById(R.id.block_219_text);
        QiyiDraweeView tabView = (QiyiDraweeView) container.findViewById(R.id.block_219_tab);
        if (iconButton != null) {
            bindButton(holder,iconBtn, iconButton, helper, false);
            bindElementEvent(holder, iconButton, iconBtn);
        }
        if (textButton != null) {
            bindButton(holder,textBtn, textButton, helper, false);
            bindElementEvent(holder, textButton, textBtn);
        }
        if (tabView != null) {
            bindImage(bottomLineImg, tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
            tabView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_219;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Registers nothing in the base lists; the bind code fills the tab container and toggles the
     * divider itself.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        LinearLayout mTabIndicator;
        View mDivideLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mTabIndicator = (LinearLayout) findViewById(R.id.block_219_tabs);
            mDivideLine = findViewById(R.id.line);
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
