/*
 * Shows a centred dialog for a live-stream preview. It holds a title, host name, start time, a
 * reservation toggle row and four share rows. The constructor wraps mContentView in a plain Dialog
 * 270dp wide. initViews finds the child views and wires their clicks. bindData fills the text and
 * a ShareEntity from the event's data, and picks the toggle's look from the block's two buttons. A
 * tap on a share row stamps a platform and pingback fields onto mShareBean and hands it to the
 * shared share utility. A tap on the toggle row tags the view with this dialog and forwards the
 * chosen button's click event, so the static bindButton can later flip the icon and text through
 * that tag.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.R;

/**
 * Implements Dialog.OnDismissListener to relay the dialog's dismissal, and View.OnClickListener to
 * serve the four share rows.
 */
public class LiveForetellPopDialog extends AbsCardPopWindow implements Dialog.OnDismissListener, View.OnClickListener {

    protected TextView mTitleTextView;
    protected TextView mUploaderTextView;
    protected TextView mStartTime;
    protected LinearLayout mCancelButton;
    protected LinearLayout mWechat;
    protected LinearLayout mPyQuan;
    protected LinearLayout mWeiBo;
    protected LinearLayout mPaopao;
    protected LinearLayout mState;
    protected ImageView mLeftImage;
    protected TextView mRightText;
    /**
     * A platform Dialog despite the field name; it stays null when there was no content view, and
     * then show returns false.
     */
    protected Dialog mPopWindow;
    /**
     * Created only in bindData, and only when the event carries data; onClick returns early while
     * it is null.
     */
    protected ShareEntity mShareBean;


    public LiveForetellPopDialog(Context context, final ICardAdapter adapter, final AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);

        if (mContentView != null) {
            mPopWindow = new Dialog(context);
            if (mPopWindow.getWindow() != null) {
                // The background is transparent, so only the layout's own background shows.
                mPopWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mPopWindow.setContentView(mContentView);
            mPopWindow.setOnDismissListener(this);
            // Runs after setContentView, which gives the view its layout params; this narrows the
            // content to 270dp.
            mContentView.getLayoutParams().width=UIUtils.dip2px(270);
        }
    }

