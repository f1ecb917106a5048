/*
 * Shows a fixed-width rule-introduction dialog whose title, body and single button come from one
 * card block. The constructor builds the Dialog around the inflated content view. bindData fills
 * the three text views and binds the button's event. show displays the dialog only when the anchor
 * is a MetaView.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class BulletScreenRuleIntroPopDialog extends AbsCardPopWindow{
    private Dialog mDialog;

    private TextView mTitleTex;
    private TextView mContentTex;
    private TextView mBtn;

    public BulletScreenRuleIntroPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);
        // The content view is attached only if the base class produced one, and a tap outside
        // closes the dialog.
        mDialog = new Dialog(context, R.style.MyPointDialog);
        if (mContentView != null)
            mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Width is fixed at 270dp converted to pixels; height follows the content.
            window.setLayout(UIUtils.dip2px(context, 270.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_mypoint_bullet_screen_order_intro;
    }

    @Override
    protected void initViews(View contentView) {
        // The title id comes from a different R class than the other two views.
        mTitleTex = (TextView) contentView.findViewById(org.velreren.card.v3.R.id.title);
        mContentTex = (TextView) contentView.findViewById(R.id.content);
        mBtn = (TextView) contentView.findViewById(R.id.button);
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // Only a dialog that is showing is dismissed, so repeated dismiss calls do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder whichHolder, EventData data) {
        // Returns false when no block can be obtained or when the block lacks metas or buttons.
        // When only a title meta exists, the body text is cleared rather than left as it was.
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        List<Meta> metaItemList = block.metaItemList;
        // The check also covers button 0; meta 1 is read only when present.
        if (CollectionUtils.valid(metaItemList) && CollectionUtils.valid(block.buttonItemList)) {
            mTitleTex.setText(metaItemList.get(0).text);
            mContentTex.setText(metaItemList.size() > 1 ? metaItemList.get(1).text : null);
            mBtn.setText(block.buttonItemList.get(0).text);
            bindEvent(mBtn, adapter, whichHolder, block, block.buttonItemList.get(0), data);
            return true;
        }
        return false;
    }

    @Override public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public boolean show(View parent) {
        // Returns false unless the anchor is a MetaView, so the caller can tell that nothing was
        // displayed.
        if (mDialog == null || !(parent instanceof MetaView)) {
            return false;
        }
        mDialog.show();
        return true;
    }

}
