/*
 * A view node for MetaView that creates the view, applies three extra attributes through a static
 * task table, and binds one of the block's meta items into it. Attribute lookup asks the base
 * class first and falls back to the table, which is keyed by SubConstants1 attribute codes.
 * bindData runs the base binding, then takes the block model and view holder from the binder and
 * calls onBindBlockViewData. Subclasses override that method to bind a different item. The card
 * helper comes from the holder's adapter and can be null.
 */
package org.velreren.basecard.v4.kzviews;

import android.content.Context;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;

public class KzMetaView<V extends MetaView, B extends IBlockViewDataBinder> extends KaizenView<V, B> {

    /**
     * Shared by every instance and by subclasses that use this lookup. It is filled once when the
     * class loads, keyed by attribute code, e.g. ellipsize under 10002.
     */
    private static Map<Integer, IKzViewTask> mTasks = new HashMap<>();
    static {
        mTasks.put(SubConstants1.MetaView.attr.ellipsize.code, new EllipsizeTask());
        mTasks.put(SubConstants1.MetaView.attr.maxEms.code, new MaxEmsTask());
        mTasks.put(SubConstants1.MetaView.attr.textLayoutWeight.code, new TextLayoutWeightTask());
    }

    /**
     * Maps the ellipsize constants to MetaView's numbering, which is one higher: start 0 becomes
     * 1, middle 1 becomes 2, end 2 becomes 3 and marquee 3 becomes 4. Any other value, or an
     * attribute type other than 1, leaves the view unchanged.
     */
    private static final class EllipsizeTask implements IKzViewTask {

        @Override
        public void execute(KaizenView kzView, AttrValue attribute) {
            Object view = kzView.getView();
            if (attribute.getType() == 1) {
                MetaView metaView = (MetaView) view;
                switch (attribute.getInt()) {
                    case SubConstants1.MetaView.attr.ellipsize.value_start:
                        metaView.setEllipsize(1);
                        break;
                    case SubConstants1.MetaView.attr.ellipsize.value_middle:
                        metaView.setEllipsize(2);
                        break;
                    case SubConstants1.MetaView.attr.ellipsize.value_end:
                        metaView.setEllipsize(3);
                        break;
                    case SubConstants1.MetaView.attr.ellipsize.value_marquee:
                        metaView.setEllipsize(4);
                        break;
                }
            }
        }
    }

    private static final class MaxEmsTask implements IKzViewTask {

        @Override
        public void execute(KaizenView kzView, AttrValue attribute) {
            Object view = kzView.getView();
            // Only attribute type 1 is applied. Any other type leaves the view as it was.
            if (attribute.getType() == 1) {
                ((MetaView) view).setMaxEms(attribute.getInt());
            }
        }
    }

    private static final class TextLayoutWeightTask implements IKzViewTask {

        @Override
        public void execute(KaizenView kzView, AttrValue attribute) {
            Object view = kzView.getView();
            // As with maxEms, only attribute type 1 is read, as an int weight.
            if (attribute.getType() == 1) {
                ((MetaView) view).setTextLayoutWeight(attribute.getInt());
            }
        }
    }

    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new MetaView(context);
    }

    @Override
    public V getView() {
        return (V) super.getView();
    }

    @Override
    public KzMetaView copyOf() {
        KzMetaView metaView = new KzMetaView();
        copyBasic(metaView);
        return metaView;
    }

    @Override
    public IKzViewTask getKzViewTask(int attrCode) {
        IKzViewTask task = super.getKzViewTask(attrCode);
        // Base-class tasks win. A base task under the same code shadows the entry in this table.
        return task == null ? mTasks.get(attrCode) : task;
    }

    @Override
    public void bindData(B viewDataBinder) {
        super.bindData(viewDataBinder);
        DynamicBlockModel blockModel = viewDataBinder.getBlockModel();
        DynamicBlockModel.ViewHolder viewHolder = viewDataBinder.getViewHolder();
        // Runs after the base binding, so block-specific data is applied last.
        onBindBlockViewData(viewHolder, blockModel, getCardHelper(viewHolder));
    }

    protected void onBindBlockViewData(DynamicBlockModel.ViewHolder viewHolder, DynamicBlockModel blockModel, ICardHelper cardHelper) {
        // getDataId selects which entry of the block's metaItemList this node shows.
        BlockRenderUtils.bindIconText(blockModel, viewHolder, CollectionUtils.get(blockModel.getBlock().metaItemList, getDataId()), getView(), blockModel.getBlockWidth(), blockModel.getBlockHeight(), getCardHelper(viewHolder), false);
    }

    /**
     * Returns null when the holder has no adapter, and callers pass that on unchanged.
     */
    protected ICardHelper getCardHelper(DynamicBlockModel.ViewHolder viewHolder) {
        ICardAdapter adapter = viewHolder.getAdapter();
        if (adapter != null) {
            return adapter.getCardHelper();
        }
        return null;
    }

}
