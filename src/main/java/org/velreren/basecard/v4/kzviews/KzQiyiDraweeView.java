/*
 * An image node for QiyiDraweeView that adds source and scale type attributes through a static
 * task table, consulted after the base image node's tasks. It binds one of the block's images
 * together with its marks. bindData runs the base binding first, then takes the block model and
 * view holder from the binder and hands them to onBindBlockViewData. The image is picked from the
 * block's image list by this node's data id. The card helper comes from the holder's adapter and
 * may be null.
 */
package org.velreren.basecard.v4.kzviews;

import android.content.Context;
import android.view.ViewGroup;
import android.net.Uri;
import android.widget.ImageView;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.utils.KzResources;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.kzviews.KzImageView;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;
import org.velreren.basecore.widget.QiyiDraweeView;

public class KzQiyiDraweeView<V extends QiyiDraweeView, B extends IBlockViewDataBinder> extends KzImageView<V, B> {
    /**
     * Attribute code to task, shared by all instances and filled when the class loads, with src
     * under 10002 and scaleType under 10001.
     */
    private static Map<Integer, IKzViewTask> mTasks = new HashMap<>();
    static {
        mTasks.put(SubConstants1.QiyiDraweeView.attr.src.code, new SrcTask());
        mTasks.put(SubConstants1.QiyiDraweeView.attr.scaleType.code, new ScaleTypeTask());
    }

    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new QiyiDraweeView(context);
    }

    @Override
    public IKzViewTask getKzViewTask(int attrCode) {
        IKzViewTask task = super.getKzViewTask(attrCode);
        // The base image node's tasks take priority. This table is used only for codes the base
        // does not handle.
        return task == null ? mTasks.get(attrCode) : task;
    }

    @Override
    public V getView() {
        return (V) super.getView();
    }

    @Override
    public void bindData(B viewDataBinder) {
        super.bindData(viewDataBinder);

        DynamicBlockModel blockModel = viewDataBinder.getBlockModel();
        DynamicBlockModel.ViewHolder viewHolder = viewDataBinder.getViewHolder();

        // Runs after the base binding, so the block's image and marks are applied last.
        onBindBlockViewData(viewHolder, blockModel, getCardHelper(viewHolder));
    }

    protected void onBindBlockViewData(DynamicBlockModel.ViewHolder viewHolder, DynamicBlockModel blockModel, ICardHelper cardHelper) {
        // The data id selects which entry of the block's imageItemList this node shows.
        Image image = CollectionUtils.get(blockModel.getBlock().imageItemList, getDataId());
        BlockRenderUtils.bindImageAndMark(blockModel, viewHolder, getView(), image,blockModel.getBlockWidth(), blockModel.getBlockHeight(), getCardHelper(viewHolder), false);
    }

    protected ICardHelper getCardHelper(DynamicBlockModel.ViewHolder viewHolder) {
        // Returns null when the holder has no adapter.
        ICardAdapter adapter = viewHolder.getAdapter();
        if (adapter != null) {
            return adapter.getCardHelper();
        }
        return null;
    }

    @Override
    public KzQiyiDraweeView copyOf() {
        // A new node of this class, so the copy keeps the drawee view creation and image binding.
        // copyBasic carries over the base settings.
        KzQiyiDraweeView view = new KzQiyiDraweeView();
        copyBasic(view);
        return view;
    }

    private static final class SrcTask implements IKzViewTask {
        @Override
        public void execute(KaizenView kzView, AttrValue param) {
            Object view = kzView.getView();
            // Only attribute type 3 is handled, and its value is read as a string. Any other type
            // leaves the image as it is.
            if (param.getType() != 3) {
                return;
            }
            Uri uri = Uri.parse(param.getStringValue());
            QiyiDraweeView draweeView = (QiyiDraweeView) view;
            if ("drawable".equalsIgnoreCase(uri.getAuthority())) {
                draweeView.setImageResource(KzResources.getResourceIdForDrawable(uri.getFragment()));
            } else {
                draweeView.setImageURI(uri);
            }
        }
    }

    private static final class ScaleTypeTask implements IKzViewTask {
        @Override
        public void execute(KaizenView kzView, AttrValue param) {
            Object view = kzView.getView();
            // Only attribute type 1 is read, as an int. Values outside the eight listed constants
            // leave the scale type unchanged.
            if (param.getType() == 1) {
                QiyiDraweeView draweeView = (QiyiDraweeView) view;
                // Constants 0 to 7 map in order to MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END,
                // CENTER, CENTER_CROP and CENTER_INSIDE.
                switch (param.getInt()) {
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_matrix:
                        draweeView.setScaleType(ImageView.ScaleType.MATRIX);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_fitXY:
                        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_fitStart:
                        draweeView.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_fitCenter:
                        draweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_fitEnd:
                        draweeView.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_center:
                        draweeView.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_centerCrop:
                        draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case SubConstants1.QiyiDraweeView.attr.scaleType.value_centerInside:
                        draweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                }
            }
        }
    }
}
