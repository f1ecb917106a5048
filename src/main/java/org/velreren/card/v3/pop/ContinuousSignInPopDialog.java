/*
 * Shows a full-screen sign-in dialog for a card block, as a card pop window. The base class
 * provides the content view for the layout that getLayoutId names, then calls initViews and
 * bindData. bindData fills the top image from the block's first image and three text rows from its
 * metas, with the middle part of the first row highlighted. show opens the dialog only for a
 * ButtonView anchor. The dialog closes on an outside touch or on the cancel image, while
 * dismissPopWindow does nothing.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class ContinuousSignInPopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener{

    /**
     * Full-screen dialog that hosts mContentView and is what the user sees.
     */
    private Dialog mDialog;
    private QiyiDraweeView mTitleImg;
    private TextView mMeta1;
    private TextView mMeta2;
    private TextView mMeta3;
    private QiyiDraweeView mImg2;
    private QiyiDraweeView mCancelImg;

    public ContinuousSignInPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData) {
        super(context, adapter, holder, eventData);
        mDialog = new Dialog(context, R.style.MyPointDialog);
        mDialog.setCanceledOnTouchOutside(true);
        // With a null content view, the dialog is still created and sized but gets no content.
        if (null != mContentView) {
            mDialog.setContentView(mContentView);
        }
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean show(View mRootView) {
        // Any other anchor type returns false and shows nothing.
        if (null != mDialog && mRootView instanceof ButtonView) {
            mDialog.show();
            return true;
        }
        return false;
    }


    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }


    /**
     * Does nothing, so closing the dialog notifies no listener through this method.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    protected void initViews(View v) {
        mTitleImg = (QiyiDraweeView) v.findViewById(R.id.title_img);
        mMeta1 = (TextView) v.findViewById(R.id.meta1);
        mMeta2 = (TextView) v.findViewById(R.id.meta2);
        mMeta3 = (TextView) v.findViewById(R.id.meta3);

        mImg2 = (QiyiDraweeView) v.findViewById(R.id.img2);
        mCancelImg = (QiyiDraweeView) v.findViewById(R.id.img_cancel);

        mCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        // obtainBlock is inherited. Without a block, nothing is bound and false is returned.
        Block block = obtainBlock(data);
        if (null == block) {
            return false;
        }

        List<Image> image = block.imageItemList;
        // Only the first image is used, for the title image.
        if (CollectionUtils.valid(image)) {
            mTitleImg.setImageURI(image.get(0).url);
        }
        List<Meta> metaItemList = block.metaItemList;

        if (CollectionUtils.valid(metaItemList) && metaItemList.size() >= 3
                && metaItemList.get(0).metaSpanList != null && metaItemList.get(0).metaSpanList.size() >= 3) {
            // Binds only when there are at least three metas, and three spans in the first meta.
            List<MetaSpan> metaSpanList = metaItemList.get(0).metaSpanList;

            mMeta1.setText(makeReqText(metaSpanList));
            // Meta 1 gives the icon and text of the second row, and meta 2 gives the text of the
            // third.
            mImg2.setImageURI(metaItemList.get(1).getIconUrl());
            mMeta2.setText(metaItemList.get(1).text);
            mMeta3.setText(metaItemList.get(2).text);

        }

        // Replaces the listener set in initViews with one that does the same thing: dismiss the
        // dialog while it is showing.
        mCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        // Returns true whenever a block exists, even if its images or metas fail the checks and
        // nothing is filled.
        return true;
    }

    /**
     * The caller guarantees at least three spans. Joins them and styles only the second with the
     * highlight color and a size of 19dp; for "Day ", "5" and "!", the spans cover index 4 to 5.
     */
    private CharSequence makeReqText(List<MetaSpan> metaSpans) {
        String mContent1 = metaSpans.get(0).content;
        String mContent2 = metaSpans.get(1).content;
        String mContent3 = metaSpans.get(2).content;

        StringBuilder memberbuilder = new StringBuilder();
        memberbuilder.append(mContent1).append(mContent2).append(mContent3);
        Spannable spannable = new SpannableStringBuilder(memberbuilder);

        //富文本1
        ForegroundColorSpan highlight = new ForegroundColorSpan(Color.parseColor("#FF7E00"));
        spannable.setSpan(highlight, mContent1.length(), mContent1.length() + mContent2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(19, true);
        spannable.setSpan(absoluteSizeSpan1, mContent1.length(), mContent1.length() + mContent2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    @Override
    protected String getLayoutId() {
        return "card_mypoint_continuous_sign_in_pop_dialog";
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {

    }
}
