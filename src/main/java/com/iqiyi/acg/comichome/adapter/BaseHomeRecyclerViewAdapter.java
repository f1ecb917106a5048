/*
 * Backs a RecyclerView of home-page cards with a list of page bodies whose cardBody.type also
 * serves as the view type. onCreateViewHolder goes through createCardHolder to a switch that picks
 * a card holder class and layout for each type. Each bind gives the holder the shared action
 * listener and the page body at its position. Partial updates arrive as PayLoadBean payloads
 * posted through notifyItemChanged, for example by updateSubscribeStatus, and payloadInt selects a
 * visibility, like or subscribe refresh on the holder. Subclasses such as the recommendation
 * adapter reuse the same list and listener and override the data-loading methods.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comichome.adapter.body.AbsCommonCard;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_100;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_101;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_102;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_103;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_104;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_109;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_113;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_114;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_115;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_116;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_117;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_118;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_205;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_206;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_304;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_305;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_306;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_307;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_311;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_312;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_313;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_314;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_315;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_316;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_317;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_318;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_998;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_999;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.PayLoadBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseHomeRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for every position-based lookup; subclasses read and mutate it directly, so any
     * change must be followed by a matching notify call.
     */
    List<CHCardBean.PageBodyBean> pageBodies = new ArrayList<>();
    LayoutInflater inflater;

    /**
     * Handed to each holder on every bind, so setting it to null through releaseListener affects
     * only cards bound afterwards.
     */
    AbsViewHolder.CardActionListener listener;

    public BaseHomeRecyclerViewAdapter(Context context, AbsViewHolder.CardActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * An empty or null list is ignored rather than clearing the adapter, so the current cards stay
     * on screen when a load returns nothing.
     */
    public void replaceData(List<CHCardBean.PageBodyBean> pageBodies) {
        if(CollectionUtils.isEmpty(pageBodies)) {
            return;
        }
        this.pageBodies.clear();
        this.pageBodies.addAll(pageBodies);
        notifyDataSetChanged();
    }

    /**
     * Only the old size and the incoming list size are used for the insert notification. A null or
     * empty input leaves the size unchanged, so no notify runs and the null list is never
     * dereferenced.
     */
    public void appendData(List<CHCardBean.PageBodyBean> pageBodies) {
        int poldSize = this.pageBodies.size();
        if(!CollectionUtils.isEmpty(pageBodies)) {
            this.pageBodies.addAll(pageBodies);
        }
        if(this.pageBodies.size() != poldSize) {
            notifyItemRangeInserted(poldSize, pageBodies.size());
        }
    }

    /**
     * Both bounds are inclusive: with 5 items, getRange(-2, 2) clamps start to 0 and returns items
     * 0 to 2. If end is past the last index, as in getRange(1, 5), the result is empty rather than
     * truncated. If start is greater than end, the result is also empty.
     */
    public List<CHCardBean.PageBodyBean> getRange(int start, int end) {
        List<CHCardBean.PageBodyBean> range = new ArrayList<>();
        if(start < 0) {
            start = 0;
        }
        if(end >= pageBodies.size()) {
            return range;
        }
        for(int i = start; i <= end; i++) {
            range.add(pageBodies.get(i));
        }
        return range;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((AbsViewHolder) holder, position);
    }

    /**
     * RecyclerView calls this overload for every bind; an empty payload list falls back to a full
     * bind inside bindCardWithPayload.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindCardWithPayload((AbsViewHolder) holder, position, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleCard((AbsViewHolder) holder);
    }

    public AbsViewHolder createCardHolder(ViewGroup parent, int viewType) {
        return buildCardHolder(parent, viewType);
    }

    /**
     * Several types share a holder and layout: 108 reuses the 103 card, 111 the 101 card and 112
     * the 102 card. Any type not listed, including 998, gets the 998 card, so an unknown server
     * type still renders instead of failing.
     */
    private AbsViewHolder buildCardHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 100:
                return new ComicHomeCard_100(R.layout.ip, parent);
            case 101:
                return new ComicHomeCard_101(R.layout.iq, parent);
            case 102:
                return new ComicHomeCard_102(R.layout.ir, parent);
            case 103:
                return new ComicHomeCard_103(R.layout.is, parent);
            case 104:
                return new ComicHomeCard_104(R.layout.it, parent);
            case 108:
                return new ComicHomeCard_103(R.layout.is, parent);
            case 109:
                return new ComicHomeCard_109(R.layout.iu, parent);
            case 111:
                return new ComicHomeCard_101(R.layout.iq, parent);
            case 112:
                return new ComicHomeCard_102(R.layout.ir, parent);
            case 113:
                return new ComicHomeCard_113(R.layout.iv, parent);
            case 114:
                return new ComicHomeCard_114(R.layout.iw, parent);
            case 115:
                return new ComicHomeCard_115(R.layout.ix, parent);
            case 116:
                return new ComicHomeCard_116(R.layout.iy, parent);
            case 117:
                return new ComicHomeCard_117(R.layout.iz, parent);
            case 118:
                return new ComicHomeCard_118(R.layout.j0, parent);
            case 205:
                return new ComicHomeCard_205(R.layout.j1, parent);
            case 206:
                return new ComicHomeCard_206(R.layout.j2, parent);
            case 304:
                return new ComicHomeCard_304(R.layout.j3, parent);
            case 305:
                return new ComicHomeCard_305(R.layout.j4, parent);
            case 306:
                return new ComicHomeCard_306(R.layout.j5, parent);
            case 307:
                return new ComicHomeCard_307(R.layout.j6, parent);
            case 311:
                return new ComicHomeCard_311(R.layout.j7, parent);
            case 312:
                return new ComicHomeCard_312(R.layout.j8, parent);
            case 313:
                return new ComicHomeCard_313(R.layout.j9, parent);
            case 314:
                return new ComicHomeCard_314(R.layout.j_, parent);
            case 315:
                return new ComicHomeCard_315(R.layout.ja, parent);
            case 316:
                return new ComicHomeCard_316(R.layout.jb, parent);
            case 317:
                return new ComicHomeCard_317(R.layout.jc, parent);
            case 318:
                return new ComicHomeCard_318(R.layout.jd, parent);
            case 999:
                return new ComicHomeCard_999(R.layout.jf, parent);
            case 998:
            default:
                return new ComicHomeCard_998(R.layout.je, parent);
        }
    }

    /**
     * The cast assumes every holder built by buildCardHolder is an AbsCommonCard; the listener is
     * reset on each bind because recycled holders may have been bound under an older listener.
     */
    public void bindCard(AbsViewHolder holder, int position) {
        holder.setCardActionListener(listener);
        ((AbsCommonCard)holder).bindData(pageBodies.get(position), position);
    }

    public void bindCardWithPayload(@NonNull AbsViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(CollectionUtils.isEmpty(payloads)) {
            bindCard(holder, position);
        } else {
            boolean visibleSetted = false;
            // Payloads are scanned newest first, so only the last visibility payload takes effect.
            // For example, with [1, 2], the 2 at index 1 calls onVisibleChanged(false) and the
            // earlier 1 is skipped.
            for(int i = payloads.size() - 1; i >= 0; i--) {
                // Payloads that are not PayLoadBean instances are silently ignored, and no full
                // rebind happens in that case.
                if(payloads.get(i) instanceof PayLoadBean) {
                    PayLoadBean payLoadBean = (PayLoadBean)payloads.get(i);
                    switch (payLoadBean.payloadInt) {
                        case 1:
                            if(!visibleSetted)
                                holder.onVisibleChanged(true);
                            visibleSetted = true;
                            break;
                        case 2:
                            if(!visibleSetted)
                                holder.onVisibleChanged(false);
                            visibleSetted = true;
                            break;
                        // A like refresh is posted by updateLikeStatus after it has already
                        // changed the block data, so the holder only needs to redraw from its
                        // bound data.
                        case 3:
                            if(holder instanceof ComicHomeCard_306) {
                                ((ComicHomeCard_306) holder).refreshLikeView();
                            } else if(holder instanceof ComicHomeCard_314) {
                                ((ComicHomeCard_314) holder).refreshLikeView();
                            }
                            break;
                        // A subscribe payload carries workId and subscribeStatus and is passed as
                        // a whole to 317 cards; other holder types ignore it.
                        case 4:
                            if(holder instanceof ComicHomeCard_317) {
                                ((ComicHomeCard_317) holder).updateSubscribeStatus(payLoadBean);
                            }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the default Adapter behaviour; subclasses can override this hook to release
     * per-card resources.
     */
    public void recycleCard(AbsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Requires every page body to have a non-null cardBody, because the type read here selects the
     * holder in buildCardHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return pageBodies.get(position).cardBody.type;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(pageBodies) ? 0 : pageBodies.size();
    }

    /**
     * A position equal to or past the size is ignored. For example, removing 2 from 5 items leaves
     * 4, fires notifyItemRemoved(2), then notifyItemRangeChanged(2, 2). The second call makes the
     * shifted cards rebind, because bindData receives the position.
     */
    public void removeItem(int position) {
        if(CollectionUtils.isEmpty(pageBodies) || pageBodies.size() < position + 1)
            return;
        pageBodies.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, pageBodies.size() - position);
    }

    public void releaseListener() {
        listener = null;
    }

    /**
     * 更新订阅状态,只更新类型为317的卡片
     */
    public void updateSubscribeStatus(long workId, int subscribeStatus) {
        // Every 317 card gets its own payload with the same workId and status; deciding whether
        // the change applies to that card's work is left to the holder.
        for(int i = 0; i < getItemCount(); i++) {
            if(getItemViewType(i) == 317) {
                PayLoadBean payLoadBean = new PayLoadBean();
                payLoadBean.payloadInt = 4;
                payLoadBean.subscribeStatus = subscribeStatus;
                payLoadBean.workId = workId;

                notifyItemChanged(i, payLoadBean);
            }
        }
    }
}