    /**
     * Forwards to the window-level listener, passing this popup rather than the Dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean show(View anchorView) {
        boolean result = false;
        if (mPopWindow != null) {
            mPopWindow.show();
            result = true;
        }
        return result;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected void initViews(View rootView) {
        mTitleTextView = (TextView) rootView.findViewById(R.id.title);
        mUploaderTextView = (TextView) rootView.findViewById(org.velreren.video.card.R.id.uploader_name);
        mCancelButton = (LinearLayout) rootView.findViewById(org.velreren.video.card.R.id.dialog_cancel);
        // Closes the dialog directly; the dismissal still reaches onDismiss through the listener
        // set in the constructor.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        mStartTime = (TextView) rootView.findViewById(org.velreren.video.card.R.id.start_time);
        mPaopao = (LinearLayout) rootView.findViewById(org.velreren.video.card.R.id.paopao);
        mWechat = (LinearLayout) rootView.findViewById(org.velreren.video.card.R.id.wechat);
        mPyQuan = (LinearLayout) rootView.findViewById(org.velreren.video.card.R.id.pyquan);
        mWeiBo = (LinearLayout) rootView.findViewById(org.velreren.video.card.R.id.weibo);
        // All four share rows use this class's onClick, which tells them apart by view id.
        mPaopao.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mPyQuan.setOnClickListener(this);
        mWeiBo.setOnClickListener(this);

        mState = (LinearLayout) rootView.findViewById(org.velreren.video.card.R.id.state);
        mLeftImage = (ImageView) rootView.findViewById(org.velreren.video.card.R.id.left_image);
        mRightText = (TextView) rootView.findViewById(org.velreren.video.card.R.id.right_text);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        // The fields are read only when the event and its data are non-null; otherwise mShareBean
        // is not created and share taps do nothing.
        if (eventData != null && eventData.getEvent()!=null && eventData.getEvent().data!=null) {
            String id = eventData.getEvent().data.id;
            String title = eventData.getEvent().data.title;
            String uploader_name = eventData.getEvent().data.uploader_name;
            String share_url = eventData.getEvent().data.share_url;
            String state = eventData.getEvent().data.state;
            String img = eventData.getEvent().data.img;
            String start_time = eventData.getEvent().data.start_time;
            String provider = eventData.getEvent().data.provider;
            // A fresh entity is built on each bind, so no values carry over from an earlier event.
            mShareBean = new ShareEntity();
            mShareBean.setShowPaoPao(true);
            bindData(title, uploader_name, start_time, share_url, img, id);
        }
        Block block = CardDataUtils.getBlock(eventData);
        // The toggle is set up only when the block has exactly two buttons. The first stands for
        // the reserved state and the second for the unreserved state, and whichever reports
        // isDefault picks the initial icon and text. If neither is default, the row keeps what the
        // layout shows.
        if (block != null && CollectionUtils.equalSize(block.buttonItemList, 2)) {
            final Button haveForetellButton = block.buttonItemList.get(0);
            final Button notHaveForetellButton = block.buttonItemList.get(1);
            if (haveForetellButton.isDefault()) {
                mLeftImage.setImageResource(org.velreren.video.card.R.drawable.live_foretell_ic_duihao);
                mRightText.setText(org.velreren.video.card.R.string.live_foretell_have_button);
            } else if (notHaveForetellButton.isDefault()) {
                mLeftImage.setImageResource(org.velreren.video.card.R.drawable.live_foretell_ic_clock);
                mRightText.setText(org.velreren.video.card.R.string.live_foretell_not_have_button);
            }
            // The default flag is re-read on each tap. When the first button is default, its event
            // is sent with rseat bookCancel; when the second is default, with rseat book. Both use
            // block itemDetail.
            mState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the clicked view with this dialog before forwarding, so whatever
                    // receives the view can reach the dialog, as bindButton does.
                    v.setTag(LiveForetellPopDialog.this);

                    if (haveForetellButton.isDefault()) {
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("block", "itemDetail");
                        bundle.putCharSequence("rseat", "bookCancel");
                        onViewClick(v, mAdapter, mViewHolder, "click_event", haveForetellButton.getClickEvent(), block,
                                haveForetellButton, mEventData, bundle, 0, true);

                    } else if (notHaveForetellButton.isDefault()) {
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("block", "itemDetail");
                        bundle.putCharSequence("rseat", "book");
                        onViewClick(v, mAdapter, mViewHolder, "click_event", notHaveForetellButton.getClickEvent(), block,
                                notHaveForetellButton, mEventData, bundle, 0, true);

                    }

                }
            });
        }
        return false;
    }


    /**
     * Must run after mShareBean is created, since it writes into it. An empty host name or start
     * time leaves that TextView unchanged, while the title is always set. The host name also
     * serves as the share description.
     */
    private void bindData(String title, String uploader_name, String start_time, String share_url, String img, String id) {
        mTitleTextView.setText(title);
        if (!TextUtils.isEmpty(uploader_name)) {
            // A fixed label is prefixed to the host name.
            mUploaderTextView.setText("主播："
                    + uploader_name
            );
        }
        if (!TextUtils.isEmpty(start_time)) {
            mStartTime.setText("开始时间：" + start_time);
        }
        mShareBean.setId(id);
        mShareBean.setName(title);
        mShareBean.setShareUrl(share_url);
        mShareBean.setIcon(img);
        mShareBean.setDesc(uploader_name);
    }
    /**
     * Updates the toggle row of the dialog stored in the view's tag. State 1 shows the clock icon
     * with the not-reserved text, matching the second button's default case. State 2 shows the
     * live_foretell_ic_duihao icon with the reserved text. Any other state, or a view whose tag is
     * not this dialog type, is ignored.
     */
    public static void bindButton(View v, int buttonState) {
        if(v.getTag() instanceof LiveForetellPopDialog){
            LiveForetellPopDialog dialog = (LiveForetellPopDialog) v.getTag();
            if (1 == buttonState) {
                dialog.mLeftImage.setImageResource(org.velreren.video.card.R.drawable.live_foretell_ic_clock);
                dialog.mRightText.setText(org.velreren.video.card.R.string.live_foretell_not_have_button);
            } else if (2 == buttonState) {
                dialog.mLeftImage.setImageResource(org.velreren.video.card.R.drawable.live_foretell_ic_duihao);
                dialog.mRightText.setText(org.velreren.video.card.R.string.live_foretell_have_button);
            }
        }


    }

    @Override
    protected int getLayoutIdInt() {
        return org.velreren.video.card.R.layout.live_foretell_share_pop_dialog;
    }

    /**
     * The dismissal source is ignored; the dialog is closed at once with no animation.
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        mPopWindow.dismiss();
    }

    /**
     * Example: tapping the weibo row sets platform xlwb, then rpage live_center.book, block
     * itemDetail and rseat shareWeibo, and shares the entity. Sharing is skipped when no share
     * utility is registered.
     */
    @Override
    public void onClick(View v) {
        if (mShareBean == null) {
            return;
        }
        int i = v.getId();
        if (i == org.velreren.video.card.R.id.paopao) {
            mShareBean.setPlatform("paopao");
            setSharePingback("live_center.book", "itemDetail", "sharePaoPao");

        } else if (i == org.velreren.video.card.R.id.weibo) {
            mShareBean.setPlatform("xlwb");
            setSharePingback("live_center.book", "itemDetail", "shareWeibo");

        } else if (i == org.velreren.video.card.R.id.wechat) {
            mShareBean.setPlatform("wechat");
            setSharePingback("live_center.book", "itemDetail", "shareWxFri");

        } else if (i == org.velreren.video.card.R.id.pyquan) {
            mShareBean.setPlatform("wechatpyq");
            setSharePingback("live_center.book", "itemDetail", "shareWxMoments");

        }


        if (CardContext.getShareUtil() != null) {
            CardContext.getShareUtil().share(mShareBean);
        }
    }

    /**
     * Writes the three pingback fields onto the share entity; it relies on mShareBean being
     * non-null, which onClick checks first.
     */
    private void setSharePingback(String rpage, String block, String rseat) {

        mShareBean.setRpage(rpage);
        mShareBean.setBlock(block);
        mShareBean.setRseat(rseat);

    }
}
