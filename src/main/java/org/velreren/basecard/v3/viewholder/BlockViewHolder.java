/*
 * Base for a block holder placed inside a row. It keeps a typed link to its AbsBlockRowViewHolder,
 * the block model bound to it, and optional lists of image, meta and button views. The
 * one-argument constructor runs only the older init hooks. The (view, true) constructor first
 * fills the lists from the get*List hooks and then runs the init hooks; both kinds of hook run
 * inside the constructor, before any subclass field initializers. The current model is taken from
 * the parent, and helpers add a text shadow to meta views.
 */
package org.velreren.basecard.v3.viewholder;

import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class BlockViewHolder extends AbsViewHolder {

    protected AbsBlockRowViewHolder parentHolder;
    protected AbsBlockModel blockModel;

    public List<ImageView> imageViewList;
    public List<MetaView> metaViewList;
    public List<ButtonView> buttonViewList;

    /**
     * 5 dp converted to pixels once per instance; it is set before the hooks in the constructors
     * run.
     */
    public int shadowPadding = UIUtils.dip2px(5.0f);

    public BlockViewHolder(View rootView) {
        super(rootView);
        initImages();
        initMetas();
        initButtons();
    }

    /**
     * With findViews false no hook runs and the three lists stay null.
     */
    public BlockViewHolder(View rootView, boolean findViews) {
        super(rootView);
        if (findViews) {
            imageViewList = getImageViewList();
            metaViewList = getMetaViewList();
            buttonViewList = getButtonViewList();
            initImages();
            initMetas();
            initButtons();
        }
    }

    public BlockViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        this(rootView);
        mResourceTool = resourceTool;
    }

    /**
     * A parent that is not an AbsBlockRowViewHolder updates only mParentHolder, so getParentHolder
     * keeps returning the earlier row or null.
     */
    @Override
    public void setParentHolder(AbsViewHolder parentHolder) {
        super.setParentHolder(parentHolder);
        if (parentHolder instanceof AbsBlockRowViewHolder) {
            this.parentHolder = (AbsBlockRowViewHolder) parentHolder;
        }
    }

    @Override
    public AbsBlockRowViewHolder getParentHolder() {
        return parentHolder;
    }

    /**
     * @deprecated use {@link #getImageViewList()} instead.
     */
    @Deprecated
    protected void initImages() {

    }

    /**
     * @deprecated use {@link #getMetaViewList()} instead.
     */
    @Deprecated
    protected void initMetas() {

    }

    /**
     * @deprecated use {@link #getButtonViewList()} instead.
     */
    @Deprecated
    protected void initButtons() {

    }

    /**
     * Only the (view, true) constructor calls these list hooks; null means the block has no such
     * views.
     */
    protected List<ImageView> getImageViewList() {
        return null;
    }

    protected List<MetaView> getMetaViewList() {
        return null;
    }

    protected List<ButtonView> getButtonViewList() {
        return null;
    }

    public void bindBlockModel(AbsBlockModel blockModel) {
        this.blockModel = blockModel;
    }

    public AbsBlockModel getCurrentBlockModel() {
        return blockModel;
    }

    @Override
    public boolean supportVideo() {
        return this instanceof ICardVideoViewHolder;
    }

    @Override
    public ICardVideoViewHolder getVideoHolder() {
        return this instanceof ICardVideoViewHolder ? (ICardVideoViewHolder) this : null;
    }

    /**
     * A block reports its parent's model, normally the row's, and uses its own only when it has no
     * parent.
     */
    @Override
    public IViewModel getCurrentModel() {
        return mParentHolder != null ? mParentHolder.getCurrentModel() : super.getCurrentModel();
    }

    /**
     * AbsBlockRowViewHolder casts to both interfaces when this is true.
     */
    @Override
    public boolean isRegisterCardSystemBroadcast() {
        return this instanceof ICardSystemBroadcastRegister && this instanceof ICardBroadcastReceiver;
    }

    /**
     * Skips a null MetaView or one without a text view.
     */
    protected void shadowMetaView(MetaView metaView) {
        if (metaView != null && metaView.getTextView() != null) {
            shadowMetaView(metaView.getTextView());
        }
    }

    /**
     * Overwrites any existing padding with shadowPadding on all sides. It then draws a 5 px blur
     * with no offset in black at alpha 0xd9, about 85 percent.
     */
    protected void shadowMetaView(@NonNull final TextView metaView) {
        metaView.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
        metaView.setShadowLayer(5.0f, 0, 0, 0xd9000000);
    }

    protected void shadowMetaView(MetaView... metaViews) {
        if (!CollectionUtils.isNullOrEmpty(metaViews)) {
            for (MetaView metaView : metaViews) {
                shadowMetaView(metaView);
            }
        }
    }

    protected void shadowMetaView(TextView... metaViews) {
        if (!CollectionUtils.isNullOrEmpty(metaViews)) {
            for (TextView metaView : metaViews) {
                shadowMetaView(metaView);
            }
        }
    }

    @Override
    public String toString() {
        return "BlockViewHolder{" +
                "parentHolder=" + parentHolder +
                ", blockModel=" + blockModel +
                ", imageViewList=" + imageViewList +
                ", metaViewList=" + metaViewList +
                ", buttonViewList=" + buttonViewList +
                '}';
    }
}
