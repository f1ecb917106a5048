/*
 * Shows a block with a poster, three metas and one download button whose entry depends on whether
 * the app named by pack_name is installed. The model reads pack_name once in its constructor. It
 * stores the card helper when bound and the parent height when the button list is bound, then
 * picks entry 0 or 1 from the "download" button list. The holder registers for package added and
 * removed broadcasts. When one names the same package, it calls bindButtonList again with the
 * stored height and helper, so the button changes without a full rebind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.video.card.R;

/**
 * 一按钮带标题
 */
public class Block107Model extends BlockModel<Block107Model.ViewHolder> {

    public static final String PACKAGE_PREFIX = "package:";
    /**
     * Package name read from the block's other map under "pack_name". It stays null when the block
     * or that map is null.
     */
    public String packName;
    /**
     * Kept from the latest bindButtonList call so onReceive can rebind with the same height.
     */
    public int mParentHeight;
    public ICardHelper mCardHelper;

    public Block107Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
        if (block != null && block.other != null) {
            packName = block.other.get("pack_name");
        }
    }

    @Override
    public int getLayoutId(Block paramBlock) {
        return R.layout.block_type_107;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block107Model.ViewHolder holder, ICardHelper cardHelper) {
        // Stored before calling super so the same helper is on hand for a later rebind triggered
        // from onReceive.
        this.mCardHelper = cardHelper;
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    @Override
    protected void bindButtonList(ViewHolder holder, Block block, int parentHeight, ICardHelper cardHelper) {
        this.mParentHeight = parentHeight;
        LinkedHashMap<String, List<Button>> buttonItemMap = block.buttonItemMap;
        // Nothing is bound when the holder has no button views or the block has no button map.
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList)
                || CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            return;
        }
        // initButtons puts only dwn_btn in the list, so index 0 is that button.
        ButtonView buttonView = (ButtonView) holder.buttonViewList.get(0);
        List<Button> downButtonList = buttonItemMap.get("download");
        // Without a "download" entry in the map, the button is left as it already is.
        if (!CollectionUtils.isNullOrEmpty(downButtonList)) {
            Button usedButton = null;
            // Entry 0 is used when the app is missing, and entry 1 when it is installed. If the
            // list has one entry and the app is installed, usedButton stays null and the button is
            // hidden. With two entries, the installed case binds the second.
            if(ApkUtil.isAppInstalled(CardContext.getContext(), packName)) {
                //如果安装了
                usedButton = downButtonList.size() > 1? downButtonList.get(1): null;
            } else {
                //如果没有安装
                usedButton = downButtonList.get(0);
            }
            // Binds the chosen entry's content and then its click event to the same view.
            if (usedButton != null) {
                bindButton(holder, usedButton, buttonView, cardHelper, false);
                bindElementEvent(holder, buttonView, usedButton);
            } else {
                ViewUtils.goneView(buttonView);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder implements ICardBroadcastReceiver, ICardSystemBroadcastRegister {
        public ButtonView mButton;
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.name));
            metaViewList.add((MetaView) findViewById(R.id.sub_title1));
            metaViewList.add((MetaView) findViewById(R.id.sub_title2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            mButton = ((ButtonView) findViewById(R.id.dwn_btn));
            buttonViewList.add(mButton);

        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            // Both filters add the "package" data scheme because these broadcasts carry a package:
            // URI, and Android matches an intent that has data only against filters that list its
            // scheme.
            IntentFilter[] filters = new IntentFilter[2];
            filters[0] = new IntentFilter();
            filters[0].addAction("android.intent.action.PACKAGE_ADDED");
            filters[0].addDataScheme("package");
            filters[1] = new IntentFilter();
            filters[1].addAction("android.intent.action.PACKAGE_REMOVED");
            filters[1].addDataScheme("package");
            return filters;
        }

        @Override
        public void onReceive(String action, Intent message) {
            if (message == null) return;
            // Strips the prefix so the name can be compared with packName, for example
            // "package:a.b.c" becomes "a.b.c".
            String dataStr = message.getDataString();
            if (!TextUtils.isEmpty(dataStr)
                    && dataStr.startsWith("package:"))
                dataStr = dataStr.substring("package:".length(), dataStr.length());
            // Only broadcasts for this block's own package trigger a rebind, and the action check
            // limits it to install and removal. isAppInstalled in bindButtonList then sees the new
            // state and picks the other entry.
            if(dataStr.equals(((Block107Model)blockModel).packName)) {
                if ("android.intent.action.PACKAGE_ADDED".equals(action) ||
                        "android.intent.action.PACKAGE_REMOVED".equals(action)) {
                    //原生动态更新
                    ((Block107Model) blockModel).bindButtonList(this, blockModel.getBlock(),
                            ((Block107Model) blockModel).mParentHeight,
                            ((Block107Model) blockModel).mCardHelper);
                }
            }
        }
    }
}
