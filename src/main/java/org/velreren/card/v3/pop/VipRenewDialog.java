/*
 * Shows a two-button confirmation dialog filled from a card Block, inside a platform Dialog with a
 * transparent window background. The layout is named by getLayoutId, and views are found by string
 * id through ViewUtils.findViews with CardContext's resources tool, so those names must exist in
 * the layout. bindData maps two buttons (cancel, renew) and two metas (title, content). Either
 * button forwards its click event through onViewClick and then dismisses, and dismissals reach
 * onDismiss, which informs mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class VipRenewDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener, View.OnClickListener{

    private TextView mTitleText;
    private TextView mContentText;
    private TextView mContentTextNext;
    private TextView mRenewBtn;
    private TextView mCancelBtn;
    /**
     * A Dialog despite the field name; null when the superclass produced no content view, in which
     * case show returns false.
     */
    protected Dialog mPopupWindow;
    public VipRenewDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);
        if(mContentView!=null){
            mPopupWindow = new Dialog(context);
            // getWindow can return null, so it is checked. The transparent background lets the
            // layout's own look replace the default dialog frame.
            if(mPopupWindow.getWindow()!=null){
                mPopupWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setOnDismissListener(this);
        }
    }

    @Override
    public boolean show(View view) {
        if(mPopupWindow !=null){
            // The anchor view is not used; the Dialog places itself.
            mPopupWindow.show();
            return true;
        }
        return  false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected String getLayoutId() {
        // The layout is given by resource name rather than by an R id.
        return "my_vip_renew_dialog";
    }

    @Override
    protected void initViews(View contentView) {
        mTitleText =(TextView) ViewUtils.findViews(contentView, CardContext.getResourcesTool(),"my_vip_title");
        mContentText = (TextView)ViewUtils.findViews(contentView, CardContext.getResourcesTool(),"my_vip_content");
        mContentTextNext =(TextView)ViewUtils.findViews(contentView, CardContext.getResourcesTool(),"my_vip_content_next");
        mCancelBtn = (TextView) ViewUtils.findViews(contentView, CardContext.getResourcesTool(),"btnNegative");
        mRenewBtn = (TextView) ViewUtils.findViews(contentView, CardContext.getResourcesTool(),"btnPositive");
        // The second content line is hidden here, and bindData never makes it visible again, so
        // only the first content text appears.
        mContentTextNext.setVisibility(View.GONE);
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, final AbsViewHolder absViewHolder, final EventData eventData) {
        final  Block block = obtainBlock(eventData);
        if(block!=null){
            // Exactly two buttons: index 0 is cancel, 1 is renew. Any other count leaves both with
            // their layout text and no listener.
            if(CollectionUtils.equalSize(block.buttonItemList,2)){
                final Button cancelBtnData = block.buttonItemList.get(0);
                final  Button  renewBtnData = block.buttonItemList.get(1);
                if(cancelBtnData!=null){
                    mCancelBtn.setText(cancelBtnData.text);
                    mCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onViewClick(v, mAdapter, mViewHolder, "click_event", cancelBtnData.getClickEvent(), block, null, mEventData, null, 0, true);
                            // Each button reports its click event before dismissing, so the event
                            // is sent while the dialog is still up.
                            mPopupWindow.dismiss();
                        }
                    });
                }
                if(renewBtnData!=null){
                    mRenewBtn.setText(renewBtnData.text);
                    mRenewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onViewClick(v, mAdapter, mViewHolder, "click_event", renewBtnData.getClickEvent(), block, null, mEventData, null, 0, true);
                            mPopupWindow.dismiss();

                        }
                    });
                }
            }
            // Meta 0 becomes the title and meta 1 the content; other counts leave both untouched.
            if(CollectionUtils.equalSize(block.metaItemList,2)){
                final Meta meta = block.metaItemList.get(0);
                final Meta meta1 = block.metaItemList.get(1);
                if(meta!=null){
                    mTitleText.setText(meta.text);
                }
                if(meta1!=null){
                    mContentText.setText(meta1.text);
                }
            }

            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        // The dismiss type is ignored; the DialogInterface listener set in the constructor still
        // fires.
        mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mDismissListener!=null){
            mDismissListener.onDismiss(this);
        }
    }

}
