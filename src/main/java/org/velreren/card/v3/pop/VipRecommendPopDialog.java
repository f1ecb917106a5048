/*
 * Shows a full-screen, dimmed popup filled from a card Block: its first image, four positional
 * buttons (share, date badge, play, close) and two meta texts. The constructor wraps mContentView,
 * which the superclass must have built by the time it returns, in a focusable MATCH_PARENT popup.
 * show centers that popup over the given view. Share, play and close clicks forward the button's
 * click event through onViewClick and dismiss the popup. Dismissals from those clicks or from
 * dismissPopWindow go to onDismiss, which informs mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class VipRecommendPopDialog extends AbsCardPopWindow implements View.OnClickListener, PopupWindow.OnDismissListener{

    private QiyiDraweeView mImage;
    private QiyiDraweeView mShareBtn;
    private TextView mDateTxt;
    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mPlayBtn;
    private ImageView mCloseBtn;
    private QiyiDraweeView mDateBtn;
    /**
     * Built only when the superclass produced a content view; it stays null otherwise, and show
     * then returns false.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopupWindow;
    public VipRecommendPopDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);
        if(mContentView!=null){
            // MATCH_PARENT in both directions so the tinted background covers the whole screen
            // around the centered content.
            mPopupWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // #99000000 is black at alpha 0x99 (about 60%), which dims whatever lies under the
            // popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(ColorUtil.parseColor("#99000000")));
            // Routes this popup's dismissals to onDismiss so the card's dismiss listener hears
            // about them.
            mPopupWindow.setOnDismissListener(this);
        }
    }

    @Override
    public boolean show(View view) {
        if(mPopupWindow !=null){
            // Centered with zero x and y offset.
            mPopupWindow.showAtLocation(view, Gravity.CENTER,0,0);
            return true;
        }
        return  false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Tells the base class not to pause video while this popup is shown.
        return false;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_vip_recommend;
    }

    @Override
    protected void initViews(View contentView) {
        mImage =(QiyiDraweeView) contentView.findViewById(R.id.vip_pop_image);
        mShareBtn = (QiyiDraweeView)contentView.findViewById(R.id.vip_pop_share);
        mDateTxt = (TextView) contentView.findViewById(R.id.vip_pop_date);
        mTitle1 = (TextView) contentView.findViewById(R.id.vip_pop_title_1);
        mTitle2 = (TextView) contentView.findViewById(R.id.vip_pop_title_2);
        mPlayBtn = (TextView) contentView.findViewById(R.id.vip_pop_button);
        mCloseBtn =(ImageView) contentView.findViewById(R.id.vip_pop_close);
        mDateBtn = (QiyiDraweeView)contentView.findViewById(R.id.vip_pop_date_bg);
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, final AbsViewHolder absViewHolder, final EventData eventData) {
        final  Block block = obtainBlock(eventData);
        if(block!=null){
            if(CollectionUtils.valid(block.imageItemList)){
                Image image = block.imageItemList.get(0);
                if(image!=null){
                    mImage.setImageURI(image.url);
                }
            }
            // Buttons are matched by position, so exactly four are required: index 0 share, 1 date
            // badge, 2 play, 3 close. With three or five buttons none is bound, and the close icon
            // gets no listener either.
            if(CollectionUtils.equalSize(block.buttonItemList,4)){
                final Button share = block.buttonItemList.get(0);
                final  Button dateButton = block.buttonItemList.get(1);
                final Button play = block.buttonItemList.get(2);
                final Button close = block.buttonItemList.get(3);
                if(share!=null){
                    mShareBtn.setImageURI(share.getIconUrl());
                    mShareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share event is forwarded first, then the popup is closed.
                            onViewClick(v, mAdapter, mViewHolder, "click_event", share.getClickEvent(), block, null, mEventData, null, 0, true);
                            mPopupWindow.dismiss();
                        }
                    });
                }

                if(dateButton!=null){
                    mDateTxt.setText(dateButton.text);
                    // Set custom fonts.
                    if(mContext  instanceof  Activity){
                        Typeface type = Typeface.createFromAsset(((Activity) mContext).getAssets(), "fonts/p_impact_custom.ttf");
                        mDateTxt.setTypeface(type);
                    }
                    // The badge image is set only when the date button has a background.
                    if(dateButton.background!=null){
                        mDateBtn.setImageURI(dateButton.background.getUrl());
                    }
                }

                if(play!=null){
                    mPlayBtn.setText(play.text);
                    mPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onViewClick(v, mAdapter, mViewHolder, "click_event", play.getClickEvent(), block, null, mEventData, null, 0, true);
                            mPopupWindow.dismiss();
                        }
                    });
                }
                // Unlike share and play, this listener is attached even when the close Button is
                // null. It dismisses first and forwards a click event only if close data exists.
                mCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        if(close!=null){
                            onViewClick(v, mAdapter, mViewHolder, "click_event", close.getClickEvent(), block, null, mEventData, null, 0, true);
                        }
                    }
                });
            }

            // Exactly two metas are required: the first fills mTitle1, the second mTitle2.
            if(CollectionUtils.equalSize(block.metaItemList,2)){
                final Meta meta = block.metaItemList.get(0);
                final Meta meta1 = block.metaItemList.get(1);
                if(meta!=null){
                    mTitle1.setText(meta.text);
                }
                if(meta1!=null){
                    mTitle2.setText(meta1.text);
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
        // dismissFromType is ignored; the dismissal still goes through the listener set in the
        // constructor.
        mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // The listener may be unset, hence the check; it receives this wrapper, not the popup
        // widget.
        if(mDismissListener!=null){
            mDismissListener.onDismiss(this);
        }
    }

}
