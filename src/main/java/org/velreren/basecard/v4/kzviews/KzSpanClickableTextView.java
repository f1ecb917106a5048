/*
 * A text node that creates a SpanClickableTextView and binds one of the block's meta items into it
 * as text. bindData runs the base text binding, then takes the block model and view holder from
 * the binder and calls onBindBlockViewData. That method passes the meta item chosen by this node's
 * data id, the block theme and the block size to BlockRenderUtils.bindTextView. The card helper
 * comes from the holder's adapter and may be null.
 */
package org.velreren.basecard.v4.kzviews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.kaizen.kzview.kzviews.KzTextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;

public class KzSpanClickableTextView<V extends SpanClickableTextView, B extends IBlockViewDataBinder> extends KzTextView<V, B> {

    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new SpanClickableTextView(context);
    }

    @Override
    public KzSpanClickableTextView copyOf() {
        // A new node of this class, so the copy keeps the span-clickable view creation. copyBasic
        // carries over the base settings.
        KzSpanClickableTextView view = new KzSpanClickableTextView();
        copyBasic(view);
        return view;
    }

    @Override
    public void bindData(B viewDataBinder) {
        super.bindData(viewDataBinder);

        DynamicBlockModel blockModel = viewDataBinder.getBlockModel();
        DynamicBlockModel.ViewHolder viewHolder = viewDataBinder.getViewHolder();

        // Runs after the base text binding, so the block's meta item is applied last.
        onBindBlockViewData(viewHolder, blockModel, getCardHelper(viewHolder));
    }

    protected void onBindBlockViewData(DynamicBlockModel.ViewHolder viewHolder, DynamicBlockModel blockModel, ICardHelper cardHelper) {
        // Reads the same metaItemList as KzMetaView, so with equal data ids both kinds of node
        // show the same meta item.
        BlockRenderUtils.bindTextView(blockModel, viewHolder, CollectionUtils.get(blockModel.getBlock().metaItemList, getDataId()), (TextView) getView(), blockModel.theme, getCardHelper(viewHolder), blockModel.getBlockWidth(), blockModel.getBlockHeight());
    }

    protected ICardHelper getCardHelper(DynamicBlockModel.ViewHolder viewHolder) {
        // Returns null when the holder has no adapter.
        ICardAdapter adapter = viewHolder.getAdapter();
        if (adapter != null) {
            return adapter.getCardHelper();
        }
        return null;
    }
}
