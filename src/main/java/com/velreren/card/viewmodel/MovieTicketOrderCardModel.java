/*
 * Binds the movie-ticket order card from the first entry in mBList: the poster, six text fields
 * through setMeta, marks over the poster, and a click on the whole root view. After setMeta fills
 * meta3, its text is read back and restyled so the amount from the ¥ sign onward is 14 dp, #333333
 * and bold. The root view is cast to RelativeLayout for setMarks, so the card_order_movie_ticket
 * layout's root must be one.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MovieTicketOrderCardModel extends AbstractCardItem<MovieTicketOrderCardModel.ViewHolder> {

    public MovieTicketOrderCardModel(
            CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    @Override
    public int getModelType() {
        return 181;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_order_movie_ticket");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public void bindViewData(Context context, MovieTicketOrderCardModel.ViewHolder holder,
                             ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // Only the first entry is bound; get(0) throws on an empty list, and a null entry leaves
        // the holder as the parent bind left it.
        _B block = mBList.get(0);
        if (block != null) {
            setPoster(block, holder.poster);

            // Text views are passed to setMeta in this order; meta3 comes last and is the one
            // restyled below.
            TextView[] arr = new TextView[]{holder.title, holder.meta1, holder.meta2,
                                    holder.ticket_fee, holder.ticket_num, holder.meta3};
            setMeta(block, resourceTool, arr);

            // 金额部分加大加粗
            String req = holder.meta3.getText().toString();
            holder.meta3.setText(makeReqInfo(req));
            setMarks(this, holder, block, (RelativeLayout) holder.mRootView, holder.poster,
                    resourceTool, dependence);

            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }



    /**
     * Styles from the first ¥ to the end, with the sign included. For "Total ¥35" the sign is at
     * index 6, so 6..9 becomes 14 dp, #333333 and bold. With no ¥, the whole string is styled.
     * Unlike the footer version, the spans are inclusive at both ends.
     */
    private Spannable makeReqInfo(String origin) {
        int s = origin.indexOf('¥');
        int e = origin.length();
        if (s < 0) s = 0; //没有配金额，也只是弄大
        Spannable infoSpan = new SpannableString(origin);
        infoSpan.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(14.0f)),
                s,
                e,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        infoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                s,
                e,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        infoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                s, e,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return infoSpan;
    }


    /**
     * Views are resolved by resource name once per holder and reused on every bind.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public ImageView poster; // 海报图
        public TextView title; // 标题
        public TextView meta1;
        public TextView meta2;
        public TextView meta3;

        public TextView ticket_fee;
        public TextView ticket_num;
        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            poster = (ImageView) findViewById("poster");
            title = (TextView) findViewById("title");
            ticket_fee = (TextView) findViewById("ticket_fee");
            ticket_num = (TextView) findViewById("ticket_num");
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            meta3 = (TextView) findViewById("meta3");
        }
    }
}
