/*
 * A view node that creates a ButtonView and fills it from the block's button item chosen by this
 * node's data id. It inherits KzMetaView's binding flow and attribute task table, so the
 * ellipsize, maxEms and textLayoutWeight tasks also apply to the button. Only view creation,
 * copying and the data source differ from the parent.
 */
package org.velreren.basecard.v4.kzviews;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;

public class KzButtonView<V extends ButtonView, B extends IBlockViewDataBinder> extends KzMetaView<V, B> {
    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new ButtonView(context);
    }

    @Override
    public V getView() {
        return (V) super.getView();
    }

    @Override
    public KzButtonView copyOf() {
        // A new node of this class, so the copy keeps button view creation and button binding.
        // copyBasic carries over the base settings.
        KzButtonView button = new KzButtonView();
        copyBasic(button);
        return button;
    }

    @Override
    protected void onBindBlockViewData(DynamicBlockModel.ViewHolder viewHolder, DynamicBlockModel blockModel, ICardHelper cardHelper) {
        // getDataId selects the button item, which passes through CardDataUtils.getDefaultButton
        // before binding. The card helper is looked up again from the view holder and is null when
        // the holder has no adapter.
        BlockRenderUtils.bindIconText(blockModel, viewHolder, CardDataUtils.getDefaultButton(CollectionUtils.get(blockModel.getBlock().buttonItemArray, getDataId())), getView(), blockModel.getBlockWidth(), blockModel.getBlockHeight(), getCardHelper(viewHolder), false);
    }

}
