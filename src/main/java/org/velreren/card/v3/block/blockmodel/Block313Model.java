/*
 * Binds an app-related block with one image, two meta views and one button whose content depends
 * on whether the package named by the block's pack_name entry is installed. The constructor reads
 * pack_name. bindButtonList chooses button 0 of group "1" when the app is absent or button 1 when
 * it is present, and it caches the helper and width it was given. The holder listens for system
 * package-added and package-removed broadcasts; for a matching package it calls bindButtonList
 * again with those cached values, so the button switches without a full rebind. The cached values
 * therefore come from the first bindButtonList call.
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
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.video.card.R;

public class Block313Model extends BlockModel<Block313Model.ViewHolder> {
    /**
     * Prefix of the data string carried by package broadcasts; onReceive strips the same literal.
     */
    public static final String PACKAGE_PREFIX = "package:";
    /**
     * 绑定更新app新增
     */
    public String packName;
    /**
     * mCardHelper and mParentHeight are cached by bindButtonList so onReceive can repeat the bind
     * with the same arguments; before the first bind they are null and 0.
     */
    public ICardHelper mCardHelper;
    public int mParentHeight;

    public Block313Model(AbsRowModel cardModelHolder, CardLayout.CardRow row, Block block, BlockParams params) {
        super(cardModelHolder, row, block, params);
        // A null block or a missing other map leaves packName null.
        if (block != null && block.other != null) {
            packName = block.other.get("pack_name");
        }
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_313;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void bindButtonList(ViewHolder holder, Block block, int parentWidth, ICardHelper helper) {
        // The width argument is stored under mParentHeight and passed back unchanged as the width
        // when onReceive rebinds.
        this.mParentHeight = parentWidth;
        this.mCardHelper = helper;
        LinkedHashMap<String, List<Button>> buttonItemMap = block.buttonItemMap;
        // Returns without touching the button view when the holder has no button views or the
        // block has no button groups, so whatever the view showed before stays as it was.
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList) || CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            return;
        }
        ButtonView buttonView = holder.buttonViewList.get(0);
        // Only group key "1" is used; index 0 of its list is the button for a missing app and
        // index 1 the button for an installed one.
        List<Button> buttons = buttonItemMap.get("1");
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            return;
        }
        Button button;
        // Example: with two buttons in group "1", an installed app selects buttons.get(1); with
        // only one button and the app installed, button is null and the view is hidden below.
        if (ApkUtil.isAppInstalled(CardContext.getContext(), packName)) {
            button = (buttons.size() > 1) ? buttons.get(1) : null;
        } else {
            button = buttons.get(0);
        }
        if (button != null) {
            // The chosen button is both rendered and given its element event, so the event always
            // belongs to the button currently shown.
            bindButton(holder, button, buttonView, helper, false);
            bindElementEvent(holder, buttonView, button);
        } else {
            // No button fits the current install state, so the view is hidden instead of showing
            // stale content.
            ViewUtils.goneView(buttonView);
        }
    }

    /**
     * ViewHolder类
     */
    public static class ViewHolder extends BlockModel.ViewHolder implements ICardBroadcastReceiver, ICardSystemBroadcastRegister {
        public ButtonView mButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img1 = (ImageView) this.findViewById(R.id.img1);
            imageViewList.add(img1);
        }


        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView metaView;
            metaView = (MetaView) this.findViewById(R.id.meta1);
            metaViewList.add(metaView);
            metaView = (MetaView) this.findViewById(R.id.meta2);
            metaViewList.add(metaView);

        }

        @Override
        protected void initButtons() {

            buttonViewList = new ArrayList<>(1);
            mButton = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(mButton);
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            // Two filters, one per action. Both need the "package" data scheme because these
            // broadcasts carry the package as URI data, and on Android a filter without a data
            // scheme does not match intents that carry data.
            IntentFilter[] intentFilters = new IntentFilter[2];
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            intentFilters[0] = filter;
            IntentFilter removefilter = new IntentFilter();
            removefilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            removefilter.addDataScheme("package");
            intentFilters[1] = removefilter;
            return intentFilters;
        }

        /**
         * 监听系统消息
         */
        @Override
        public void onReceive(String action, Intent intent) {
            if (intent == null) {
                return;
            }
            // The data string has the form "package:a.b.c"; stripping the prefix leaves "a.b.c"
            // for comparison with packName.
            String packName = intent.getDataString();
            if (!TextUtils.isEmpty(packName) && packName.startsWith("package:")) {
                packName = packName.substring("package:".length(), packName.length());
            }
            // blockModel is the model currently bound to this holder, so the check uses that
            // model's pack_name rather than a value fixed at creation.
            boolean hasPackName = packName.equals(((Block313Model) blockModel).packName);

            // Rebinding on either action re-runs the installed check: an install switches to the
            // second button, and an uninstall returns to the first.
            if (hasPackName && (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action))) {
                ((Block313Model) blockModel).bindButtonList(this, blockModel.getBlock(), ((Block313Model) blockModel).mParentHeight, ((Block313Model) blockModel).mCardHelper);
            }
        }
    }
}
