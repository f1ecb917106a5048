/*
 * Shows two side-by-side entries, each with an icon, a title and a button, filled from the first
 * two body items. bindBody fills both halves only when the body holds at least two items. Each
 * button's background and clickability follow that item's receiveMemberTicketCard flag. A tap on
 * either button reads cardBody again and routes the first click event of the matching item, index
 * 0 for left and 1 for right, through ActionManager.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_401 extends AbsCommonCard implements View.OnClickListener {
    private SimpleDraweeView leftIcon, rightIcon;
    private TextView leftText, rightText;
    private View leftBtn, rightBtn;
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items;

    public ComicHomeCard_401(int rpage, ViewGroup parent, boolean isDistinct) {
        super(rpage, parent, isDistinct);
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);
        leftIcon = itemView.findViewById(R.id.home_card_401_left_icon);
        rightIcon = itemView.findViewById(R.id.home_card_401_right_icon);
        leftText = itemView.findViewById(R.id.home_card_401_left_text);
        rightText = itemView.findViewById(R.id.home_card_401_right_text);
        leftBtn = itemView.findViewById(R.id.home_card_401_left_btn);
        rightBtn = itemView.findViewById(R.id.home_card_401_right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

    }

    @Override
    int getHeadBottomMargin() {
        return 0;
    }

    @Override
    int getBodyBottomMargin() {
        // 10 dp below the body, converted to pixels for the card's context.
        return DisplayUtils.dpToPxSafe(context, 10);
    }

    @Override
    int getFootBottomMargin() {
        return super.getFootBottomMargin();
    }

    @Override
    public int getSideMargin() {
        // Fixed 12 dp side margin, converted by DensityUtils without the card's context.
        return DensityUtils.dipToPx(12);
    }

    @Override
    void bindBody() {
        // With no body or an empty list, the method returns early, so the views keep whatever an
        // earlier bind put in them.
        if (cardBody == null || CollectionUtils.isEmpty(cardBody.bodyData)) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        items.addAll(cardBody.bodyData);
        // Both halves need their own item, so a single item binds neither side: with size 1 the
        // method returns before the left half is filled.
        if (cardBody.bodyData.size() < 2) {
            return;
        }
        bindItem(cardBody.bodyData.get(0), leftIcon, leftText, leftBtn);
        bindItem(cardBody.bodyData.get(1), rightIcon, rightText, rightBtn);
    }

    @Override
    public void onClick(View v) {
        // Each branch reads cardBody at tap time. The left branch needs a non-empty list; the
        // right one needs at least two items, so index 1 exists.
        if (v.getId() == R.id.home_card_401_left_btn) {
            if (cardBody == null) return;
            List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyData = cardBody.bodyData;
            if (bodyData == null || bodyData.isEmpty()) return;
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean = bodyData.get(0);
            if (bean == null) return;
            // Only the first click event is routed. An item without blockData or events makes the
            // tap do nothing.
            if (bean.blockData != null && bean.blockData.clickEvents != null && !bean.blockData.clickEvents.isEmpty()) {
                ClickEventBean eventBean = bean.blockData.clickEvents.get(0);
                if (eventBean == null) return;
                ActionManager.getInstance().execRouter(context, eventBean);
            }

        } else if (v.getId() == R.id.home_card_401_right_btn) {
            if (cardBody == null) return;
            List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyData = cardBody.bodyData;
            if (bodyData == null || bodyData.size() < 2) return;
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean = bodyData.get(1);
            if (bean == null) return;
            if (bean.blockData != null && bean.blockData.clickEvents != null && !bean.blockData.clickEvents.isEmpty()) {
                ClickEventBean eventBean = bean.blockData.clickEvents.get(0);
                if (eventBean == null) return;
                ActionManager.getInstance().execRouter(context, eventBean);
            }
        }
    }

    /**
     * Returns without touching the views when the item has no funInfo, so they keep their earlier
     * content.
     */
    private void bindItem(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bd, SimpleDraweeView icon, TextView alert, View btn) {
        if (bd == null || bd.blockData == null || bd.blockData.funInfo == null) return;
        icon.setImageURI(bd.blockData.funInfo.img);
        alert.setText(bd.blockData.funInfo.title);
        // Both branches set background and clickability explicitly. A button bound earlier as
        // finished becomes clickable again when rebound with an item whose ticket card is not yet
        // received.
        if (bd.blockData.funInfo.receiveMemberTicketCard) {
            btn.setBackgroundResource(R.drawable.home_card_fun_package_finish_btn);
            btn.setClickable(false);
        } else {
            btn.setBackgroundResource(R.drawable.home_card_fun_package_free_btn);
            btn.setClickable(true);
        }
    }
}
